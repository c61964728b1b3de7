/*
 * Static bridge between the game's JavaScript layer and the SFOnline channel SDK. onCreate must
 * run first: it stores the activity that every other call passes to SFOnlineHelper and registers
 * the init and login listeners. Login success stores the user's details as a JSON string in
 * _loginToken. Both login success and logout schedule a JavaScript callback on the GL thread 50 ms
 * later. pay and setUserInfo parse JSON strings from the script side and forward the fields.
 */
package com.velterel.guaji.util;

import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.velterel.guaji.AppActivity;
import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.snowfish.cn.ganga.helper.SFOnlineInitListener;
import com.snowfish.cn.ganga.helper.SFOnlineLoginListener;
import com.snowfish.cn.ganga.helper.SFOnlinePayResultListener;
import com.snowfish.cn.ganga.helper.SFOnlineUser;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

public class SDK {
	public static AppActivity _mainActivity = null;

	public static String _loginToken = "";

	/**
	 * Created at class initialisation with the no-argument constructor, so it binds to the Looper
	 * of the thread that first touches this class; that thread must have one, such as the main
	 * thread.
	 */
	private static Handler mHandler = new Handler();
	/**
	 * The same runnable serves login and logout, so the script receives an identical callSdk call
	 * for either event.
	 */
	private static Runnable mRunnable = new Runnable() {
		@Override
		public void run() {
			// call c++
			Cocos2dxHelper.runOnGLThread(new Runnable() {
				@Override
				public void run() {
					Cocos2dxJavascriptJavaBridge
							.evalString("gSdkInstance.callSdk()"); // (JavaScript
																	// code).
				}
			});
		}
	};

	public static String getDeviceId() {
		String deviceId = Settings.System.getString(
				_mainActivity.getContentResolver(), Settings.Secure.ANDROID_ID);
		Log.i("", "androidId" + deviceId);
		return deviceId;
	}

	public static String getTime() {
		Date day = new Date();
		SimpleDateFormat df = new SimpleDateFormat("");
		return df.format(day);
	}

	public static void initSDK() {
		// 第一步：SDK绑定当前Activity
		SFOnlineHelper.onCreate(_mainActivity, new SFOnlineInitListener() {
			@Override
			public void onResponse(String pCode, String pReason) {
				pCode.equalsIgnoreCase("success");
			}
		});

		SFOnlineHelper.setLoginListener(_mainActivity,
				new SFOnlineLoginListener() {

					@Override
					public void onLoginSuccess(SFOnlineUser pUser, Object extra) {
						try {
							JSONObject json = new JSONObject();
							json.put("appid", pUser.getProductCode());
							json.put("channel", pUser.getChannelId());
							json.put("userid", pUser.getChannelUserId());
							json.put("token", pUser.getToken());
							// If a put fails, the catch only prints it, and the callback below is
							// still scheduled with the previous token.
							_loginToken = json.toString();
						} catch (JSONException e) {
							e.printStackTrace();
						}
						mHandler.postDelayed(mRunnable, 50);

					}

					@Override
					public void onLoginFailed(String pReason, Object extra) {
					}

					@Override
					public void onLogout(Object extra) {
						// call c++
						mHandler.postDelayed(mRunnable, 50);
					}

				});

	}

	public static void login() {
		SFOnlineHelper.login(_mainActivity, "Login");
	}

	public static void onCreate(AppActivity mainActivity) {
		_mainActivity = mainActivity;
		initSDK();
	}

	// 支付
	public static void pay(String jsResult) {
		// A missing or malformed price, productName or orderId throws JSONException, which is
		// printed, and no payment starts; the quantity is always 1 and the result callbacks do
		// nothing.
		try {
			JSONObject json = new JSONObject(jsResult);

			int price = json.getInt("price");
			String productName = json.getString("productName");
			String orderId = json.getString("orderId");

			SFOnlineHelper.pay(_mainActivity, price, productName, 1, orderId,
					"", new SFOnlinePayResultListener() {

						@Override
						public void onSuccess(String pInfo) {
						}

						@Override
						public void onFailed(String pInfo) {
						}

						@Override
						public void onOderNo(String pOrderNo) {
						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	public static void setUserInfo(String jsResult) {
		try {
			JSONObject json = new JSONObject(jsResult);

			String roleId = json.getString("roleId");
			String roleName = json.getString("roleName");
			// level is read as an integer and turned to text, so a non-numeric level aborts the
			// whole call before setRoleData.
			String grade = String.valueOf(json.getInt("level"));
			String zoneId = json.getString("zoneId");
			String zoneName = json.getString("zoneName");
			String vipLevel = json.getString("vipLevel");
			String diamond = json.getString("diamond");
			String creatTime = json.getString("roleCTime");
			String upDateTime = json.getString("roleLevelMTime");

			String reason = json.getString("reason");

			SFOnlineHelper.setRoleData(_mainActivity, roleId, roleName, grade,
					zoneId, zoneName);

			// 拡充情報
			JSONObject dataJson = new JSONObject();
			dataJson.put("roleId", roleId);
			dataJson.put("roleName", roleName);
			dataJson.put("roleLevel", grade);
			dataJson.put("zoneId", zoneId);
			dataJson.put("zoneName", zoneName);
			dataJson.put("balance", diamond); // 元宝
			dataJson.put("vip", vipLevel); // vip等级
			dataJson.put("partyName", ""); // 工会
			dataJson.put("roleCTime", creatTime);
			dataJson.put("roleLevelMTime", upDateTime);

			// Only createrole, levelup and enterServer are forwarded as setData events; any other
			// reason still updates the role data above.
			if (reason.equals("createrole")) {
				SFOnlineHelper.setData(_mainActivity, "createrole",
						dataJson.toString());
			} else if (reason.equals("levelup")) {
				SFOnlineHelper.setData(_mainActivity, "levelup",
						dataJson.toString());
			} else if (reason.equals("enterServer")) {
				SFOnlineHelper.setData(_mainActivity, "enterServer",
						dataJson.toString());
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
