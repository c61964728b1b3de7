/*
 * Reports crashes and agent-internal exceptions to the /cpi/crash endpoint. As the default
 * uncaught-exception handler it sends a report synchronously, waiting on the volatile reportDone
 * flag that sendReport sets. It then passes control to the user handler or to the handler
 * installed before it. sendReport bundles the new record with any payload pending in ReportCache,
 * and saves the record locally whenever the network, the Wi-Fi-only rule or the server stops the
 * send.
 */
package com.testin.agent.core;

import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.testin.agent.TestinUncaughtExceptionHandler;
import com.testin.agent.model.ReportPayload;
import com.testin.agent.store.CrashRecord;
import com.testin.agent.store.ReportCache;
import com.testin.agent.util.DeviceUtils;
import com.testin.agent.util.NetworkUtils;
import com.testin.agent.util.ReportUtils;
import com.testin.agent.util.SettingsUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	Context appContext;
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler defaultHandler;
	public static TestinUncaughtExceptionHandler userHandler;
    /**
     * Written by the thread running sendReport and polled by sendSync, hence volatile; nothing
     * shown here sets it back to false.
     */
    volatile boolean reportDone = false;
    boolean closed = false;

    private CrashHandler(Context context) {
        appContext = context;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler getInstance(Context context) {
        if (instance == null)
            instance = new CrashHandler(context);
        return instance;
    }

    void sendReport(CrashRecord record) {
        ReportPayload payload = new ReportPayload();
        ReportCache reportCache = new ReportCache(appContext);
        ReportPayload cachePayload = reportCache.getPendingPayload();
        // With no connection, or when only Wi-Fi reporting is allowed and the device is not on
        // Wi-Fi, the record is saved for later and nothing is sent.
        if (!NetworkUtils.isConnected(appContext) || ((!DeviceUtils.isWifi()) && AgentApplication.config.isReportOnlyWifi())) {
            ReportUtils.saveRecord(appContext, record);
            reportDone = true;
        } else {
            // Type 10 becomes a submit payload and 11 an exception payload; any other type leaves
            // the payload's type and content unset.
            switch (record.getType()) {
                case 10:
                    payload.setType("submit");
                    payload.setContent(ReportUtils.buildSubmitContent(record));
                    break;
                case 11:
                    payload.setType("exception");
                    payload.setContent(ReportUtils.buildExceptionContent(record));
                    break;
                default:
                    break;
            }

            // The new payload goes first and the cached one second, so one request carries both.
            JSONArray jsonarr = new JSONArray();
            jsonarr.put(payload.toJson());
            if (cachePayload != null) {
                jsonarr.put(cachePayload.toJson());
            }

            try {
                DeviceUtils.updateTimestamp(null);
                int defTimeout = SettingsUtils.getTimeout(appContext);
                String responseString = HttpSender.post(NetworkUtils.buildUrl("/cpi/crash"), jsonarr.toString(), "submore", defTimeout);
                // Returning here still runs the finally block, so reportDone is set on this path
                // too.
                if (TextUtils.isEmpty(responseString)) {
                    ReportUtils.saveRecord(appContext, record);
                    return;
                }
                JSONObject jsonr = new JSONObject(responseString);
                // Result 0 marks the cached payload as sent; any other value saves the new record
                // and tells the cache its payload failed.
                switch (jsonr.getInt("")) {
                    case 0:
                        if (cachePayload != null) {
                            reportCache.onSendSucceeded(-1);
                        }
                        break;

                    default:
                        ReportUtils.saveRecord(appContext, record);
                        if (cachePayload != null) {
                            reportCache.onSendFailed(-1);
                        }
                        break;
                }
            } catch (Exception e) {
                ReportUtils.saveRecord(appContext, record);
                reportException(e);
            } finally {
                reportDone = true;
            }

        }

    }

    /**
     * Sends only when on Wi-Fi or not restricted to Wi-Fi, and only when connected, with a 30 s
     * timeout; any Exception along the way is swallowed.
     */
    public static void reportException(Exception e) {
        try {
            if (DeviceUtils.isWifi() || !AgentApplication.config.isReportOnlyWifi()) {
                JSONObject json = new JSONObject();
                String exInfo = DeviceUtils.getStackTraceString(e);
                json.put("", exInfo);
                exInfo = json.toString();
                if (NetworkUtils.isConnected(AgentApplication.appContext))
                    HttpSender.post(NetworkUtils.buildUrl("/cpi/crash"), exInfo, "sdkcatch", 30000);
            }
        } catch (Exception e1) {
        }
    }

    /**
     * Blocks the caller, checking every millisecond, until reportDone turns true; with no context
     * it only reports the problem and returns at once.
     */
    public void sendSync(int kind, String stack, String extra) {
        if (appContext == null) {
            reportException(new Exception("mContext is null"));
        } else {
            DeviceUtils.updateTimestamp(null);
            new EventThread(this, kind, stack, extra).start();
            // wait until the report thread has finished
            while (!reportDone) {
                try {
                    Thread.sleep(1L);
                } catch (Exception e) {
                    reportException(e);
                }
            }
        }
    }

    /**
     * Unlike sendSync this returns without waiting, and does nothing once closed is set or when
     * there is no context.
     */
    public void sendAsync(int kind, String stack, String extra) {
        if (appContext != null && !closed) {
            DeviceUtils.updateTimestamp(null);
            new ErrorThread(this, kind, stack, extra).start();
        }
    }

    @Override
    public void uncaughtException(Thread thread, Throwable t) {
        // If a report has already completed, a further uncaught exception kills the process at
        // once; otherwise the crash is sent with kind 0 and the handler waits for it.
        if (reportDone)
            Process.killProcess(Process.myPid());
        else
            sendSync(0, DeviceUtils.getStackTraceString(t), "");
        // The user handler is called after a two-second delay; the previous default handler is
        // used only when no user handler is set.
        if (userHandler != null) {
            try {
                Thread.sleep(2000L);
            } catch (Exception e) {
                reportException(e);
            }
            userHandler.testinUncaughtException();
        } else if (defaultHandler != null) {
            defaultHandler.uncaughtException(thread, t);
        }
    }
}
