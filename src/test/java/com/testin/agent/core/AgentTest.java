/*
 * Tests the crash-report agent under Robolectric against a local ReportServer at the manifest's
 * report URL. The tests cover init failing without permission, registration online and offline,
 * crash reporting that carries kept reports along, caught exceptions kept for later, SDK errors,
 * interaction posts, and the upload when the app goes to the background. Static state such as
 * AgentApplication, the server's settings and CrashHandler.userHandler is shared across tests, so
 * each test restores what it changes.
 */
package com.testin.agent.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.testin.agent.Await;
import com.testin.agent.TestinAgentConfig;
import com.testin.agent.server.ReportServer;
import com.testin.agent.store.ReportCache;
import com.testin.agent.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AgentTest {
	private Application app;
	private ReportCache cache;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		// The agent's static code reads the context and config below, so they are set before
		// anything else runs.
		shadowOf(app).grantPermissions(TestinAgentConfig.permissions);
		AgentApplication.appContext = app;
		AgentApplication.config = new TestinAgentConfig();
		// Starting the server also serves the tests that stop and restart it.
		ReportServer.start(NetworkUtils.buildUrl(""));
		ReportServer.posts.clear();
		cache = new ReportCache(app);
	}

	/**
	 * Each post is recorded as a pair: the type from the query, then the body.
	 */
	private static List<String> posted(String type) {
		List<String> bodies = new ArrayList<String>();
		for (String[] post : ReportServer.posts)
			if (post[0].equals(type))
				bodies.add(post[1]);
		return bodies;
	}

	private CrashHandler crashHandler() {
		CrashHandler handler = CrashHandler.getInstance(app);
		// The singleton keeps reportDone across calls; resetting it lets each crash be reported
		// again.
		handler.appContext = app;
		handler.reportDone = false;
		return handler;
	}

	@Test
	public void initStopsWithoutPermissionAndLeavesTheHandlerWhenTheServerTurnsCrashesOff() throws Exception {
		Thread.setDefaultUncaughtExceptionHandler(null);
		AgentApplication.initialized = false;
		// Without INTERNET, init logs its failure and leaves initialized false.
		shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
		new AgentInitializer().startInit(app);
		Await.until(() -> ShadowLog.getLogsForTag("TestinAgent").stream()
				.anyMatch(log -> log.msg.equals("TestinAgent Init Failed.")));
		assertFalse(AgentApplication.initialized);

		shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
		// The server turns crash reports off (-1): init then switches openCrash off and installs
		// no default handler. The finally block restores 1 for the other tests.
		ReportServer.settings.put("crash", -1L);
		try {
			new AgentInitializer().startInit(app);
			Await.until(() -> AgentApplication.initialized);
		} finally {
			ReportServer.settings.put("crash", 1L);
		}
		assertFalse(AgentApplication.config.isOpenCrash());
		assertNull(Thread.getDefaultUncaughtExceptionHandler());
	}

	@Test
	public void registrationAppliesTheAnswerOrIsKeptOfflineAndUploadedLater() throws Exception {
		// -1 from the server turns reportOnBack off, and the answer also saves a tag.
		ReportServer.settings.put("rback", -1L);
		try {
			new AgentInitializer().registerAndFetchConfig(app);
		} finally {
			ReportServer.settings.put("rback", 1L);
		}
		assertEquals(app.getPackageName(), new JSONObject(posted("register").get(0)).getString("package"));
		assertFalse(AgentApplication.config.isReportOnBack());
		assertNotNull(app.getSharedPreferences("testin_settings", Context.MODE_PRIVATE).getString("tag", null));
		assertNull(cache.getPendingPayload());

		ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = connectivity.getActiveNetworkInfo();
		// With no active network, isConnected is false: registration is kept in the cache, and the
		// register count stays at 1.
		shadowOf(connectivity).setActiveNetworkInfo(null);
		new AgentInitializer().registerAndFetchConfig(app);
		assertEquals(1, posted("register").size());
		assertNotNull(cache.getPendingPayload());

		shadowOf(connectivity).setActiveNetworkInfo(network);
		// Run directly, not started, so the upload is done once this line returns and the
		// assertions need no waiting.
		new InitTask(AgentApplication.getInstance()).run();
		assertTrue(posted("submore").get(0).contains("register"));
		assertNull(cache.getPendingPayload());
	}

	@Test
	public void crashIsReportedWithWhatAFailedReportKeptThenTheUsersHandlerRuns() throws Exception {
		CrashHandler handler = crashHandler();
		int[] handled = { 0 };
		CrashHandler.userHandler = () -> handled[0]++;
		try {
			// With the server down, the first crash's report fails and is kept in the cache.
			ReportServer.stop();
			handler.uncaughtException(Thread.currentThread(), new IllegalStateException("first crash"));
			assertNotNull(cache.getPendingPayload());
			ReportServer.start(NetworkUtils.buildUrl(""));
			// The second report carries the kept one along, as the single submore post containing
			// both crashes shows; the user's handler ran once per crash.
			crashHandler().uncaughtException(Thread.currentThread(), new IllegalStateException("second crash"));
		} finally {
			CrashHandler.userHandler = null;
		}
		assertEquals(2, handled[0]);
		String report = posted("submore").get(0);
		assertTrue(report.contains("second crash") && report.contains("first crash"));
		assertNull(cache.getPendingPayload());
	}

	@Test
	public void caughtExceptionIsKeptForTheNextUpload() throws Exception {
		// Kind 1 gives record type 11, which is kept as "exception" and not posted.
		crashHandler().sendAsync(1, "java.lang.IllegalStateException: caught", "");
		Await.until(() -> cache.getPendingPayload() != null);
		String kept = cache.getPendingPayload().toJson().toString();
		assertTrue(kept.contains("exception") && kept.contains("caught"));
		assertTrue(posted("submore").isEmpty());
	}

	@Test
	public void sdkErrorIsPosted() throws Exception {
		CrashHandler.reportException(new IllegalArgumentException("sdk fault"));
		assertTrue(new JSONObject(posted("sdkcatch").get(0)).getString("").contains("sdk fault"));
	}

	@Test
	public void interactionsOpenOnceAndEndWithTheirId() throws Exception {
		long pools = poolThreads();
		InteractionMap map = new InteractionMap();
		assertTrue(map.register("battle"));
		// A second register of a name that is already open returns false.
		assertFalse(map.register("battle"));
		assertTrue(map.getEntriesBefore(0).isEmpty());
		String entry = (String) map.getEntriesBefore(Long.MAX_VALUE).get(0);
		// The entry has the form id###name, which the first post's id and name rebuild.
		assertTrue(entry.endsWith("###battle"));
		// Waits so that the closing post's time differs from the opening one's.
		Thread.sleep(5);
		map.reset("battle");
		assertTrue(map.isEmpty());

		Await.until(() -> posted("interaction").size() == 2);
		JSONObject one = new JSONObject(posted("interaction").get(0));
		JSONObject two = new JSONObject(posted("interaction").get(1));
		assertEquals(entry, one.getString("id") + "###" + one.getString("name"));
		assertEquals(one.getString("id"), two.getString("id"));
		assertTrue(one.getLong("time") != two.getLong("time"));
		// Posts run on default executor threads named pool-N-thread-M; the test waits until their
		// number falls back to what it was before.
		Await.until(() -> poolThreads() <= pools);
	}

	private static long poolThreads() {
		return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().matches("pool-\\d+-thread-\\d+")).count();
	}

	@Test
	public void goingToTheBackgroundUploadsWhatIsKept() throws Exception {
		cache.saveRegistration("{\"package\":\"kept\"}");
		AgentApplication.endTimeMs = null;
		LifecycleCallbacks callbacks = new LifecycleCallbacks();
		callbacks.onActivityStarted(null);
		callbacks.onActivityStarted(null);
		// One activity is still started, so the app is not in the background yet and endTimeMs
		// stays null.
		callbacks.onActivityStopped(null);
		assertNull(AgentApplication.endTimeMs);
		// The last stop sets endTimeMs, and since reportOnBack is on by default it starts an
		// InitTask that uploads the kept registration.
		callbacks.onActivityStopped(null);
		assertNotNull(AgentApplication.endTimeMs);
		Await.until(() -> cache.getPendingPayload() == null);
		assertTrue(posted("submore").get(0).contains("kept"));
	}
}
