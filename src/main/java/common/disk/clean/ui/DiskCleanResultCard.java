package common.disk.clean.ui;

import android.content.Context;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.R;

/**
 * A card of the disk analysis result: its title with a count or size beside it, a line of text,
 * the button that opens its files, and what was freed from it. Its child views come from the
 * layout that places it.
 */
public class DiskCleanResultCard extends LinearLayout {
    private TextView secondaryTitleView;
    private TextView descView;
    private TextView releasedView;
    private View button;
    private long releasedSize;

    public DiskCleanResultCard(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Child views are found only after inflation, so the setters need the placing layout to
     * provide these ids.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        secondaryTitleView = findViewById(R.id.card_secondary_title);
        descView = findViewById(R.id.card_desc);
        releasedView = findViewById(R.id.card_released);
        button = findViewById(R.id.card_button);
    }

    public void setSecondaryTitle(String title) {
        secondaryTitleView.setText(title);
    }

    public void setDesc(String desc) {
        descView.setText(desc);
    }

    public void setButtonClickListener(View.OnClickListener listener) {
        button.setOnClickListener(listener);
    }

    /** Adds bytes freed from this card's files; the card shows the sum. */
    public void addReleasedSize(long size) {
        // A running sum, e.g. 1.5MB and then 0.5MB shows 2.0MB. The line is made visible on the
        // first call.
        releasedSize += size;
        releasedView.setText(getContext().getString(R.string.disk_card_released,
                Formatter.formatFileSize(getContext(), releasedSize)));
        releasedView.setVisibility(View.VISIBLE);
    }
}
