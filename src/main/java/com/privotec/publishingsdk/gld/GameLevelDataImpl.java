/*
 * Builds the path of the level data folder from the cache folder, the base folder and the
 * language. init must come before setLanguage, because the path embeds mBaseDir.
 */
package com.privotec.publishingsdk.gld;

import android.content.Context;

import com.privotec.publishingsdk.services.GameLevelData;

/**
 * Keeps the folder of the current language's level data, <cacheDir>/ttpsdk/gld/<gldBaseDir>/<language>/,
 * which the runtime config installs.
 */
public class GameLevelDataImpl implements GameLevelData {

	private Context mContext;
	private String mBaseDir;
	String mLevelDataDir;

	public GameLevelDataImpl(Context context) {
		mContext = context;
	}

	public void init(String language, String gldBaseDir) {
		mBaseDir = gldBaseDir;
		setLanguage(language);
	}

	@Override
	public void setLanguage(String language) {
		// Example: with cache folder /c, base "levels" and language "en", the path is
		// /c/ttpsdk/gld/levels/en/.
		mLevelDataDir = mContext.getCacheDir().getPath() + "/ttpsdk/gld/" + mBaseDir + "/" + language + "/";
	}
}
