package com.quarivel.npr.publicradioplayer;

import android.preference.PreferenceManager;

import com.quarivel.playlistmanager.AssetMananger;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.concurrent.Callable;

import storyapi.StoryApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * What Android does for the app, done under Robolectric for the start and the tests: the story
 * server's stand-in, the API-root setting pointing at it, the service binding, and time passing
 * on the main thread.
 */
public class Host {

    /**
     * Starts the story API stand-in on a free port and points the app's API-root setting at it.
     */
    public static StoryApiServer startServer() throws IOException {
        StoryApiServer server = new StoryApiServer(0);
        setApiRoot(server.getRoot());
        return server;
    }

    public static void setApiRoot(String root) {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString(PublicRadioPlayer.PREF_API_ROOT, root).commit();
    }

    /**
     * Lets the app's start-up work finish: Robolectric binds the app's real sound service
     * (robolectric.bindRealServices), and the playlists load in the background.
     */
    public static void letStart() {
        await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AssetMananger.getDefaultPlaylist() != null;
            }
        });
    }

    /**
     * Runs the main thread, as time passes, until the condition holds; fails after 20 seconds.
     */
    public static void await(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 20000;
        try {
            shadowOf(getMainLooper()).idle();
            while (!condition.call()) {
                if (System.currentTimeMillis() > end) {
                    throw new AssertionError("still waiting after 20 s");
                }
                Thread.sleep(20);
                shadowOf(getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
            }
        } catch (AssertionError e) {
            throw e;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
