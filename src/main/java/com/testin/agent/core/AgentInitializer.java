/*
 * Starts the agent on a background thread. After checking every required permission it starts the
 * application services and registers the device with the server, applying the returned settings.
 * It then installs the Java and native crash handlers the config allows, starts the modules and
 * hooks activity lifecycle callbacks. Registration failures of any kind cache the device info for
 * a later attempt. Initialization is marked done only when the whole sequence finishes without an
 * exception.
 */
package com.testin.agent.core;

import android.annotation.SuppressLint;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.testin.agent.TestinAgentConfig;
import com.testin.agent.store.ReportCache;
import com.testin.agent.task.report.ReportConfig;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.Logger;
import com.testin.agent.util.NdkCrashHandler;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportUtils;
import com.testin.agent.util.SettingsUtils;

import org.json.JSONObject;

public class AgentInitializer {
	
	private void startMonitors(Context context) {
        ModuleLoader.getInstance(context).start();
    }
	
	/**
	 * Stops at the first permission the app lacks and logs its name, so a missing entry anywhere
	 * in the list fails the whole init.
	 */
	private boolean checkPermissions(Context context) {
        for (int i = 0; i < TestinAgentConfig.permissions.length; i++) {
            if (!DeviceUtils.hasPermission(context,
                    TestinAgentConfig.permissions[i])) {
            		Logger.print(TestinAgentConfig.permissions[i] + " is missing!!!");
                return false;
            }
        }
        return true;
    }
	
	public void startInit(Context context) {
        new InitThread(context).start();
    }
	
	/**
	 * Being offline, an empty reply, a non-zero result or any exception all store deviceInfo in
	 * ReportCache instead of applying settings; AgentApplication.config must already exist when
	 * the reply carries settings.
	 */
	public void registerAndFetchConfig(Context pContext) {
		String deviceInfo = ReportUtils.buildDeviceInfo(pContext);
		ReportCache cache = new ReportCache(pContext);
		if (!NetworkUtils.isConnected(pContext)) {
			cache.saveRegistration(deviceInfo);
			return;
		}
		try {
			String responseStr = HttpSender.post(NetworkUtils.buildUrl("/cpi/crash"), deviceInfo, "register", 30 * 1000);
			if (TextUtils.isEmpty(responseStr)) {
				cache.saveRegistration(deviceInfo);
				return;
			}
			JSONObject response = new JSONObject(responseStr);
			switch (response.optInt("")) {
			case 0:
				// The server value is multiplied by 1000, so a reply of 30 stores a 30000 ms
				// timeout.
				SettingsUtils.setTimeoutMs(pContext, response.optInt("") * 1000);
				SettingsUtils.setReportLimit(pContext, response.optInt(""));
				SettingsUtils.setCacheLimit(pContext, response.optInt(""));
				SettingsUtils.setLogLimit(pContext, response.optInt(""));
				SettingsUtils.setRetryLimit(pContext, response.optInt(""));
				// getString throws when a key is absent, which lands in the catch and caches the
				// registration even though the limits above were already saved.
				SettingsUtils.saveTag(pContext, response.getString(""),
						response.getString("tag"));
				JSONObject data = response.optJSONObject("data");
				if (data != null) {
					JSONObject settings = data.optJSONObject("");
					if (settings != null) {
						// optInt yields 0 for a missing key, so only an explicit -1 turns a
						// feature off; an absent setting leaves the local config as it was.
						if (-1 == settings.optInt("")) {
							AgentApplication.config.setOpenAPM(false);
						}
						if (-1 == settings.optInt("")) {
							AgentApplication.config.setOpenEx(false);
						}
						if (-1 == settings.optInt("crash")) {
							AgentApplication.config.setOpenCrash(false);
						}
						if (-1 == settings.optInt("wifi")) {
							AgentApplication.config.setReportOnlyWifi(false);
						}
						// A zero or missing rperiod keeps the current report period.
						if (0 != settings.optLong("rperiod")) {
							ReportConfig.reportPeriod = settings.optLong("rperiod");
						}
						if (-1 == settings.optInt("rback")) {
							AgentApplication.config.setReportOnBack(false);
						}
						if (-1 == settings.optInt("http")) {
							AgentApplication.config.setOpenNetworkMonitor(false);
						}
						SettingsUtils.saveConfig();
					}
				}
				break;
			default:
				cache.saveRegistration(deviceInfo);
				break;
			}
		} catch (Exception e) {
			cache.saveRegistration(deviceInfo);
			CrashHandler.reportException(e);
		}
	}
	
	@SuppressLint("NewApi")
	private class InitThread extends Thread {
        private Context context;

        private InitThread(Context context) {
            this.context = context;
        }

        @Override
        public void run() {
            try {
                if (!checkPermissions(context)) {
                	Logger.print("TestinAgent Init Failed.");
                    return;
                }
                // Services start before registration, and registration before the crash handlers,
                // so the handlers see any switches the server just turned off.
                AgentApplication.getInstance().startServices();
                registerAndFetchConfig(context);
                Logger.debug("Regist finished.");
                if (AgentApplication.config.isOpenCrash()) {
                	Logger.debug("Monitor java code crash.");
                    // When getInstance first creates the handler it runs before the default
                    // handler is replaced, so it captures the previously installed handler and can
                    // chain to it.
                    CrashHandler c = CrashHandler.getInstance(context);
                    Thread.setDefaultUncaughtExceptionHandler(c);
                }
                if(AgentApplication.config.isCollectNDKCrash()){
                	Logger.debug("Monitor native code crash.");
                	NdkCrashHandler.init(context);
                }
                startMonitors(context);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                	// The cast requires appContext to be the Application object; lifecycle
                	// callbacks need API 14, so older devices skip them with a log line.
                	LifecycleCallbacks callbacks = new LifecycleCallbacks();
                    ((Application) AgentApplication.appContext).registerActivityLifecycleCallbacks(callbacks);
                } else {
                    Logger
                            .print("API Level is less than 14. App on background don't report data function can not be used!!!");
                }
                AgentApplication.initialized = true;
                Logger.print("TestinAgent Init Successed");
            } catch (Exception e) {
                Logger.print("TestinAgent Init Failed. " + e.toString());
                CrashHandler.reportException(e);
            }
            super.run();
        }
    }
}
