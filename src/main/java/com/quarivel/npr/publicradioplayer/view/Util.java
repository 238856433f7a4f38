package com.quarivel.npr.publicradioplayer.view;

import android.view.View;
import android.view.ViewTreeObserver;

public class Util {

    public interface ViewSized {
        void viewSized(View view);
    }

    /**
     * Calls back after a layout that gives the view a size.
     *
     * @param once if true, only after the first such layout; otherwise after every one
     */
    public static void onViewSized(final View view, final ViewSized callback, final boolean once) {
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if (view.getWidth() > 0 && view.getHeight() > 0) {
                    if (once) {
                        view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                    callback.viewSized(view);
                }
            }
        });
    }
}
