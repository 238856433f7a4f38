package com.quarivel.npr.publicradioplayer;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A list fragment representing the states that have stations. Activities containing this
 * fragment must implement the {@link Callbacks} interface.
 */
public class StateListFragment extends ListFragment {

    /**
     * A callback interface that all activities containing this fragment must implement.
     */
    public interface Callbacks {
        /**
         * Callback for when a state has been selected.
         *
         * @param id the state's code, as the station query takes it
         */
        void onItemSelected(String id);
    }

    private Callbacks callbacks;
    private String[] stateCodes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        stateCodes = getResources().getStringArray(R.array.state_codes);
        setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_activated_1,
                android.R.id.text1, getResources().getStringArray(R.array.state_names)));
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // Activities containing this fragment must implement its callbacks.
        if (!(activity instanceof Callbacks)) {
            throw new IllegalStateException("Activity must implement fragment's callbacks.");
        }
        callbacks = (Callbacks) activity;
    }

    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        super.onListItemClick(listView, view, position, id);
        callbacks.onItemSelected(stateCodes[position]);
    }

    /**
     * Turns on activate-on-click mode. When this mode is on, list items will be given the
     * 'activated' state when touched.
     */
    public void setActivateOnItemClick(boolean activateOnItemClick) {
        getListView().setChoiceMode(activateOnItemClick ? ListView.CHOICE_MODE_SINGLE : ListView.CHOICE_MODE_NONE);
    }
}
