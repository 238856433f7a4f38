/*
 * A ListFragment base that shows a loading row as a list footer or header, inflating the row once
 * and reusing the same view. Each show and hide call swallows any exception it meets.
 */
package com.quarivel.ui.listview;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.quarivel.npr.publicradioplayer.R;

public abstract class FeedListFragment extends ListFragment {
    private View progressView;
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        try {
            // Adds and then removes the footer at once, so the list starts with no footer showing;
            // errors are printed and ignored.
            showProgressFooter();
            hideProgressFooter();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private View getProgressView(){
        if(progressView == null) {
            // The list's context is cast to Activity to reach its inflater; passing false keeps
            // the row unattached until it is added.
            LayoutInflater inf = ((Activity) getListView().getContext()).getLayoutInflater();

            progressView = inf.inflate(R.layout.item_loading, getListView(), false);
        }
        return progressView;
    }

    protected void showProgressFooter(){
        try {

            // Null data and isSelectable false make the loading row unclickable.
            getListView().addFooterView(getProgressView(), null, false);
        }catch (Exception e){

        }
    }
    protected void hideProgressFooter(){
        try{

            getListView().removeFooterView(getProgressView());
        }catch (Exception e){

        }
    }
    protected void showProgressHeader(){
        try {
            getListView().addHeaderView(getProgressView(), null, false);
        }catch (Exception e){

        }
    }
    protected void hideProgressHeader(){
        try{
            getListView().removeHeaderView(getProgressView());
        }catch (Exception e){

        }
    }
}
