package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvoto.transfer.R;

// A screen's title row: a back button and the title text (R.id.title) laid out in XML.
public class TitleBar extends LinearLayout {
    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The title is looked up on each call; a layout without a TextView with id R.id.title makes
     * this fail.
     */
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.title)).setText(title);
    }
}
