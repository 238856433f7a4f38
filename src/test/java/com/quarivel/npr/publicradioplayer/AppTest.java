package com.quarivel.npr.publicradioplayer;

import android.app.Activity;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.quarivel.npr.publicradioplayer.api.Volley;
import com.quarivel.npr.publicradioplayer.data.Story;
import com.quarivel.npr.publicradioplayer.data.StationBox;
import com.quarivel.npr.publicradioplayer.data.StoryBox;
import com.quarivel.npr.publicradioplayer.model.StoryListManager;
import com.quarivel.playlistmanager.AssetMananger;
import com.quarivel.playlistmanager.MediaPlayerManager;
import com.quarivel.playlistmanager.PlaylistManager;
import com.quarivel.playlistmanager.data.DownloadControl;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import storyapi.StoryApiServer;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

/**
 * Each test gets the app as Android starts it, served by the story API stand-in. Robolectric
 * makes a new Application for each test but keeps static fields, so the app's singletons are
 * dropped after each test, as a new process would have none.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected StoryApiServer server;

    @Before
    public void startApp() throws Exception {
        server = Host.startServer();
        Host.letStart();
    }

    @After
    public void endProcess() throws Exception {
        // a new process has none of this one's work left: its requests are dropped and its
        // background tasks end here, before the singletons that they use are
        RequestQueue requests = ReflectionHelpers.getStaticField(Volley.class, "queue");
        if (requests != null) {
            requests.cancelAll(request -> true);
        }
        awaitBackgroundTasks();
        server.stop();
        // with these gone, the app's own onTerminate after the test has nothing left to release
        clear(AssetMananger.class, "context");
        clear(AssetMananger.class, "audioChange");
        clear(AssetMananger.class, "service");
        clear(MediaPlayerManager.class, "instance");
        clear(PlaylistManager.class, "instance");
        clear(StoryBox.class, "instance");
        clear(PublicRadioPlayer.class, "storyBox");
        clear(StationBox.class, "instance");
        clear(DownloadControl.class, "files");
        clear(Volley.class, "queue");
    }

    /**
     * Waits until the app's background tasks have ended and the main thread has handled their
     * results.
     */
    protected static void awaitBackgroundTasks() {
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
        Host.await(() -> tasks.getActiveCount() == 0 && tasks.getQueue().isEmpty()
                && shadowOf(getMainLooper()).isIdle());
    }

    private static void clear(Class<?> type, String name) {
        ReflectionHelpers.setStaticField(type, name, null);
    }

    protected StoryListActivity startStoryList() {
        return Robolectric.buildActivity(StoryListActivity.class).setup().get();
    }

    /**
     * The stories of the list that shows now, once it holds at least count of them and no page is
     * loading.
     */
    protected static List<Story> awaitStories(Activity activity, int count) throws Exception {
        Host.await(() -> {
            StoryListFragment list = storyList(activity);
            return list != null && list.getRecyclerView() != null && stories(list).size() >= count
                    && list.getRecyclerView().getAdapter().getItemCount() == stories(list).size();
        });
        return stories(storyList(activity));
    }

    /**
     * The row that shows the story list's item at this position.
     */
    protected static View row(Activity activity, int position) {
        Host.await(() -> storyList(activity).getRecyclerView().findViewHolderForAdapterPosition(position) != null);
        return storyList(activity).getRecyclerView().findViewHolderForAdapterPosition(position).itemView;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static StoryListFragment storyList(Activity activity) {
        return (StoryListFragment) activity.getFragmentManager().findFragmentById(R.id.story_list);
    }

    protected static List<Story> stories(StoryListFragment list) {
        StoryListManager manager = ReflectionHelpers.getField(list, "storyListManager");
        List<Story> stories = new ArrayList<>();
        for (int i = 0; i < manager.size(); i++) {
            stories.add(manager.get(i));
        }
        return stories;
    }
}
