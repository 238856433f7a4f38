package com.quarivel.npr.publicradioplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * An activity representing a list of States. This activity
 * has different presentations for handset and tablet-size devices. On
 * handsets, the activity presents a list of items, which when touched,
 * lead to a {@link StateDetailActivity} representing
 * item details. On tablets, the activity presents the list of items and
 * item details side-by-side using two vertical panes.
 * <p>
 * The activity makes heavy use of fragments. The list of items is a
 * {@link StateListFragment} and the item details
 * (if present) is a {@link StateDetailFragment}.
 * <p>
 * This activity also implements the required
 * {@link StateListFragment.Callbacks} interface
 * to listen for item selections.
 */
public class StateListActivity extends FragmentActivity
        implements StateListFragment.Callbacks {

    /**
     * Whether or not the activity is in two-pane mode, i.e. running on a tablet
     * device.
     */
    private boolean mTwoPane;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_list);

        // Two-pane mode depends only on whether the layout has the detail container. The list
        // fragment must then be declared with id state_list, or the lookup below returns null.
        if (findViewById(R.id.state_detail_container) != null) {
            // The detail container view will be present only in the
            // large-screen layouts. If this view is present, then the
            // activity should be in two-pane mode.
            mTwoPane = true;

            // In two-pane mode, list items should be given the
            // 'activated' state when touched.
            ((StateListFragment) getSupportFragmentManager()
                    .findFragmentById(R.id.state_list))
                    .setActivateOnItemClick(true);
        }
    }

    /**
     * Callback method from {@link StateListFragment.Callbacks}
     * indicating that the item with the given ID was selected.
     */
    @Override
    public void onItemSelected(String id) {
        // replace rather than add, so each selection swaps out the previous detail fragment
        // instead of stacking another.
        if (mTwoPane) {
            //in two-pane mode, show the detail view embedded
            //in this activity by adding or replacing the detail
            //fragment using a fragment transaction.
            Bundle arguments = new Bundle();
            arguments.putString(StateDetailFragment.ARG_ITEM_ID, id);
            StateDetailFragment fragment = new StateDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.state_detail_container, fragment)
                    .commit();

        } else {
            //in single-pane mode, simply start the detail activity
            //for the selected item ID.
            Intent detailIntent = new Intent(this, StateDetailActivity.class);
            // StateDetailActivity copies this extra into the fragment arguments under the same
            // key.
            detailIntent.putExtra(StateDetailFragment.ARG_ITEM_ID, id);
            startActivity(detailIntent);
        }
    }
}
