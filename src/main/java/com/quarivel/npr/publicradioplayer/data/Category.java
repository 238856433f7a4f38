package com.quarivel.npr.publicradioplayer.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.model.ListItem;

/**
 * A topic or program that the story API lists, shown as a one-line row.
 */
public class Category implements ListItem {
    private long id;
    private String title;

    @Override
    public View getView(Context context, LayoutInflater inflater) {
        View view = inflater.inflate(android.R.layout.simple_list_item_1, null);
        ((TextView) view.findViewById(android.R.id.text1)).setText(title);
        return view;
    }

    @Override
    public long getId() {
        return id;
    }
}
