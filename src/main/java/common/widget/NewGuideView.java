/*
 * Shows a guide card whose lower part starts collapsed and expands back when "ignore" is tapped.
 * After the first layout pass it finds its child views, shrinks the bottom view to just past the
 * top of the content view and fades the content almost out. The ignore click then animates the
 * bottom view back to the height it had at that first layout, bringing the content back near the
 * end. The other button forwards to an optional listener, and detaching cancels a running
 * animation.
 */
package common.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.v7.widget.CardView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import com.belvoto.transfer.R;

import unnamed.DeviceUtil;

/**
 * <p>引导浮窗，点击忽略后以动画恢复原始高度.</p>
 */

public class NewGuideView extends CardView implements View.OnClickListener{

    /**
     * Extra height, 40dp, kept below the content view's top when collapsed.
     */
    private int offset;
    View contentView;
    View bottomView;
    /**
     * Height of the bottom view at the first layout, the target of the expand animation.
     */
    private int originalHeight;
    private ValueAnimator animator;
    private BottomButtonListener listener;

    public NewGuideView(Context context) {
        super(context);
        init(context);
    }

    public NewGuideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NewGuideView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        offset = DeviceUtil.dpToPx(context, 40F);
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once: the children exist and have sizes only after the first layout, so
                // they are looked up and measured here rather than in init.
                getViewTreeObserver().removeGlobalOnLayoutListener(this);
                bottomView = findViewById(R.id.send_disable);
                contentView = findViewById(R.id.guide_content);
                originalHeight = bottomView.getHeight();
                ViewGroup.LayoutParams params = bottomView.getLayoutParams();
                // Collapsed height: the content view's top edge plus the 40dp offset.
                params.height = contentView.getTop() + offset;
                bottomView.setLayoutParams(params);
                contentView.setAlpha(0.05F);
                findViewById(R.id.text_ignore).setOnClickListener(NewGuideView.this);
                findViewById(R.id.text_how).setOnClickListener(NewGuideView.this);
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.text_how:

                if (listener != null){
                    listener.onBottomButtonClick();
                }

                break;
            case R.id.text_ignore:
                // The ignore button hides itself, so the expansion can be started only once from
                // the UI.
                v.setVisibility(GONE);
                animator = ValueAnimator.ofInt(bottomView.getHeight(), originalHeight);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        int value = (int) animation.getAnimatedValue();
                        ViewGroup.LayoutParams params = bottomView.getLayoutParams();
                        params.height = value;
                        // Share of the full height reached. For an original height of 500px, a
                        // value of 400 gives 0.8: the content is shown with alpha 0.8, reaching 1
                        // at 500, and below 400 it is hidden.
                        float progress = ((float) value) / ((float) originalHeight);
                        bottomView.setLayoutParams(params);
                        if (progress >= 0.8F){
                            if (contentView.getVisibility() != VISIBLE){
                                contentView.setVisibility(VISIBLE);
                            }
                            if (contentView.getAlpha() < 1){
                                contentView.setAlpha(progress);
                            }
                        } else {
                            if (contentView.getVisibility() != GONE){
                                contentView.setVisibility(GONE);
                            }
                        }
                    }
                });
                animator.setDuration(500);
                animator.start();
                break;
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Stops further layout changes to a view that is no longer attached.
        if (animator != null){
            animator.cancel();
            animator = null;
        }
    }

    public void setOnBottomButtonClickListener(BottomButtonListener listener) {
        this.listener = listener;
    }

    public interface BottomButtonListener {
        void onBottomButtonClick();
    }
}
