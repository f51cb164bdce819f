/*
 * Stand-in for the cocos2d-x game engine's Activity (org.cocos2dx.lib), with only the members the
 * game's Java code uses. It runs no engine: onCreate makes the handler on the main looper and
 * loads the game's native library, as the engine does.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Cocos2dxActivity extends Activity {

    public static boolean LOG_ENABLE = false;
    public static boolean mFailedToGetAd = false;
    public static Handler mHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHandler = new Handler(Looper.getMainLooper());
        System.loadLibrary("game");
    }
}
