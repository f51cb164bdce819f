/*
 * Starts an HTTP server on the http.proxyPort port that serves stubs/server, then builds
 * GameActivity and resumes it. It then runs the loop below before pausing the game.
 */
package com.privotec.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privotec.standin.StandInServer;
import com.sun.net.httpserver.HttpServer;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Runs the game under Robolectric, the Android host here, against the stand-in server: the game
 * starts, runs for four seconds of its main looper while the SDK's threads work, then pauses.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void play() throws Exception {
        HttpServer server = StandInServer.start(Integer.getInteger("http.proxyPort"), "stubs/server");
        try {
            ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
            // Forty rounds of 100 ms give four seconds of looper time, so posted work such as the
            // splash steps runs. The 50 ms real sleep gives the SDK's own download threads wall
            // time to progress.
            for (int i = 0; i < 40; i++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                Thread.sleep(50);
            }
            System.out.println("game: pausing");
            game.pause();
        } finally {
            // stop(0) closes the server at once, even when the game throws.
            server.stop(0);
        }
    }
}
