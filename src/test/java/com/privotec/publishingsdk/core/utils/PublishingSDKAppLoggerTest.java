/*
 * Tests how the SDK logger stores lines in a cache log file and sends them when the app pauses.
 * Each test starts a fresh ServiceManager and routes plain HTTP through a local server acting as a
 * proxy. The proxy properties are cleared after each test, so later tests connect directly. The
 * tests cover a 200 answer, a failing answer and a redirect.
 */
package com.privotec.publishingsdk.core.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.TestSupport;

import java.io.File;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PublishingSDKAppLoggerTest {

	private TestSupport.Server collector;
	private ServiceManager sm;
	private File logFile;

	@Before
	public void setUp() throws Exception {
		TestSupport.resetServiceManager();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		sm = ServiceManager.setup("google", "en", activity);
		sm.start();
		// The file the tests expect the logger to write to, under the activity's cache dir.
		logFile = new File(activity.getCacheDir(), "ttpsdk/PSDK.log");
		collector = new TestSupport.Server();
		// the collector's fixed host name reaches the local server as a proxy request
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(collector.port()));
	}

	@After
	public void tearDown() {
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
		collector.stop();
	}

	private void logAndWait(String msg) throws InterruptedException {
		long before = logFile.length();
		sm.getLogger().log(msg, PublishingSDKAppLoggerPriority.Info);
		// Polls the file length because the write may land after log() returns. The loop gives up
		// after 500 tries of 10 ms, about five seconds. A timeout is not an error here; the
		// assertions that follow catch it.
		for (int i = 0; i < 500 && logFile.length() == before; i++) {
			Thread.sleep(10);
		}
	}

	@Test
	public void linesArePostedOnPauseAndClearedOn200() throws Exception {
		collector.serve("/log/", "ok");
		logAndWait("first");
		logAndWait("second");
		// Pausing triggers the post, and next() waits for its body.
		sm.getAppLifeCycleMgr().onPaused();

		JSONArray log = new JSONObject(TestSupport.next(collector.posted)).getJSONArray("log");
		assertEquals(2, log.length());
		assertEquals("first", log.getJSONObject(0).getString("message"));
		assertEquals("Info", log.getJSONObject(1).getString("priority"));
		// A 200 answer is expected to remove the log file.
		assertFalse(logFile.exists());
	}

	@Test
	public void failedPostKeepsTheLines() throws Exception {
		collector.answer("/log/", 500);
		logAndWait("kept");
		sm.getAppLifeCycleMgr().onPaused();

		// The request line holds the full URL because it went through the proxy. Only one request
		// is made.
		assertEquals("[POST http://collector.example/log/]", collector.requests.toString());
		// The file still begins with the unsent message and its ';' separator.
		assertTrue(new PublishingSDKFileUtils().getStringFromFile(logFile.getPath()).startsWith("kept;"));
	}

	@Test
	public void redirectStopsTheLogger() throws Exception {
		collector.answer("/log/", 302);
		logAndWait("one");
		sm.getAppLifeCycleMgr().onPaused();
		assertEquals(1, collector.requests.size());

		// After a redirect, no file is expected to appear and no second request to be made. The
		// fixed sleep is used instead of logAndWait because the file length is expected never to
		// change.
		sm.getLogger().log("two", PublishingSDKAppLoggerPriority.Error);
		Thread.sleep(100);
		sm.getAppLifeCycleMgr().onPaused();
		assertFalse(logFile.exists());
		assertEquals(1, collector.requests.size());
	}
}
