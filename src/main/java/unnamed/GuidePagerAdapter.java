/*
 * Builds the guide popup's pages in code, one frame per entry of TEXTS, each pagerHeight tall with
 * one centred white text. getView keeps each page's TextView in texts so the alpha setters can
 * fade it later; until the pager has asked for a page, fading it does nothing. Only the middle
 * page's text gets a click handler, which reports to listener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * The three pages of the guide popup, each pagerHeight high: the left page, the right page, whose
 * text ends the guide (PageListener.onFinish), and the last page.
 */
public final class GuidePagerAdapter extends BaseAdapter {
    public interface PageListener {
        void onFinish();
    }

    private static final int[] TEXTS = {R.string.guide_page_left, R.string.guide_page_right, R.string.guide_page_end};
    private final Context context;
    private final int pagerHeight;
    /**
     * One slot per page, filled by getView; a slot stays null until that page's view is built.
     */
    private final TextView[] texts = new TextView[TEXTS.length];
    public PageListener listener;

    public GuidePagerAdapter(Context context, int pagerHeight, PageListener listener) {
        this.context = context;
        this.pagerHeight = pagerHeight;
        this.listener = listener;
    }

    /** How much the left page's text shows while the pages are dragged (0 to 1). */
    public void setLeftAlpha(float alpha) {
        setAlpha(0, alpha);
    }

    public void setRightAlpha(float alpha) {
        setAlpha(1, alpha);
    }

    private void setAlpha(int page, float alpha) {
        if (texts[page] != null) {
            // Clamped so a drag offset past either end still gives a valid alpha, e.g. 1.4 becomes
            // 1 and -0.2 becomes 0.
            texts[page].setAlpha(Math.max(0f, Math.min(1f, alpha)));
        }
    }

    @Override
    public int getCount() {
        return TEXTS.length;
    }

    @Override
    public Object getItem(int position) {
        return TEXTS[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A view handed back is returned unchanged, and texts keeps the TextView from when that
        // view was built.
        if (convertView != null) {
            return convertView;
        }
        FrameLayout page = new FrameLayout(context);
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));
        TextView text = new TextView(context);
        text.setText(TEXTS[position]);
        text.setTextColor(Color.WHITE);
        text.setTextSize(18);
        text.setGravity(Gravity.CENTER);
        page.addView(text, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, pagerHeight));
        if (position == 1) {
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // listener is public and may be changed or set to null after construction, so
                    // it is read at click time.
                    if (listener != null) {
                        listener.onFinish();
                    }
                }
            });
        }
        texts[position] = text;
        return page;
    }
}
