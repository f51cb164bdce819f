/*
 * Runs the splash as a chain of delayed steps on the main looper. show sets the orientation, adds
 * a full-screen ImageView over the content and starts showScreen at 0. Each step shows one image
 * and posts the next after the image's time. The step past the last image removes the view and
 * calls the delegate. setSplashScreens must be called before show.
 */
package com.privotec.publishingsdk.splash;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;

import com.privotec.publishingsdk.core.AppLifeCycleMgr;
import com.privotec.publishingsdk.core.StartupDelegate;
import com.privotec.publishingsdk.services.Splash;

import java.util.List;

/**
 * Shows each splash image file over the activity for its time in ms, in the order added, then
 * removes the view and tells the StartupDelegate.
 */
public class SplashImpl implements Splash {

	private Activity mActivity;
	private StartupDelegate mDelegate;
	private String mOrientation;
	private List<Pair<String, Long>> mSplashScreens;
	private ImageView mImageView;
	/**
	 * Bound to the main looper, so every later step, and onSplashFinished, runs on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public SplashImpl(Activity activity, AppLifeCycleMgr appLifeCycleMgr, StartupDelegate delegate, String orientation) {
		mActivity = activity;
		mDelegate = delegate;
		mOrientation = orientation;
	}

	void setSplashScreens(List<Pair<String, Long>> splashScreens) {
		mSplashScreens = splashScreens;
	}

	void show() {
		// Any other orientation value, null included, leaves the requested orientation unchanged.
		if ("portrait".equals(mOrientation)) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		} else if ("landscape".equals(mOrientation)) {
			mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		mImageView = new ImageView(mActivity);
		mActivity.addContentView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		showScreen(0);
	}

	private void showScreen(final int index) {
		// With an empty list, the view is removed and the delegate is told at once, inside show.
		// Example: two images of 1500 ms each show index 0 at once, index 1 after 1500 ms, and
		// finish after 3000 ms.
		if (index == mSplashScreens.size()) {
			((ViewGroup) mImageView.getParent()).removeView(mImageView);
			mDelegate.onSplashFinished();
			return;
		}
		Pair<String, Long> screen = mSplashScreens.get(index);
		// decodeFile returns null for a missing or unreadable file, which leaves the view blank
		// for that screen's time.
		mImageView.setImageBitmap(BitmapFactory.decodeFile(screen.first));
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showScreen(index + 1);
			}
		}, screen.second);
	}
}
