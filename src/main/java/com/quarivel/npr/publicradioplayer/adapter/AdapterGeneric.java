/*
 * Adapts a list of ListItems for a list view: the count, item and id come straight from the list,
 * and each row is whatever view the item itself builds, so one adapter serves any ListItem type.
 */
package com.quarivel.npr.publicradioplayer.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.quarivel.npr.publicradioplayer.model.ListItem;

import java.util.List;

/**
 * Shows any list of ListItems, each row built by the item itself.
 */
public class AdapterGeneric extends BaseAdapter {
    private Context context;
    private List<? extends ListItem> items;

    public AdapterGeneric(Context context, List<? extends ListItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public ListItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return items.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The passed-in convertView is not reused; the item inflates a new row from the adapter's
        // context on each call.
        return items.get(position).getView(context, LayoutInflater.from(context));
    }
}
