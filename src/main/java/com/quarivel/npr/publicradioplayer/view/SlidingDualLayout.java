package com.quarivel.npr.publicradioplayer.view;

import android.content.Context;
import android.support.v4.widget.SlidingPaneLayout;
import android.util.AttributeSet;

/**
 * The two panes of the tablet layout: the lists on the left, the detail sliding over them.
 */
public class SlidingDualLayout extends SlidingPaneLayout {

    public SlidingDualLayout(Context context) {
        super(context);
    }

    public SlidingDualLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SlidingDualLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
