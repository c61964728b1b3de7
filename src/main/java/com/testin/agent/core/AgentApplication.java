/*
 * Holds the agent's process-wide state in static fields and a lazily created singleton. Its
 * startServices brings up the session and app-state monitors, a connectivity receiver and an
 * InitTask thread. appContext must be set before startServices for the monitors and receiver to
 * start; InitTask starts regardless. The nested receiver keeps currentNetworkState as a
 * type-subtype string, or UNCONNECTED, refreshed on each connectivity broadcast.
 */
package com.testin.agent.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.model.DataCollector;
import com.testin.agent.model.SessionMonitor;
import com.testin.agent.util.AppStateMonitor;
import com.testin.agent.util.DeviceUtils;

import java.util.HashSet;
import java.util.Set;

@SuppressLint("NewApi")
public class AgentApplication extends Application {
	
	public static Context appContext = null;
	public Set pendingItems = new HashSet();
	public static long firstLaunchTime = 0;
    public static long lastLaunchTime = 0;
    public static TestinAgentConfig config;
    public static boolean initialized = false;//用来标示是否已经初始化成功
    public static boolean constructed = false;//用来标示单例是否已创建
    public static DataCollector collector = new DataCollector();
    public static MonitorManager monitorManager = new MonitorManager();
    public static InteractionMap interactions = new InteractionMap();
    public static Long startTimeMs = null;
    public static Long endTimeMs = null;
    private static AgentApplication instance = null;
    private String currentNetworkState;
    
    /**
     * Runs on each CONNECTIVITY_CHANGE broadcast. An active, available network gives for example
     * MOBILE-LTE from type MOBILE and subtype LTE; anything else gives UNCONNECTED, and the field
     * is only written when the value changes.
     */
    class NetworkReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context,
                Intent intent) {
            boolean isAction = intent
                    .getAction()
                    .equals(
                            "android.net.conn.CONNECTIVITY_CHANGE");
            if (isAction) {
                ConnectivityManager connectivitymanager = (ConnectivityManager) context.getSystemService("connectivity");
                NetworkInfo networkinfo = connectivitymanager
                        .getActiveNetworkInfo();
                String state = "";
                if (networkinfo != null
                        && networkinfo.isAvailable())
                    state = networkinfo.getTypeName()
                            + "-"
                            + networkinfo.getSubtypeName();
                else {
                    state = "UNCONNECTED";
                }
                if (!TextUtils.equals(state,
                        currentNetworkState)) {
                    currentNetworkState = state;
                }
            }
        }
    }
	
	/**
	 * Called only from startServices once appContext is known to be non-null; each call registers
	 * a new receiver instance.
	 */
	private void registerNetworkReceiver() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        intentFilter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
        NetworkReceiver receiver = new NetworkReceiver();
        appContext.registerReceiver(receiver, intentFilter);
	}
	
	private AgentApplication() {
		constructed = true;
	}

	/**
	 * Locking on the class object makes concurrent first calls create a single instance;
	 * constructing it sets the constructed flag.
	 */
	public static AgentApplication getInstance() {
		synchronized (AgentApplication.class) {
			if (instance == null)
				instance = new AgentApplication();
			return instance;
		}
	}

	/**
	 * Recreates monitorManager and interactions if they were nulled, so later users of these
	 * statics find objects. The monitor setup depends on appContext, but the InitTask thread is
	 * started on every call.
	 */
	public void startServices() {
		if (monitorManager == null)
            monitorManager = new MonitorManager();
        if (interactions == null)
            interactions = new InteractionMap();       
        if (appContext != null) {
            DeviceUtils.updateTimestamp(null);
            SessionMonitor.init(appContext);
            AppStateMonitor.init(appContext);
            registerNetworkReceiver();
        }
		new InitTask(this).start();
	}
}
