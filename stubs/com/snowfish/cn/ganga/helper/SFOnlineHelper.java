// Stand-in for the channel's sign-in and payment service, which can't be had here.
// Sign-in succeeds with a user made on the spot; payment is billing, so it always answers unpaid.
// What the game hands the service is kept in calls, so a run can read it.
package com.snowfish.cn.ganga.helper;

import android.app.Activity;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class SFOnlineHelper {
	public static final List<String> calls = new CopyOnWriteArrayList<String>();
	public static SFOnlineLoginListener loginListener;

	public static void onCreate(Activity activity, SFOnlineInitListener listener) {
		calls.add("onCreate");
		listener.onResponse("success", "");
	}

	public static void setLoginListener(Activity activity, SFOnlineLoginListener listener) {
		loginListener = listener;
	}

	public static void login(Activity activity, Object customParams) {
		SFOnlineUser user = new SFOnlineUser(activity.getPackageName(), "stand-in",
				UUID.randomUUID().toString(), UUID.randomUUID().toString());
		loginListener.onLoginSuccess(user, customParams);
	}

	public static void pay(Activity activity, int price, String productName, int count, String orderId,
			String callbackUrl, SFOnlinePayResultListener listener) {
		calls.add("pay " + price + " " + productName + " " + count + " " + orderId);
		listener.onFailed("unpaid");
	}

	public static void setRoleData(Activity activity, String roleId, String roleName, String roleLevel,
			String zoneId, String zoneName) {
		calls.add("setRoleData " + roleId + " " + roleName + " " + roleLevel + " " + zoneId + " " + zoneName);
	}

	public static void setData(Activity activity, String key, String value) {
		calls.add("setData " + key + " " + value);
	}
}
