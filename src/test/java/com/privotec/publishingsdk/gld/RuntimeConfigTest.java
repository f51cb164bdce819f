/*
 * Tests the runtime config and game level data through ServiceManager, serving gld.json and a
 * bundle zip from a local server. Each test resets the singleton and serves a zip holding English
 * and French level files at /bundle.zip. Where a test needs one, install() writes an existing
 * gld.json into the cache dir first. check() serves the remote gld.json, starts the runtime config
 * and returns the first analytics call. That call reports Success, UpToDate or Failed with an
 * error code and description.
 */
package com.privotec.publishingsdk.gld;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.TestSupport;
import com.privotec.publishingsdk.core.utils.PublishingSDKFileUtils;
import com.privotec.publishingsdk.core.utils.ZipDecompressTest;

import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The runtime config, started through ServiceManager, against a local server. */
@RunWith(RobolectricTestRunner.class)
public class RuntimeConfigTest {

	private TestSupport.Server server;
	private Activity activity;
	private final TestSupport.Events events = new TestSupport.Events();
	private final PublishingSDKFileUtils files = new PublishingSDKFileUtils();

	@Before
	public void setUp() throws Exception {
		TestSupport.resetServiceManager();
		server = new TestSupport.Server();
		// Each entry holds its own name, so a file's text after install shows which entry landed
		// there.
		File zip = ZipDecompressTest.zip(Files.createTempDirectory("gld").toFile(), "levels/en/1.json", "levels/fr/1.json");
		server.serve("/bundle.zip", Files.readAllBytes(zip.toPath()));
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ServiceManager setup() {
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		// Analytics go to the shared Events recorder, where the runtime config's result arrives as
		// a logEvent.
		sm.initializeAnalyticsWithDelegate(events);
		return sm;
	}

	/** Runs one check with the server's gld.json and returns its analytics event. */
	private String check(String gldJson, long cacheTimeInMs) throws Exception {
		server.serve("/google/gld.json", gldJson);
		ServiceManager sm = setup();
		// The server root is the base. The request path /google/gld.json matches the "google"
		// store given to setup().
		sm.setupRuntimeConfig(server.url(), cacheTimeInMs);
		assertTrue(sm.start());
		// Only the first call is taken, so the result must be the first analytics event sent.
		return TestSupport.next(events.calls);
	}

	private void install(int version) {
		// Writes the state of an earlier install, a gld.json holding only a version, into the
		// folder the tests read results from.
		String gld = activity.getCacheDir() + "/ttpsdk/gld";
		files.makeDir(gld);
		files.saveStringToFile(gld + "/gld.json", "{\"version\":" + version + "}");
	}

	private String failed(PublishingSDKErrors error) {
		// Builds the expected event text from the error's own code and description, so tests do
		// not hard-code them.
		return "logEvent runtimeconfig {Failed=" + error.getCode() + " " + error.getDescription() + "} false";
	}

	@Test
	public void gameLevelDataInstallsANewerBundle() throws Exception {
		install(1);
		// Remote version 2 beats installed 1, so the bundle is fetched and unpacked into the gld
		// folder and the new gld.json is saved. The event reports Success=2.
		server.serve("/google/gld.json", "{\"version\":2, \"bundle\":\"/bundle.zip\"}");
		ServiceManager sm = setup();
		sm.setupGameLevelData(server.url(), "levels", 0);
		assertTrue(sm.start());
		assertEquals("logEvent runtimeconfig {Success=2} false", TestSupport.next(events.calls));

		String gld = activity.getCacheDir() + "/ttpsdk/gld/";
		assertEquals("levels/en/1.json", files.getStringFromFile(gld + "levels/en/1.json"));
		assertTrue(files.getStringFromFile(gld + "gld.json").contains("\"version\":2"));

		GameLevelDataImpl levelData = (GameLevelDataImpl) sm.getGameLevelData();
		// The level data dir is the gld folder plus the levels subfolder and the current language.
		// setLanguage switches it from en to fr.
		assertEquals(gld + "levels/en/", levelData.mLevelDataDir);
		sm.setLanguage("fr");
		assertEquals(gld + "levels/fr/", levelData.mLevelDataDir);
	}

	@Test
	public void anInstalledBundleAsNewIsUpToDate() throws Exception {
		install(2);
		// With the same version installed and remote, only gld.json is requested, never the
		// bundle.
		assertEquals("logEvent runtimeconfig {UpToDate=2} false", check("{\"version\":2, \"bundle\":\"/bundle.zip\"}", 0));
		assertEquals("[GET /google/gld.json]", server.requests.toString());
	}

	@Test
	public void theCacheTimeSkipsTheNetwork() throws Exception {
		install(1);
		// install() has just written gld.json, and with a 3600000 ms (one hour) cache time no
		// request reaches the server. Version 1 is reported although the server has 2.
		assertEquals("logEvent runtimeconfig {UpToDate=1} false", check("{\"version\":2, \"bundle\":\"/bundle.zip\"}", 3600000));
		assertEquals("[]", server.requests.toString());
	}

	@Test
	public void aMissingKeyFails() throws Exception {
		// A gld.json with a version but no bundle key fails with the missing-key error.
		assertEquals(failed(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_GLD_CONFIG_FILE_MISSING_KEY_ERROR), check("{\"version\":2}", 0));
	}

	@Test
	public void aBundleThatFailsToDownloadLeavesTheInstalledOne() throws Exception {
		install(1);
		assertEquals(failed(PublishingSDKErrors.PSDK_RUNTIME_CONFIG_FAILED_TO_DOWNLOAD_BUNDLE_ERROR),
				check("{\"version\":2, \"bundle\":\"/missing.zip\"}", 0));
		// A failed bundle download keeps the old gld.json and creates no levels folder.
		assertTrue(files.getStringFromFile(activity.getCacheDir() + "/ttpsdk/gld/gld.json").contains("\"version\":1"));
		assertFalse(new File(activity.getCacheDir(), "ttpsdk/gld/levels").exists());
	}
}
