/*
 * Shows a list of categories, fetched once for the input kind given in its arguments, inside a
 * paged list fragment. The adapter is built in onActivityCreated over the categories list. getMore
 * fills that same list from NPRInputs.getCategories and tells the adapter to redraw, with a
 * progress footer shown while the request runs.
 */
package com.quarivel.npr.publicradioplayer;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;
import com.quarivel.npr.publicradioplayer.adapter.AdapterGeneric;
import com.quarivel.npr.publicradioplayer.api.NPRInputs;
import com.quarivel.npr.publicradioplayer.async.AsyncCallback;
import com.quarivel.npr.publicradioplayer.data.Category;
import com.quarivel.npr.publicradioplayer.model.ListItem;
import com.quarivel.ui.listview.PagedFeedListFragment;

import java.util.LinkedList;
import java.util.List;

public class NPRCategoryFragment extends PagedFeedListFragment {

    public static final String ARG_INPUT = "input";

    AdapterGeneric adapter;
    Context context;
    List<ListItem> categories = new LinkedList<ListItem>();

    /**
     * Category input used when the fragment arguments carry no ARG_INPUT value.
     */
    String input = "topics";


    @Override
    public View onCreateView (LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept here because onActivityCreated, which runs after this, hands it to the adapter.
        this.context = getActivity();

        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_playlist_list, container, false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle bundle){
        super.onActivityCreated(bundle);

        adapter = new AdapterGeneric(context, categories);

        if(getArguments()!=null && getArguments().containsKey(ARG_INPUT)){
            input = getArguments().getString(ARG_INPUT);
        }
        setListAdapter(adapter);
        setRetainInstance(false);
    }

    @Override
    public void getMore(int page) {
        // Only the first call fetches: once categories hold data, every later page request does
        // nothing, while a failed or empty response leaves the list empty so the next call tries
        // again.
        if(categories.isEmpty()) {
            NPRInputs.getCategories(input, context, new AsyncCallback<Category[], VolleyError>() {
                @Override
                public void start() {
                    showProgressFooter();
                }

                @Override
                public void success(Category[] response) {
                    // Cleared first so a repeated response replaces the list rather than appending
                    // to it.
                    categories.clear();
                    for (int i = 0; i < response.length; i++) {
                        categories.add(response[i]);
                    }
                    adapter.notifyDataSetChanged();
                }

                @Override
                public void failure(VolleyError error) {

                }

                @Override
                public void complete() {
                    hideProgressFooter();
                }
            });
        }
    }
}
