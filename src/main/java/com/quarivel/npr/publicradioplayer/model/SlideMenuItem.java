/*
 * Menu row model holding a title, an icon resource and an action code. getView inflates the menu
 * row layout and puts the icon and title into its menuIcon and menuTitle views. getAction hands
 * back the code unchanged.
 */
package com.quarivel.npr.publicradioplayer.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.R;

public class SlideMenuItem implements ListItem {
    protected int action;
    protected int icon;
    protected String title;

    public SlideMenuItem(String title, int icon, int action) {
        this.title = title;
        this.icon = icon;
        this.action = action;
    }

    @Override
    public View getView(Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_menu, null);

        ImageView image = (ImageView) view.findViewById(R.id.menuIcon);
        image.setImageResource(this.icon);
        TextView text = (TextView) view.findViewById(R.id.menuTitle);
        text.setText(title);
        return view;
    }

    public int getAction() {
        return action;
    }

    /**
     * Every item reports id 0, so ids can't tell menu rows apart.
     */
    @Override
    public long getId() {
        return 0;
    }
}
