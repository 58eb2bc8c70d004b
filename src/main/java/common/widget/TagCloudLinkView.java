/*
 * Lays out a list of tags as clickable text views that wrap into rows, and tracks which ones the
 * user has selected. Layout waits for the view's first global layout; after that, setTags rebuilds
 * every tag view at once, placing each with RelativeLayout rules relative to the previous tag and
 * to the first tag of its row. Clicking a tag toggles its selected state and text color and adds
 * or removes its string in selectedTags, which getSelectedTags hands out as a copy. Detaching
 * clears both the tag list and the selection.
 */
package common.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.TheApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import unnamed.AppResources;
import unnamed.DeviceUtil;

/**
 * <p>可多选的标签组控件，标签按行自动换行排列.</p>
 *
 */
public class TagCloudLinkView extends RelativeLayout {

    /**
     * Tags in display order; empty strings in it are skipped during layout.
     */
    private List<String> tags = new ArrayList<>();
    /**
     * 用户选择了的标签集合.
     */
    private Set<String> selectedTags = new HashSet<>();

    private Context appContext;
    private int verticalSpacing;
    private int horizontalSpacing;
    private int tagPadding;
    private int tagHeight;
    /**
     * Set by the first global layout; until then layoutTags does nothing, so tags given earlier
     * are only stored and get laid out at that point.
     */
    private boolean layoutReady = false;
    /**
     * Guards against layoutTags running again while it is still rebuilding the children.
     */
    private boolean relayouting = false;

    private int textColor;
    private float textSize;

    public TagCloudLinkView(Context context) {
        super(context);
        init(context, null);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public TagCloudLinkView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Sizes and the tag views themselves use the application context rather than the one
        // passed in.
        appContext = TheApplication.appContext;
        verticalSpacing = DeviceUtil.dpToPx(appContext, 12F);
        horizontalSpacing = DeviceUtil.dpToPx(appContext, 12F);
        tagPadding = DeviceUtil.dpToPx(appContext, 16F);
        tagHeight = DeviceUtil.dpToPx(appContext, 36f);
        // The attributes' defaults, which a view built in code keeps.
        textColor = AppResources.getColorById(R.color.tag_text_color);
        textSize = DeviceUtil.getDefaultTextSize(appContext);
        if (context != null){
            ViewTreeObserver observer = getViewTreeObserver();
            if (observer != null){
                observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        layoutReady = true;
                        layoutTags();
                    }
                });
            }
            if (attrs != null){
                TypedArray array = null;
                try{
                    array = context.obtainStyledAttributes(attrs, R.styleable.TagCloudLinkView);
                    textColor = array.getColor(0, textColor);
                    textSize = array.getDimension(1, textSize);
                } catch (Exception ignored){

                } finally {
                    if (array != null){
                        array.recycle();
                    }
                }
            }
        }
    }

    /**
     * Width used for row wrapping; it is 0 until the first size change, and while it is 0 every
     * tag takes the wrapping branch.
     */
    private int viewWidth;
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
    }

    private void layoutTags() {
        if (!layoutReady){
            return;
        }
        if (relayouting){
            return;
        }
        relayouting = true;
        // Every call rebuilds all tag views, so their on-screen selection starts over.
        removeAllViews();
        float rowWidth = getPaddingLeft() + getPaddingRight();
        // View ids start at 1 and rise by one per placed tag, so lastId - 1 is the previous tag's
        // id; verticalId is the id of the tag that began the current row.
        int lastId = 1;
        int verticalId = 1;
        for (final String tag : tags){
            if (TextUtils.isEmpty(tag)){
                continue;
            }
            final TextView textView = new TextView(appContext);
            textView.setBackgroundDrawable(AppResources.getDrawableById(R.drawable.tag_button_selector));
            textView.setText(tag);
            textView.setId(lastId);
            textView.setAllCaps(true);
            textView.setSelected(false);
            textView.setSingleLine();
            textView.setGravity(Gravity.CENTER);
            textView.setPadding(tagPadding, 0, tagPadding, 0);
            textView.setTextColor(textColor);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is kept by string, so two equal tags share one entry and
                    // deselecting either removes it.
                    boolean wasSelected = textView.isSelected();
                    textView.setSelected(!wasSelected);
                    if (!wasSelected){
                        selectedTags.add(tag);
                        textView.setTextColor(Color.WHITE);
                    } else {
                        selectedTags.remove(tag);
                        textView.setTextColor(textColor);
                    }
                }
            });
            // Width is estimated from the paint before the view is measured, plus the padding on
            // both sides.
            float textWidth = textView.getPaint().measureText(tag);
            float tagWidth = textWidth + tagPadding + tagPadding;
            LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, tagHeight);
            params.setMargins(0, 0, 0, 0);
            // 当前行放不下时换到下一行，否则排在上一个标签右侧
            if (viewWidth <= rowWidth + tagWidth + horizontalSpacing){
                params.addRule(RelativeLayout.BELOW, verticalId);
                params.topMargin = verticalSpacing;
                rowWidth = getPaddingLeft() + getPaddingRight();
                // The wrapped tag's id becomes the anchor the rest of its row aligns to.
                verticalId = lastId;
            } else {
                params.addRule(RelativeLayout.ALIGN_TOP, verticalId);
                params.addRule(RelativeLayout.RIGHT_OF, lastId - 1);
                // The first tag has no tag on its left, so it gets no spacing.
                if (lastId > 1){
                    params.leftMargin = horizontalSpacing;
                    rowWidth += horizontalSpacing;
                }
            }
            rowWidth += tagWidth;
            addView(textView, params);
            ++lastId;
        }

        relayouting = false;
    }

    /**
     * <p>获取此时被选中了的tag列表.</p>
     * @return 拷贝出来的字符串集合，包含此时被选中了的tag.
     */
    public Set<String> getSelectedTags(){
        return new HashSet<>(selectedTags);
    }

    public void setTags(List<String> tags) {
        // A null or empty list is ignored, leaving the current tags and selection as they are.
        if (tags == null || tags.isEmpty()){
            return;
        }
        // A copy is kept, so onDetachedFromWindow clears this view's tags and not the caller's list.
        this.tags = new ArrayList<>(tags);
        layoutTags();
        // Cleared after the rebuild, matching the new views, which all start unselected.
        selectedTags.clear();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (tags != null && !tags.isEmpty()){
            // The child views stay in place, but with the list and selection emptied
            // getSelectedTags returns an empty set.
            tags.clear();
        }
        if (selectedTags != null && !selectedTags.isEmpty()){
            selectedTags.clear();
        }
    }
}
