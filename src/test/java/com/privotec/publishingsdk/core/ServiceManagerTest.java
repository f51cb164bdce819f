/*
 * Checks ServiceManager's singleton life cycle and how it forwards calls to the game's delegates.
 * Each test resets the singleton and builds a plain Robolectric activity first, because setup()
 * returns any existing instance. The tests cover instance() before setup, a repeated start(),
 * analytics calls before and after a delegate is set, and the order in which life-cycle events
 * reach registered delegates.
 */
package com.privotec.publishingsdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Activity;

import junit.framework.AssertionFailedError;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServiceManagerTest {

	private Activity activity;

	@Before
	public void setUp() {
		TestSupport.resetServiceManager();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void setupAndStart() {
		// fail() throws a plain AssertionError, which this catch does not take, so an instance()
		// that does not throw still fails the test.
		try {
			ServiceManager.instance();
			fail("instance() before setup()");
		} catch (AssertionFailedError expected) {
		}
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		assertSame(sm, ServiceManager.setup("amazon", "fr", activity));
		assertSame(sm, ServiceManager.instance());

		assertTrue(sm.start());
		AppLifeCycleMgr mgr = sm.getAppLifeCycleMgr();
		assertNotNull(mgr);
		assertNotNull(sm.getLogger());
		// a second start wires nothing again
		assertTrue(sm.start());
		assertSame(mgr, sm.getAppLifeCycleMgr());
	}

	@Test
	public void analyticsReachTheGamesDelegate() throws Exception {
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		// with no delegate the calls only log
		sm.getAnalytics().logEvent("early", null, false);

		TestSupport.Events events = new TestSupport.Events();
		// The expected text shows startSession("key") reaching the delegate as "init key", and
		// shows that the earlier "early" event never reached it.
		sm.initializeAnalyticsWithDelegate(events);
		Analytics analytics = sm.getAnalytics();
		analytics.startSession("key");
		analytics.logEvent("level", Collections.singletonMap("n", "1"), true);
		analytics.endLogEvent("level", Collections.singletonMap("n", "1"));
		analytics.endSession();
		assertEquals("[init key, logEvent level {n=1} true, endLogEvent level {n=1}, endSession]",
				events.calls.toString());
	}

	@Test
	public void lifeCycleReachesEachRegisteredDelegateInOrder() {
		ServiceManager sm = ServiceManager.setup("google", "en", activity);
		sm.start();
		final List<String> calls = new ArrayList<String>();
		// Two anonymous delegates each record their own name. They are registered first then
		// second, and the expectation below requires each event to reach them in that order.
		for (final String name : new String[] { "first", "second" }) {
			sm.getAppLifeCycleMgr().register(new AppLifeCycleDelegate() {
				public void onResume(AppLifeCycleResumeState state) { calls.add(name + " " + state); }
				public void onPaused() { calls.add(name + " paused"); }
			});
		}
		sm.getAppLifeCycleMgr().onResume(AppLifeCycleResumeState.NewSession);
		sm.getAppLifeCycleMgr().onPaused();
		assertEquals("[first NewSession, second NewSession, first paused, second paused]", calls.toString());
	}
}
