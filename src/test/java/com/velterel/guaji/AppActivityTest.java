package com.velterel.guaji;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.snowfish.cn.ganga.helper.SFOnlineHelper;
import com.testin.agent.Await;
import com.testin.agent.TestinAgentConfig;
import com.testin.agent.core.AgentApplication;
import com.testin.agent.core.CrashHandler;
import com.testin.agent.server.ReportServer;
import com.testin.agent.util.NetworkUtils;
import com.velterel.guaji.util.SDK;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/** The app's start (the README's start command runs the first test) and the jobs of the game's bridge. */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
	private AppActivity activity;

	@Before
	public void start() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		shadowOf(app).grantPermissions(TestinAgentConfig.permissions);
		AgentApplication.appContext = app;
		// ReportServer.start returns at once when a server is already running, so one server
		// serves the whole run and its posts build up across tests.
		ReportServer.start(NetworkUtils.buildUrl(""));
		AgentApplication.initialized = false;
		SDK._loginToken = "";
		SFOnlineHelper.calls.clear();
		SFOnlineHelper.loginListener = null;
		// setup() takes the activity through create, start and resume, so every reset above has to
		// come first or it would wipe what this start records.
		activity = Robolectric.buildActivity(AppActivity.class).setup().get();
	}

	@After
	public void stopAgent() throws Exception {
		Await.until(() -> AgentApplication.initialized);
		// This keeps the CrashHandler that this test installed from still being in place when the
		// next test starts.
		Thread.setDefaultUncaughtExceptionHandler(null);
	}

	@Test
	public void startsTheGameBridgeAndTheAgent() throws Exception {
		assertSame(activity, SDK._mainActivity);
		assertEquals("onCreate", SFOnlineHelper.calls.get(0));
		assertTrue(SFOnlineHelper.loginListener != null);
		Await.until(() -> AgentApplication.initialized);
		assertTrue(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashHandler);
		assertTrue(ReportServer.posts.stream().anyMatch(post -> post[0].equals("register")));
		activity.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
		// Idling delivers the broadcast to the connectivity receiver, and the test passes as long
		// as nothing throws.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void eachLoginKeepsItsTokenAndTellsTheGame() throws Exception {
		SDK.login();
		JSONObject token = new JSONObject(SDK._loginToken);
		assertEquals(activity.getPackageName(), token.getString("appid"));
		assertEquals(4, token.length());
		String tag = Cocos2dxJavascriptJavaBridge.TAG;
		assertTrue(ShadowLog.getLogsForTag(tag).isEmpty());
		// The script reaches the game through the main looper, so nothing is logged before it
		// runs, and 50 ms of looper time delivers exactly one script.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		assertEquals(1, ShadowLog.getLogsForTag(tag).size());
		assertEquals("gSdkInstance.callSdk()", ShadowLog.getLogsForTag(tag).get(0).msg);

		SFOnlineHelper.loginListener.onLogout(null);
		SDK.login();
		// The stub makes a new random user id and token on each login, so the second token has to
		// differ from the first.
		assertNotEquals(token.toString(), SDK._loginToken);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		// The logout and the second login each add one script, so one plus two gives three.
		assertEquals(3, ShadowLog.getLogsForTag(tag).size());
	}

	@Test
	public void payHandsOnlyACompleteOrderToTheService() {
		SDK.pay("{\"price\":600,\"productName\":\"Gems\",\"orderId\":\"o-1\"}");
		// This order has no orderId, so it never reaches the service, while the first order is
		// passed with a count of 1.
		SDK.pay("{\"price\":600,\"productName\":\"Gems\"}");
		assertEquals(List.of("onCreate", "pay 600 Gems 1 o-1"), SFOnlineHelper.calls);
	}

	@Test
	public void setUserInfoHandsTheRoleAndItsReasonToTheService() throws Exception {
		JSONObject role = new JSONObject("{\"roleId\":\"r1\",\"roleName\":\"Hero\",\"level\":7,\"zoneId\":\"z1\","
				+ "\"zoneName\":\"North\",\"vipLevel\":\"2\",\"diamond\":\"90\",\"roleCTime\":\"100\","
				+ "\"roleLevelMTime\":\"200\"}");
		// The same JSONObject is reused each time, and each put overwrites the previous reason.
		for (String reason : new String[] { "createrole", "levelup", "enterServer", "logout" })
			SDK.setUserInfo(role.put("reason", reason).toString());

		List<String> reasons = new ArrayList<String>();
		int roles = 0;
		for (String call : SFOnlineHelper.calls) {
			if (call.startsWith("setData "))
				reasons.add(call.split(" ")[1]);
			if (call.equals("setRoleData r1 Hero 7 z1 North"))
				roles++;
		}
		assertEquals(4, roles);
		assertEquals(List.of("createrole", "levelup", "enterServer"), reasons);
		// Index 0 is onCreate and index 1 is the first setRoleData, so index 2 is the createrole
		// setData, and it reports the diamond value as balance.
		assertTrue(SFOnlineHelper.calls.get(2).contains("\"balance\":\"90\""));
	}
}
