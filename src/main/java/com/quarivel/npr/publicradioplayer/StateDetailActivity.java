package com.quarivel.npr.publicradioplayer;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NavUtils;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;

/**
 * An activity representing a single
 * State detail screen. This activity is only used narrow width devices. On
 * tablet-size devices, item details are presented side-by-side with a list
 * of items in a {@link StateListActivity}.
 * <p>
 * This activity is mostly just a 'shell' activity containing nothing
 * more than a {@link StateDetailFragment}.
 */
public class StateDetailActivity extends ActionBarActivity {

    /**
     * Handset host for StateDetailFragment. It copies the state id from the launching intent into
     * the fragment's arguments.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_state_detail);

        // Show the Up button in the action bar.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        //savedInstanceState is non-null when there is fragment state
        //saved from previous configurations of this activity
        //(e.g. when rotating the screen from portrait to landscape).
        //In this case, the fragment will automatically be re-added
        //to its container so we don't need to manually add it.
        //For more information, see the Fragments API guide at:
        //
        //http://developer.android.com/guide/components/fragments.html
        //
        if (savedInstanceState == null) {
            // Create the detail fragment and add it to the activity
            // using a fragment transaction.
            Bundle arguments = new Bundle();
            // A missing extra is stored as a null value under the key, so the fragment still finds
            // ARG_ITEM_ID and loads with a null state.
            arguments.putString(StateDetailFragment.ARG_ITEM_ID, getIntent().getStringExtra(StateDetailFragment.ARG_ITEM_ID));
            StateDetailFragment fragment = new StateDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.state_detail_container, fragment)
                    .commit();
        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean ret;
        if (item.getItemId() == android.R.id.home) {
            //This ID represents the Home or Up button. In the case of this
            //activity, the Up button is shown. For
            //more details, see the Navigation pattern on Android Design:
            ///
            //http://developer.android.com/design/patterns/navigation.html#up-vs-back
            //
            NavUtils.navigateUpTo(this, new Intent(this, StateListActivity.class));
            ret = true;
        }else{
            // Any other item gets the default handling.
            ret = super.onOptionsItemSelected(item);
        }
        return ret;
    }
}
