/*
 * Holds the crash-report agent's switches, which SettingsUtils.saveConfig persists all at once and
 * LifecycleCallbacks reads when the app goes to the background. The permissions list holds the two
 * the agent needs to reach the network, and the tests grant exactly these before starting the
 * agent.
 */
package com.testin.agent;

import android.Manifest;

/** What the crash-report agent does: crash reports and report-on-back are on by default, native crashes off. */
public class TestinAgentConfig {
	/**
	 * Network access and network state: the state lets NetworkUtils.isConnected skip an upload
	 * when the device is offline.
	 */
	public static final String[] permissions = { Manifest.permission.INTERNET,
			Manifest.permission.ACCESS_NETWORK_STATE };

	private boolean openAPM = false;
	private boolean openEx = false;
	private boolean openCrash = true;
	private boolean reportOnlyWifi = false;
	/**
	 * When true, each time the last started activity stops, LifecycleCallbacks starts an InitTask
	 * that uploads what ReportCache keeps.
	 */
	private boolean reportOnBack = true;
	private boolean openNetworkMonitor = false;
	private boolean collectNDKCrash = false;

	public boolean isOpenAPM() {
		return openAPM;
	}

	public void setOpenAPM(boolean openAPM) {
		this.openAPM = openAPM;
	}

	public boolean isOpenEx() {
		return openEx;
	}

	public void setOpenEx(boolean openEx) {
		this.openEx = openEx;
	}

	public boolean isOpenCrash() {
		return openCrash;
	}

	public void setOpenCrash(boolean openCrash) {
		this.openCrash = openCrash;
	}

	public boolean isReportOnlyWifi() {
		return reportOnlyWifi;
	}

	public void setReportOnlyWifi(boolean reportOnlyWifi) {
		this.reportOnlyWifi = reportOnlyWifi;
	}

	public boolean isReportOnBack() {
		return reportOnBack;
	}

	public void setReportOnBack(boolean reportOnBack) {
		this.reportOnBack = reportOnBack;
	}

	public boolean isOpenNetworkMonitor() {
		return openNetworkMonitor;
	}

	public void setOpenNetworkMonitor(boolean openNetworkMonitor) {
		this.openNetworkMonitor = openNetworkMonitor;
	}

	public boolean isCollectNDKCrash() {
		return collectNDKCrash;
	}
}
