/*
 * Tests the app shelf service through ServiceManager. start() sets up the shelf with a map from
 * location name to shelf id and a delegate that puts each outcome on the heard queue as text. Each
 * location's content is fetched from domain/store/language/shelf/content.json. The tests cover
 * loading several locations, falling back from host to default, failure when neither answers,
 * checks on the content, and a language change altering the requested path.
 */
package com.privotec.publishingsdk.monetization;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.privotec.publishingsdk.core.PublishingSDKErrors;
import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.TestSupport;
import com.privotec.publishingsdk.services.PopupsMgrDelegate;

import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app shelf, started through ServiceManager; the host and default domains are two paths of one local server. */
@RunWith(RobolectricTestRunner.class)
public class AppShelfTest {

	private static final String CONTENT = "/google/en/shelfA/content.json";
	/**
	 * Content that passes the checks: numOfApps equals the length of apps.
	 */
	private static final String TWO_APPS = "{\"numOfApps\":2, \"apps\":[{}, {}]}";

	private TestSupport.Server server;
	private final BlockingQueue<String> heard = new LinkedBlockingQueue<String>();

	private final PopupsMgrDelegate delegate = new PopupsMgrDelegate() {
		public void onLocationLoaded(String location) { heard.add(location + " loaded"); }
		// The expectations below show the error printing as its constant name.
		public void onLocationFailed(String location, PublishingSDKErrors error) { heard.add(location + " " + error); }
		public void onShown(String location) { heard.add(location + " shown"); }
		public void onClosed(String location) { heard.add(location + " closed"); }
	};

	@Before
	public void setUp() throws Exception {
		TestSupport.resetServiceManager();
		server = new TestSupport.Server();
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private ServiceManager start(Map<String, String> locations) {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		// The default domain is passed first and the host second; the fallback test shows the host
		// is asked first.
		sm.setupAppShelfService(server.url() + "/default", server.url() + "/host", locations, delegate);
		assertTrue(sm.start());
		return sm;
	}

	private String load(String content) throws Exception {
		// Serves content on the host only and returns the first outcome for location main, shelf
		// shelfA.
		server.serve("/host" + CONTENT, content);
		start(Collections.singletonMap("main", "shelfA"));
		return TestSupport.next(heard);
	}

	@Test
	public void eachLocationIsLoaded() throws Exception {
		server.serve("/host" + CONTENT, TWO_APPS);
		server.serve("/host/google/en/shelfB/content.json", TWO_APPS);
		// The TreeMap only fixes the order given to setup. Outcomes may still arrive in any order,
		// so they are sorted through a TreeSet.
		Map<String, String> locations = new TreeMap<String, String>();
		locations.put("main", "shelfA");
		locations.put("pause", "shelfB");
		start(locations);
		// the two load at once, in either order
		assertEquals("[main loaded, pause loaded]", new TreeSet<String>(Arrays.asList(TestSupport.next(heard), TestSupport.next(heard))).toString());
	}

	@Test
	public void theDefaultDomainServesWhenTheHostFails() throws Exception {
		// Nothing is served under /host, so the host answers 404 and the same path under /default
		// is tried.
		server.serve("/default" + CONTENT, TWO_APPS);
		start(Collections.singletonMap("main", "shelfA"));
		assertEquals("main loaded", TestSupport.next(heard));
		assertEquals("[GET /host" + CONTENT + ", GET /default" + CONTENT + "]", server.requests.toString());
	}

	@Test
	public void bothDomainsFailing() throws Exception {
		// Neither domain has content, so both answer 404 and one failure is reported for the
		// location.
		start(Collections.singletonMap("main", "shelfA"));
		assertEquals("main PSDK_APPSHELF_FAILED_TO_GET_CONFIG_FOR_CONFIGURATION_URLS_ERROR", TestSupport.next(heard));
	}

	@Test
	public void contentChecks() throws Exception {
		// Each load() sets up a new ServiceManager, so the singleton is reset between them. The
		// three cases are a count that disagrees with apps, a missing numOfApps, and text that is
		// not JSON.
		assertEquals("main PSDK_APPSHELF_CONFIGURATION_NUM_OF_APPS_ERROR", load("{\"numOfApps\":3, \"apps\":[{}, {}]}"));
		TestSupport.resetServiceManager();
		assertEquals("main PSDK_APPSHELF_MANDATORY_CONFIGURATION_MISSING_ERROR", load("{\"apps\":[{}]}"));
		TestSupport.resetServiceManager();
		assertEquals("main PSDK_APPSHELF_FAILED_PARSE_LOCAL_CONFIGURATION_FILE_ERROR", load("not json"));
	}

	@Test
	public void setLanguageChangesTheUrlAskedFor() throws Exception {
		// With a null location map nothing loads at start, as the request list below confirms by
		// holding only the French fetch.
		ServiceManager sm = start(null);
		server.serve("/host/google/fr/shelfA/content.json", TWO_APPS);
		sm.setLanguage("fr");
		// loadLocation asks for the language set last, fr instead of the setup language en.
		sm.getAppShelfService().loadLocation("main", "shelfA");
		assertEquals("main loaded", TestSupport.next(heard));
		assertEquals("[GET /host/google/fr/shelfA/content.json]", server.requests.toString());
	}
}
