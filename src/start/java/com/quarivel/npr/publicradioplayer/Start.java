package com.quarivel.npr.publicradioplayer;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import storyapi.StoryApiServer;

/**
 * The start: Robolectric creates the app and its launcher activity as Android would, the story
 * API stand-in serves it, and this prints what the first screen shows and saves a picture of it.
 * Run with: mvn -q test-compile exec:exec@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    public static final File PICTURE = new File("target/start-screen.png");

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(Start.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The exit code is 0 only when the test passed, so a caller can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        StoryApiServer server = Host.startServer();
        System.out.println("Story API stand-in at " + server.getRoot());
        Host.letStart();
        // setup drives the activity through create, start and resume, and makes it visible.
        final StoryListActivity activity = Robolectric.buildActivity(StoryListActivity.class).setup().get();
        Host.await(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
                // Waits for at least two stories in the adapter and at least one row laid out,
                // since the printing below reads only laid-out rows.
                return list != null && list.getAdapter().getItemCount() >= 2 && list.getChildCount() > 0;
            }
        });
        // let the list and the panel's animation settle
        Host.await(new Callable<Boolean>() {
            // The end time is fixed when this callable is built, so the wait lasts about 1.5
            // seconds of wall time while await keeps advancing the main looper.
            long end = System.currentTimeMillis() + 1500;

            @Override
            public Boolean call() {
                return System.currentTimeMillis() > end;
            }
        });

        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        System.out.println("== Toolbar");
        Menu menu = toolbar.getMenu();
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).isVisible()) {
                System.out.println("  [" + menu.getItem(i).getTitle() + "]");
            }
        }
        System.out.println("  playlist count: " + ((TextView) activity.findViewById(R.id.count_text)).getText());

        System.out.println("== Drawer");
        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        for (int i = 0; i < drawer.getAdapter().getCount(); i++) {
            // Drawer rows are built from the adapter with no view to reuse, so every entry prints,
            // not only those on screen.
            View row = drawer.getAdapter().getView(i, null, drawer);
            System.out.println("  " + ((TextView) row.findViewById(R.id.menuTitle)).getText());
        }

        System.out.println("== Story list (rows on screen)");
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.recycler);
        // getChildCount counts only laid-out rows, so stories scrolled off screen are not printed.
        for (int i = 0; i < list.getChildCount(); i++) {
            printTexts(list.getChildAt(i), "  ");
            System.out.println();
        }

        System.out.println("== Player panel");
        System.out.println("  " + ((TextView) activity.findViewById(R.id.playerTitle)).getText());

        View screen = activity.getWindow().getDecorView();
        // The bitmap takes the window's laid-out size; the native graphics mode is what lets draw
        // produce real pixels.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        FileOutputStream out = new FileOutputStream(PICTURE);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("Picture of the screen: " + PICTURE.getAbsolutePath());
        server.stop();
    }

    private static void printTexts(View view, String indent) {
        // A hidden or gone view skips its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are skipped; children keep the same indent, so a row's texts print as a flat
        // list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println(indent + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i), indent);
            }
        }
    }
}
