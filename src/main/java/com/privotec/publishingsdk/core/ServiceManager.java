/*
 * Builds and holds one set of publishing services for an Android app, loading each service
 * implementation by class name through reflection. A caller first gets the single instance through
 * setup, records parameters with the setup methods and addSplashImage, then calls start. start
 * turns each recorded parameter object into a live module in a fixed order and shares one
 * AppLifeCycleMgr, the store, the language and the app info among them. Getters return those
 * modules afterwards; a getter returns null for any module that was not configured or whose
 * creation failed. Reflection failures are logged and rethrown, so start can report them through
 * its boolean result.
 */
package com.privotec.publishingsdk.core;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.util.Pair;

import com.privotec.publishingsdk.core.utils.PopupsInternalDelegate;
import com.privotec.publishingsdk.core.utils.PublishingSDKAppLogger;
import com.privotec.publishingsdk.services.AppShelfService;
import com.privotec.publishingsdk.services.GameLevelData;
import com.privotec.publishingsdk.services.PopupsMgr;
import com.privotec.publishingsdk.services.PopupsMgrDelegate;
import com.privotec.publishingsdk.services.RewardedAdsDelegate;
import com.privotec.publishingsdk.services.RewardedAdsService;
import com.privotec.publishingsdk.services.RuntimeConfig;
import com.privotec.publishingsdk.services.Splash;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import junit.framework.Assert;

/**
 * Instances come only from setup; the constructor is protected, so only subclasses and the package
 * can reach it.
 */
public class ServiceManager {

	private static final String TAG = ServiceManager.class.getSimpleName();
	
	/**
	 * Set by the first setup call and not reset anywhere in this class, so every later caller
	 * shares the same object.
	 */
	protected static ServiceManager mServiceManager = null;
	
	// modules
	private AppShelfService mAppShelfService;
	private RuntimeConfig mRuntimeConfig;
	private GameLevelData mGameLevelData;
	private PopupsMgr mPopupsMgr;
	private AppLifeCycleMgr mAppLifeCycleMgr;
	/**
	 * Set in the constructor and replaced only by initializeAnalyticsWithDelegate, so getAnalytics
	 * never returns null.
	 */
	private Analytics mAnalytics;
	private RewardedAdsService mRewardedAdsService;
	/**
	 * Protected, unlike the other modules, so subclasses can reach it; it is built in start from
	 * the app's cache directory.
	 */
	protected PublishingSDKAppLogger mLogger;
	private Splash mSplash;
	
	// flag for setup status
	private boolean mWired = false;
	
	// internal params
	private GameLevelDataParams mGameLevelDataParams;
	/**
	 * Each params object stays null until its setup method runs; start checks these for null to
	 * decide which modules to build.
	 */
	private RuntimeConfigParams mRuntimeConfigParams;
	private AppShelfParams mAppShelfParams;
	private RewardedAdsParams mRewardedAdsParams;
	private SplashParams mSplashParams;
	
	// global params
	protected GlobalParams mGlobalParams;
	
	// constructor
	protected ServiceManager(String store, String language, Activity activity){
		// An Analytics with a null delegate is created here, so mAnalytics is set even if
		// initializeAnalyticsWithDelegate is never called.
		mAnalytics = new Analytics(null);
		// GlobalParams also builds the PublishingSDKAppInfo from the activity, which
		// setupRewardedAds reads for the app version.
		mGlobalParams = new GlobalParams(store, language, activity);
	}
	
	// singleton setup
	public static ServiceManager setup(String store, String language, Activity activity) {
        // Only the first call builds the instance; later calls return it unchanged and ignore
        // their store, language and activity arguments.
        if (mServiceManager == null) {
        	mServiceManager = new ServiceManager(store, language, activity);
        }
        return mServiceManager;
    }

    public static ServiceManager instance(){
        // If setup has not been called yet, junit's Assert throws AssertionFailedError here
        // instead of returning null.
        Assert.assertNotNull(mServiceManager);
        return mServiceManager;
    }

    //Setup

	public void setupGameLevelData(String domain, String gldBaseDir, long cacheTimeInMs) {

		// The first call wins: a second setupGameLevelData leaves the earlier values in place and
		// raises no error.
		if (mGameLevelDataParams == null) {
			mGameLevelDataParams = new GameLevelDataParams();
			// The domain and cache time are inherited RuntimeConfigParams fields; start passes
			// this object to createRuntimeConfig, so game level data setup also configures
			// RuntimeConfig.
			mGameLevelDataParams.domain = domain;
            mGameLevelDataParams.localBaseDir = gldBaseDir;
            mGameLevelDataParams.cacheTimeInMs = cacheTimeInMs;
		}
	}

	public void setupRuntimeConfig(String domain, long cacheTimeInMs) {
		
		// Like the other setup methods, this keeps the first values; start ignores it whenever
		// setupGameLevelData was also called, because the game level data params take priority
		// there.
		if (mRuntimeConfigParams == null) {
			mRuntimeConfigParams = new RuntimeConfigParams();
			mRuntimeConfigParams.domain = domain;
			mRuntimeConfigParams.cacheTimeInMs = cacheTimeInMs;
		}
	}
	
	public void setupAppShelfService(String defaultDomain, String hostDomain, Map<String, String>locations, PopupsMgrDelegate popupsMgrDelegate) {

		// Repeated calls keep the first values. The delegate goes to the popups manager
		// constructor, the locations map to its initLocations method, and both domains to the app
		// shelf constructor.
		if (mAppShelfParams == null) {
			mAppShelfParams = new AppShelfParams();
			mAppShelfParams.delegate = popupsMgrDelegate;
			mAppShelfParams.locations = locations;
			mAppShelfParams.serverDomain = hostDomain;
			mAppShelfParams.defaultAppShelfDomain = defaultDomain;
		}		
	}
	
	public void setupRewardedAds(RewardedAdsDelegate delegate, Map<String, String> networkMap){
		
		// Unlike the other setup methods, a second call fails with AssertionFailedError rather
		// than being ignored.
		Assert.assertNull(mRewardedAdsParams);
		
		mRewardedAdsParams = new RewardedAdsParams();
		mRewardedAdsParams.delegate = delegate;
		mRewardedAdsParams.keys = networkMap;
		// The store and appVersion entries are put into the caller's map itself, replacing any
		// values already under those keys; a null map skips this, and null keys then reach the
		// rewarded ads constructor.
		if (null != mRewardedAdsParams.keys){
			mRewardedAdsParams.keys.put("store", mGlobalParams.store);
			mRewardedAdsParams.keys.put("appVersion", mGlobalParams.appInfo.getAppVer());
		}
	}
	
	public void setupSplash(StartupDelegate delegate, String orientation){
		
		// Keeps the first delegate and orientation; the list starts empty and is filled by
		// addSplashImage.
		if (mSplashParams == null){
			mSplashParams = new SplashParams();
			mSplashParams.delegate = delegate;
			mSplashParams.orientation = orientation;
			mSplashParams.splashScreens = new ArrayList<Pair<String, Long>>();
		}
	}
	
	public void addSplashImage(String file, long time){
		// setupSplash must be called first, or this fails with AssertionFailedError. Images are
		// appended in call order, and the same file may be added more than once.
		Assert.assertNotNull(mSplashParams);
		mSplashParams.splashScreens.add(new Pair<String, Long>(file, time));
	}
	
	public void initializeAnalyticsWithDelegate(AnalyticsDelegate delegate) {
		// Replaces the Analytics made in the constructor; any code that fetched the old instance
		// through getAnalytics keeps the old one.
		mAnalytics = new Analytics(delegate);
	}
	
	//setLanguage
	
	public void setLanguage(String language) {
		// Only modules already built by start are updated, so before start this does nothing.
		// mGlobalParams.language is not changed, so a later start still passes the language given
		// to setup.
		if (mAppShelfService != null) {
			mAppShelfService.setLanguage(language);
		}

		if (mGameLevelData != null) {
			mGameLevelData.setLanguage(language);
		}
	}
	
	// start
	
	public boolean start(){
		
		// Stays true when the modules are already wired, so a repeat call after a success does
		// nothing and still reports success.
		boolean setupStatus = true;
		
		// protect against multiple wiring
		if (!mWired){
			
			// Set before any module is built; the catch below clears it again on failure.
			mWired = true;
			
			// internal setup
			mAppLifeCycleMgr = new AppLifeCycleMgr();
			
			// create logger and register as lifecycle delegate
			mLogger = new PublishingSDKAppLogger(mGlobalParams.appInfo.getCacheDir());
			// The logger is registered with the lifecycle manager ahead of every module created
			// below. Because this code runs again on each start after a failure, a retry gets a
			// fresh AppLifeCycleMgr and logger and rebuilds the modules against them.
			mAppLifeCycleMgr.register(mLogger);
			
			try {

				// The splash is created first but shown only after every other configured module
				// exists, at the end of this block.
				if (mSplashParams != null){
					Log.d(TAG, "create and initialize Splash object");
					createSplash();
				}
				
				// When game level data is configured, its params drive RuntimeConfig too and
				// setupRuntimeConfig's values go unused. RuntimeConfig is created before
				// GameLevelData, so a RuntimeConfig failure skips game level data entirely.
				if (mGameLevelDataParams != null){
					Log.d(TAG, "create and initialize GameLevelData and RuntimeConfig objects");

					// create and initialize RuntimeConfig module
					createRuntimeConfig(mGameLevelDataParams);
					initializeGameLevelData();
				}
				else if (mRuntimeConfigParams != null){
					Log.d(TAG, "create and initialize RuntimeConfig object");

					// create and initialize RuntimeConfig module
					createRuntimeConfig(mRuntimeConfigParams);
				}
				
				if (mAppShelfParams != null){
					Log.d(TAG, "create and initialize PopupMgr and AppShelfService objects");

					// PopupsMgr must exist before AppShelfService, because the app shelf
					// constructor receives mPopupsMgr as its PopupsInternalDelegate; the wiring
					// step then needs both objects.
					createPopupsMgr();
					
					// create and initialize AppShelfService module 
					createAppShelfService();

					// wire appshelf service with popups manager
					wireAppshelfServiceWithPopupsMgr();
				}
				
				// Rewarded ads need only their params, the activity and the lifecycle manager,
				// none of the modules built above.
				if (mRewardedAdsParams != null) {
					Log.d(TAG, "create and initialize Rewarded Ads object");
					createRewardedAdsService();
				}

				if (mSplashParams != null){
					Log.d(TAG, "create and initialize Splash object");
					// showSplash invokes show on mSplash, which createSplash set above; reaching
					// this line means that call succeeded, since any failure jumps to the catch.
					showSplash();
				}
			} catch (Exception e) {
				// Any exception from a create step lands here, including a ClassCastException when
				// a loaded class does not implement the expected interface. Modules built before
				// the failure keep their fields.
				Log.e(TAG, "start failed", e);
				// not wired, so a later start() builds the modules again
				mWired = false;
				setupStatus = false;
			}
		}
        return setupStatus;
    }

	// get methods
	
    public RuntimeConfig getRuntimeConfig(){
    	// Null until start builds RuntimeConfig, and stays null if neither setupGameLevelData nor
    	// setupRuntimeConfig was called.
    	return mRuntimeConfig;
    }
	
	public AppShelfService getAppShelfService(){
		// Null until start creates it after setupAppShelfService.
		return mAppShelfService;
	}
	
	public AppLifeCycleMgr getAppLifeCycleMgr(){
		// Null before the first start; each start that does the wiring replaces it.
		return mAppLifeCycleMgr;
	}
	
	public PopupsMgr getPopupsMgr(){
		return mPopupsMgr;
	}

	public Analytics getAnalytics() {
		return mAnalytics;
	}
	
	public GameLevelData getGameLevelData(){
		// Null unless setupGameLevelData was called before start.
		return mGameLevelData;
	}
	
	public PublishingSDKAppLogger getLogger(){
		// Null before start.
		return mLogger;
	}

	public Splash getSplash() {
		// Null unless setupSplash was called before start.
		return mSplash;
	}

	public RewardedAdsService getRewardedAdsService(){
		// Null unless setupRewardedAds was called before start.
		return mRewardedAdsService;
	}

	// private methods
	private void createSplash() throws Exception {
		Class<?> clazz;
		try {
			// The implementation is looked up by name at run time, so if it is absent the failure
			// shows up here as a ClassNotFoundException, which is logged and rethrown to start.
			clazz = Class.forName("com.privotec.publishingsdk.splash.SplashImpl");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file splash.jar included in the project?");
			throw e;
		}
		
		Constructor<?> ctor;
		try {
			// getDeclaredConstructor matches these exact parameter types in this order, and
			// setAccessible lets a non-public constructor be called.
			ctor = clazz.getDeclaredConstructor( Activity.class, AppLifeCycleMgr.class, StartupDelegate.class, String.class );
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;
		}
	
		Object obj;
		try {
			// The arguments must line up with the signature above; an InvocationTargetException
			// wraps whatever the constructor itself threw.
			obj = ctor.newInstance(mGlobalParams.activity, mAppLifeCycleMgr, mSplashParams.delegate, mSplashParams.orientation);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
		
		// set splash logos array
		Method setSplashScreens;
		try {
			// setSplashScreens is looked up on SplashImpl itself, so it must be declared there
			// rather than inherited.
			setSplashScreens = clazz.getDeclaredMethod("setSplashScreens", List.class);
			setSplashScreens.setAccessible(true);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}
		try {
			// Hands over the list built by addSplashImage, which may be empty.
			setSplashScreens.invoke(obj, mSplashParams.splashScreens);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		}
		
		// mSplash is set only after both reflective calls succeed, so a failure leaves it
		// unchanged.
		mSplash = (Splash)obj;
	}
	
	private void showSplash() throws Exception {
		Class<?> clazz;
		try {
			// The class is resolved again by name rather than taken from mSplash, so show must be
			// declared on SplashImpl itself.
			clazz = Class.forName("com.privotec.publishingsdk.splash.SplashImpl");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file splash.jar included in the project?");
			throw e;
		}
		
		Method method;
		try {
			method = clazz.getDeclaredMethod("show");
			method.setAccessible(true);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}
		
		try {
			// show takes no arguments; start calls createSplash first, so mSplash is set when this
			// runs.
			method.invoke(mSplash);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;	
		}
		
	}
	
	private void createAppShelfService() throws Exception {
		
		Class<?> clazz;
		try {
			clazz = Class.forName("com.privotec.publishingsdk.monetization.appshelf.AppShelfServiceImpl");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file monetization.jar included in the project?");
			throw e;
		}
			
		Constructor<?> ctor;
		try {
			// Seven parameters in this order: the lifecycle manager, four strings, the app info
			// and the popups delegate. The four strings are passed below as store, default app
			// shelf domain, server domain and language.
			ctor = clazz.getDeclaredConstructor( AppLifeCycleMgr.class, String.class, String.class, String.class, String.class, PublishingSDKAppInfo.class, PopupsInternalDelegate.class );
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		}
		
		Object obj;
		try {
			// mPopupsMgr fills the PopupsInternalDelegate slot, so PopupsMgrImpl must implement
			// that type or this call fails with IllegalArgumentException; createPopupsMgr must
			// therefore run first.
			obj = ctor.newInstance( mAppLifeCycleMgr, mGlobalParams.store, mAppShelfParams.defaultAppShelfDomain, mAppShelfParams.serverDomain, mGlobalParams.language, mGlobalParams.appInfo, mPopupsMgr );
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
		
		// If the class does not implement AppShelfService, the ClassCastException here also
		// reaches start's catch.
		mAppShelfService = (AppShelfService)obj;
	}

	private void createPopupsMgr() throws Exception {
		
		Class<?> clazz;
		try {
			clazz = Class.forName("com.privotec.publishingsdk.monetization.popupsmgr.PopupsMgrImpl");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file monetization.jar included in the project?");
			throw e;
		}

		Constructor<?> ctor;
		try {
			ctor = clazz.getDeclaredConstructor( AppLifeCycleMgr.class, PopupsMgrDelegate.class );
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		}
		
		Object obj;
		try {
			// The delegate from setupAppShelfService is passed straight through; nothing here
			// checks it for null.
			obj = ctor.newInstance(mAppLifeCycleMgr, mAppShelfParams.delegate);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
				
		// The same object is later passed to the app shelf as its PopupsInternalDelegate.
		mPopupsMgr = (PopupsMgr)obj;
	}
	
	private void wireAppshelfServiceWithPopupsMgr() throws Exception {
		
		Class<?> clazz;
		try {
			// Runs after both objects exist; it first gives the popups manager the app shelf
			// service, then the locations map.
			clazz = Class.forName("com.privotec.publishingsdk.monetization.popupsmgr.PopupsMgrImpl");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file monetization.jar included in the project?");
			throw e;
		}
		
	    // pass appshelf object to popupsmgr
		Method setAppshelfService;
		try {
			// The parameter type must be exactly AppShelfService, as declared on PopupsMgrImpl
			// itself.
			setAppshelfService = clazz.getDeclaredMethod("setAppshelfService", AppShelfService.class);
			setAppshelfService.setAccessible(true);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}
		
		try {
			// The target is mPopupsMgr, which createPopupsMgr built from this same class name.
			setAppshelfService.invoke(mPopupsMgr, mAppShelfService);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;	
		}
		
		Method initLocations;
		try {
			initLocations = clazz.getDeclaredMethod("initLocations", Map.class);
			initLocations.setAccessible(true);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}
		
		//pass the locations map
		try {
			// The locations map from setupAppShelfService is passed as given, null included.
			initLocations.invoke(mPopupsMgr, mAppShelfParams.locations);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;	
		}
	}
	
	private void createRewardedAdsService() throws Exception {
		
		Class<?> clazz;
		try {
			clazz = Class.forName("com.privotec.publishingsdk.rewardedads.RewardedAdsServiceImpl");
		} catch (ClassNotFoundException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file monetization.jar included in the project?");
			throw e;
		}

		Constructor<?> ctor;
		try {
			// A declared constructor taking the delegate, the keys map, the activity and the
			// lifecycle manager, in that order.
			ctor = clazz.getDeclaredConstructor(RewardedAdsDelegate.class, Map.class, Activity.class, AppLifeCycleMgr.class);
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		}
		
		Object obj;
		try {
			// The keys map already carries the store and appVersion entries added in
			// setupRewardedAds, unless it was null.
			obj = ctor.newInstance(mRewardedAdsParams.delegate, mRewardedAdsParams.keys, mGlobalParams.activity, mAppLifeCycleMgr);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
				
		// A ClassCastException here, when the class does not implement RewardedAdsService, also
		// reaches start's catch.
		mRewardedAdsService = (RewardedAdsService) obj;
	}
	
	/**
	 * Accepts either params type; when start passes GameLevelDataParams, only its inherited domain
	 * and cache time are read here.
	 */
	private void createRuntimeConfig(RuntimeConfigParams parms) throws Exception {

		Class<?> clazz;
		try {
			clazz = Class.forName("com.privotec.publishingsdk.runtimeconfig.RuntimeConfigImpl");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file runtimeconfig.jar included in the project?");
			throw e;
		}
		
		Constructor<?> ctor;
		try {
			// The constructor takes only the lifecycle manager; the remaining inputs go to
			// initialize below.
			ctor = clazz.getDeclaredConstructor( AppLifeCycleMgr.class );
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		}
		
		Object obj;
		try {
			obj = ctor.newInstance(mAppLifeCycleMgr);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
		
		
		Method method;
		try {
			// initialize must be declared on RuntimeConfigImpl with a primitive long as the last
			// parameter; long.class does not match a Long parameter.
			method = clazz.getDeclaredMethod("initialize", Connector.class, String.class, PublishingSDKAppInfo.class, long.class);
			method.setAccessible(true);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}

		try {
			// A new HttpConnector is created for each call, using the configured domain.
			method.invoke(obj, new HttpConnector(parms.domain), mGlobalParams.store, mGlobalParams.appInfo, parms.cacheTimeInMs);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;	
		}
		
		// mRuntimeConfig is set only after initialize returns, so a failure in either step leaves
		// the previous value.
		mRuntimeConfig = (RuntimeConfig)obj;
	}
	
	private void initializeGameLevelData() throws Exception {
		
		Class<?> clazz;
		try {
			clazz = Class.forName("com.privotec.publishingsdk.gld.GameLevelDataImpl");
			} catch (ClassNotFoundException e) {
				Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", ClassNotFoundException: " + e.getMessage() + ". is the file gameleveldata.jar included in the project?");
			throw e;
		}
		
		Constructor<?> ctor;
		try {
			// The constructor takes a Context, and the activity is passed for it.
			ctor = clazz.getDeclaredConstructor( Context.class );
			ctor.setAccessible(true);
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		}
		
		Object obj;
		try {
			obj = ctor.newInstance(mGlobalParams.activity);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;
		} catch (InstantiationException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InstantiationException: " + e.getMessage());
			throw e;
		}
		
		
		Method method;
		try {
			// getMethod finds only public methods, inherited ones included, so unlike the other
			// lookups no setAccessible call is needed.
			method = clazz.getMethod("init", String.class, String.class);
		} catch (SecurityException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", SecurityException: " + e.getMessage());
			throw e;	
		} catch (NoSuchMethodException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", NoSuchMethodException: " + e.getMessage());
			throw e;
		}
		
		try {
			// init receives the language given to setup and the local base directory; the game
			// level data domain and cache time went to RuntimeConfig instead.
			method.invoke(obj, mGlobalParams.language, mGameLevelDataParams.localBaseDir);
		} catch (IllegalArgumentException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalArgumentException: " + e.getMessage());
			throw e;
		} catch (IllegalAccessException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", IllegalAccessException: " + e.getMessage());
			throw e;
		} catch (InvocationTargetException e) {
			Log.e(TAG, Thread.currentThread().getStackTrace()[2].getMethodName() + ", InvocationTargetException: " + e.getMessage());
			throw e;	
		}
		
		// Set only after init returns, so a failed init leaves mGameLevelData unchanged.
		mGameLevelData = (GameLevelData)obj;
	}

    // classes for the various parameters
	private class RuntimeConfigParams {
		
		/**
		 * Both fields are read by createRuntimeConfig and passed on unchanged, so a zero or
		 * negative cache time reaches initialize as given.
		 */
		protected long cacheTimeInMs;
		protected String domain;
	}

    /**
     * Extending RuntimeConfigParams lets one object supply the RuntimeConfig domain and cache time as
     * well as the local directory.
     */
    private class GameLevelDataParams extends RuntimeConfigParams {

        /**
         * Only initializeGameLevelData reads this, as the second init argument.
         */
        private String localBaseDir;
    }
	
	private class AppShelfParams {
		
		/**
		 * Filled once by setupAppShelfService; none of the four fields is checked for null.
		 */
		private PopupsMgrDelegate delegate; 
		private Map<String, String> locations; 
		private String serverDomain;
		private String defaultAppShelfDomain;
	}
	
	private class SplashParams {
		
		/**
		 * Pairs of file and time in the order addSplashImage received them; setupSplash creates
		 * the list empty.
		 */
		List<Pair<String, Long>> splashScreens;
		StartupDelegate delegate;
		String orientation;
	}
	
	private class RewardedAdsParams {
		
		/**
		 * keys refers to the caller's map from setupRewardedAds, not a copy.
		 */
		RewardedAdsDelegate delegate;
		Map<String, String> keys;
	}
	
	/**
	 * store, language and activity are private, but ServiceManager still reads them, because Java
	 * lets an outer class access its inner class's private members. appInfo is public.
	 */
	protected class GlobalParams {
		
		private String store;
		private String language;
		private Activity activity;
		public PublishingSDKAppInfo appInfo;
		
		public GlobalParams(String store, String language, Activity activity) {
			this.store = store;
			this.language = language;
			this.activity = activity;
			// appInfo is built once here from the activity; start reads its cache directory for
			// the logger, and setupRewardedAds reads its app version.
			appInfo = new PublishingSDKAppInfo(activity);
		}
	}
}
