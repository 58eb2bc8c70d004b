/*
 * Wraps a ListView and a centred TextView in a frame and registers the text as the list's empty
 * view. ListView then shows one or the other as the adapter fills or empties. setEmptyType sets
 * the text; the text stays blank until it is first called.
 */
package com.belvoto.transfer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import unnamed.R;

/** A list that shows "loading" (type 0) or "nothing here" (type 1) while it has no rows. */
public class EmptyListView extends FrameLayout {
    private final ListView listView;
    private final TextView emptyView;

    public EmptyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        emptyView = new TextView(context);
        emptyView.setGravity(Gravity.CENTER);
        addView(listView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(emptyView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Both children fill the frame; ListView toggles their visibility, so they never show
        // together.
        listView.setEmptyView(emptyView);
    }

    public void setAdapter(ListAdapter adapter) {
        listView.setAdapter(adapter);
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    public void setEmptyType(int type) {
        // Any type other than 0 gives the no-file hint.
        emptyView.setText(type == 0 ? R.string.list_loading : R.string.no_file_hint);
    }

    public ListView getInternalListView() {
        return listView;
    }
}
