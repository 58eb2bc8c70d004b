package com.belvoto.filemanager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * The floating action button of the explorer and the transfer home. setProgress turns it as the
 * copy bar comes up: 0 at rest, 1 turned by 45 degrees.
 */
public class FAB extends ImageButton {

    public FAB(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(float progress) {
        // Linear in progress: 0.5 gives 22.5 degrees, and values above 1 turn past 45.
        setRotation(45F * progress);
    }
}
