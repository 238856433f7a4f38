/*
 * Contract for list rows that build their own view from an inflater and give an id.
 */
package com.quarivel.npr.publicradioplayer.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

public interface ListItem {
    public View getView(Context context, LayoutInflater inflater);
    public long getId();
}
