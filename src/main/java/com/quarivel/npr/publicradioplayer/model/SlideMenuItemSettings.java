/*
 * Menu row that keeps its parent's title, icon and action but renders through the settings row
 * layout. It fills the same menuIcon and menuTitle ids, so that layout must hold an ImageView and
 * a TextView under them.
 */
package com.quarivel.npr.publicradioplayer.model;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarivel.npr.publicradioplayer.R;

public class SlideMenuItemSettings extends SlideMenuItem {

    public SlideMenuItemSettings(String title, int icon, int action) {
        super(title, icon, action);
    }

    @Override
    public View getView(Context context, LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.item_menu_settings, null);

        ImageView image = (ImageView) view.findViewById(R.id.menuIcon);
        image.setImageResource(this.icon);
        TextView text = (TextView) view.findViewById(R.id.menuTitle);
        text.setText(title);
        return view;
    }

}
