/*
 * Tests the splash sequence. setUp registers a startup delegate that counts finishes, along with a
 * landscape orientation. Tests add PNG images with a show time each, and start() shows them over
 * the activity's content view. image() writes a bitmap one pixel high and the given number of
 * pixels wide, so each image is told apart by its width. Time is advanced on the main looper to
 * hit each boundary exactly.
 */
package com.privotec.publishingsdk.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.privotec.publishingsdk.core.ServiceManager;
import com.privotec.publishingsdk.core.StartupDelegate;
import com.privotec.publishingsdk.core.TestSupport;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	private Activity activity;
	private ServiceManager sm;
	/**
	 * Incremented by the delegate; it is 1 once the sequence has ended.
	 */
	private int finished = 0;

	@Before
	public void setUp() {
		TestSupport.resetServiceManager();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		sm = ServiceManager.setup("google", "en", activity);
		sm.setupSplash(new StartupDelegate() {
			public void onSplashFinished() { finished++; }
		}, "landscape");
	}

	private String image(int width) throws Exception {
		File file = new File(activity.getCacheDir(), "splash" + width + ".png");
		try (FileOutputStream out = new FileOutputStream(file)) {
			Bitmap.createBitmap(width, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return file.getPath();
	}

	private ViewGroup content() {
		return activity.findViewById(android.R.id.content);
	}

	private int shownWidth() {
		// The splash view is taken to be the last child of the content view.
		ImageView view = (ImageView) content().getChildAt(content().getChildCount() - 1);
		return ((BitmapDrawable) view.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void eachImageShowsForItsTime() throws Exception {
		sm.addSplashImage(image(2), 1000);
		sm.addSplashImage(image(3), 2000);
		int children = content().getChildCount();
		assertTrue(sm.start());
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
		// Exactly one view is added for all images, and it is removed when the splash ends.
		assertEquals(children + 1, content().getChildCount());
		assertEquals(2, shownWidth());

		// At 999 ms the first image, shown for 1000 ms, is still up, and one more millisecond
		// switches to the second. The second lasts 2000 ms, so at 1999 ms after the switch nothing
		// has finished yet.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(999));
		assertEquals(2, shownWidth());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(3, shownWidth());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1999));
		assertEquals(0, finished);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, finished);
		assertEquals(children, content().getChildCount());
	}

	@Test
	public void withNoImagesTheSplashEndsAtOnce() {
		// With no images the splash finishes before start() returns.
		assertTrue(sm.start());
		assertEquals(1, finished);
	}
}
