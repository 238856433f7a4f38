package com.quarivel.npr.publicradioplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * An activity representing a single Story detail screen. This activity is only used on narrow
 * width devices. On tablet-size devices, item details are presented side-by-side with a list of
 * items in a {@link StoryListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing more than a
 * {@link StoryDetailFragment}.
 */
public class StoryDetailActivity extends ActionBarActivity implements StoryListFragment.Callbacks {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_story_detail);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // On recreation the fragment manager restores the fragment itself.
        if (savedInstanceState == null) {
            // The story id is a long, as StoryDetailFragment reads it.
            Bundle arguments = new Bundle();
            arguments.putLong(StoryDetailFragment.ARG_ITEM_ID, getIntent().getLongExtra(StoryDetailFragment.ARG_ITEM_ID, 0));
            StoryDetailFragment fragment = new StoryDetailFragment();
            fragment.setArguments(arguments);
            getFragmentManager().beginTransaction()
                    .add(R.id.story_detail_container, fragment)
                    .commit();
        }
    }

    /**
     * A selected story opens on its own screen, as from the playlist; the story's controls add to
     * the playlist only where the screen takes these callbacks.
     */
    @Override
    public void onItemSelected(long id) {
        Intent i = new Intent(this, StoryDetailActivity.class);
        i.putExtra(StoryDetailFragment.ARG_ITEM_ID, id);
        startActivity(i);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            NavUtils.navigateUpTo(this, new Intent(this, StoryListActivity.class));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
