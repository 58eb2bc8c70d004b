package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** The root of the transfer home's layout. */
public class TSMainViewController extends FrameLayout {

    /**
     * Only the XML constructor exists, so the view can be inflated but not built in code.
     */
    public TSMainViewController(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
