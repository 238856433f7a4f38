package com.quarivel.npr.publicradioplayer;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StoryListTest extends AppTest {

    @Test
    public void startShowsDrawerAndEmptyPlayerPanel() {
        StoryListActivity activity = startStoryList();

        ListView drawer = (ListView) activity.findViewById(R.id.list_slidermenu);
        assertEquals(18, drawer.getAdapter().getCount());
        assertEquals("Top Stories", menuTitle(drawer, 0));
        assertEquals("Books", menuTitle(drawer, 16));
        assertEquals("Settings", menuTitle(drawer, 17));
        assertEquals("No media", ((TextView) activity.findViewById(R.id.playerTitle)).getText().toString());
    }

    private static String menuTitle(ListView drawer, int position) {
        View row = drawer.getAdapter().getView(position, null, drawer);
        return ((TextView) row.findViewById(R.id.menuTitle)).getText().toString();
    }
}
