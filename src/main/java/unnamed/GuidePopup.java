/*
 * Shows a full-screen, transparent onboarding overlay around a pager of guide pages. Scrolling
 * from page 0 to page 1 shrinks the left hint panel, grows the right one and fades the adapter's
 * arrows. Selecting a page swaps which panel, hint and bottom action are visible and slides the
 * slider icon out or in. Taps either advance the pager or close the overlay and post a
 * GuideDismissEvent, and the adapter calls onFinish to move to page 2. dismiss drops the cached
 * params, the adapter's listener reference and both slide animators.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.SafeViewPager;

import common.widget.indicator.CircleIndicator;

// 新手引导layout
public final class GuidePopup extends PopupWindow
        implements
        ViewPager.OnPageChangeListener,
        View.OnClickListener,
        GuidePagerAdapter.PageListener {

    // 滑块动画时长
    private static final int TRANSLATION_DURATION = 200;
    private Context context;
    private SafeViewPager pager;
    private GuidePagerAdapter pagerAdapter;
    // 滑块的隐藏/显示动画
    private Animator hideAnimator;
    private Animator showAnimator;
    /**
     * Package-private; moved along Y by sliderOffset to hide it below its place, and back to 0 to
     * show it.
     */
    View slider;
    // 滑块位移距离，64dp换算的像素
    private int sliderOffset;
    // 右
    private View rightPanel;
    // 右箭头
    private View rightHint;
    // 左
    private View leftPanel;
    // 左箭头
    private View leftHint;

    // 底部继续的按钮
    private View bottomAction;
    /**
     * The left panel's size, read from its layout params when leftParams is first cached in
     * onPageScrolled; it serves as the full size for both panels.
     */
    private int panelWidth;
    private int panelHeight;
    private FrameLayout.LayoutParams leftParams;
    private FrameLayout.LayoutParams rightParams;
    // layout_guide_popup视图
    private View root;
    // 计算高度得到
    private int pagerHeight;

    public GuidePopup(
            Context context,
            // 容纳高度
            int containHeight) {
        super(context);
        this.context = context;
        // 容纳 减去 dp得到viewpager高度
        this.pagerHeight = containHeight - DeviceUtil.dpToPx(context, 20.0f);
        LayoutInflater inflater = (LayoutInflater) this.context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.root = inflater.inflate(R.layout.layout_guide_popup, null, false);
        setContentView(this.root);
        // 透明
        setBackgroundDrawable(new ColorDrawable(AppResources.getColorById(R.color.transparent)));
        setTouchable(true);
        setFocusable(true);
        setOutsideTouchable(true);
        // 大小为建议
        setWidth(FrameLayout.LayoutParams.MATCH_PARENT);
        setHeight(FrameLayout.LayoutParams.MATCH_PARENT);

        leftPanel = findView(R.id.left_panel);
        rightPanel = findView(R.id.right_panel);
        leftPanel.setOnClickListener(this);

        pager = (SafeViewPager) findView(R.id.pager);
        // The adapter gets the application context rather than this popup's context, plus this
        // popup as its PageListener for onFinish; dismiss clears that listener.
        pagerAdapter = new GuidePagerAdapter(TheApplication.appContext, pagerHeight, this);
        pager.setAdapter(pagerAdapter);
        pager.addOnPageChangeListener(this);

        CircleIndicator indicator = (CircleIndicator) findView(R.id.indicator);
        indicator.setViewPager(pager);

        View maskView = findView(R.id.view_top_mask);
        if (maskView.getLayoutParams() != null) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) maskView.getLayoutParams();
            // Pushes the mask's top edge down by pagerHeight so the mask starts just below the
            // pager.
            params.setMargins(params.leftMargin, pagerHeight, params.rightMargin, params.bottomMargin);
            maskView.setLayoutParams(params);
        }

        bottomAction = findView(R.id.bottom_guide_action);
        // On non-tablets only, the bottom action's top margin is increased by the status bar
        // height.
        if (!DeviceUtil.isTablet()) {
            if (bottomAction.getLayoutParams() != null) {
                FrameLayout.LayoutParams actionParams = (FrameLayout.LayoutParams) bottomAction.getLayoutParams();
                actionParams.setMargins(actionParams.leftMargin, actionParams.topMargin + UiUtils.getStatusBarHeight(TheApplication.appContext), actionParams.rightMargin, actionParams.bottomMargin);
                bottomAction.setLayoutParams(actionParams);
            }
        }
        bottomAction.setOnClickListener(this);

        // 左右滑动图标
        slider = findView(R.id.tag_icon);
        slider.setOnClickListener(this);

        // Slide distance for both slider animators, 64 dp in pixels, e.g. 128 at density 2.
        sliderOffset = DeviceUtil.dpToPx(this.context, 64.0f);

        leftHint = findView(R.id.left_hint);
        rightHint = findView(R.id.right_hint);
    }

    // 仅在Activity未结束且正在显示时dismiss
    public final void dismissSafely() {
        // Dismisses only when the context is an Activity that is not finishing; with any other
        // context, or a null one, this never dismisses.
        boolean validContext = context != null && (context instanceof Activity) && !((Activity) context).isFinishing();
        if (validContext) {
            if (isShowing()) {
                dismiss();
            }
        }
    }

    // 解除引用
    @Override
    public final void dismiss() {
        // Clearing the cached params makes the next call to onPageScrolled() read the panels' layout params
        // again.
        if (rightParams != null) {
            rightParams = null;
        }

        if (leftParams != null) {
            leftParams = null;
        }

        // Dropping the adapter's back-reference stops it calling onFinish on a dismissed popup.
        if (pagerAdapter != null) {
            pagerAdapter.listener = null;
        }

        if (showAnimator != null) {
            // Listeners are removed before cancel, so cancelling does not run the hide animator's
            // end callback, which touches the slider.
            showAnimator.removeAllListeners();
            showAnimator.cancel();
            showAnimator = null;
        }

        if (hideAnimator != null) {
            hideAnimator.removeAllListeners();
            hideAnimator.cancel();
            hideAnimator = null;
        }

        super.dismiss();
    }

    /**
     * Returns null while root is unset; the constructor assigns root before any lookup.
     */
    private View findView(int id) {
        return root != null
                ? root.findViewById(id)
                : null;
    }

    // 缩放滑动左或者右的箭头和提示文字
    @Override
    public final void onPageScrolled(
            int position,
            // 滑动大小
            // 0~1
            float positionOffset, int positionOffsetPixels) {
        // 滑动页
        // 左滑到右时
        if (position == 0) {

            // 缩放左箭头
            if (leftParams == null) {
                // Only the page 0 → 1 transition is animated. The params objects are cached on the
                // first call and then changed in place on later calls.
                leftParams = (FrameLayout.LayoutParams) leftPanel.getLayoutParams();
                panelHeight = leftParams.height;
                panelWidth = leftParams.width;
            }
            // 滑出一部分后，隐藏左箭头
            if (positionOffset > 0.2) {
                if (leftHint.getVisibility() == View.VISIBLE) {
                    leftHint.setVisibility(View.INVISIBLE);
                    // Above offset 0.2 the left hint is hidden and the left alpha is forced to 0.
                    // The visibility check makes this happen once per crossing.
                    pagerAdapter.setLeftAlpha(0.0f);
                }
            } // 否则
            else {
                if (leftHint.getVisibility() == View.INVISIBLE) {
                    leftHint.setVisibility(View.VISIBLE);
                }
                // Fades the left arrow from 1 to 0 over the first fifth of the scroll, e.g. offset
                // 0.1 gives 1 − 0.5 = 0.5.
                pagerAdapter.setLeftAlpha(1 - positionOffset * 5);
            }

            // The left panel shrinks linearly with the offset, e.g. offset 0.25 on a 200 × 100
            // panel gives 150 × 75.
            leftParams.width = (int) (panelWidth * (1 - positionOffset));
            leftParams.height = (int) (panelHeight * (1 - positionOffset));
            leftPanel.setLayoutParams(leftParams);

            // 缩放右箭头
            if (rightParams == null) {
                rightParams = (FrameLayout.LayoutParams) rightPanel.getLayoutParams();
            }
            // 快要到下一页时，显示右箭头
            if (positionOffset < 0.8) {
                if (rightHint.getVisibility() == View.VISIBLE) {
                    rightHint.setVisibility(View.INVISIBLE);
                    pagerAdapter.setRightAlpha(0.0f);
                }
            } else {
                if (rightHint.getVisibility() == View.INVISIBLE) {
                    rightHint.setVisibility(View.VISIBLE);
                }
                // Mirrors the left fade over the last fifth of the scroll, e.g. offset 0.9 gives 1
                // − 0.1 × 5 = 0.5, reaching 1 at offset 1.
                pagerAdapter.setRightAlpha(1 - (1 - positionOffset) * 5);
            }

            // The right panel grows towards the left panel's cached size, so the two widths add up
            // to the full width, give or take int truncation.
            rightParams.width = (int) (panelWidth * positionOffset);
            rightParams.height = (int) (panelHeight * positionOffset);
            rightPanel.setLayoutParams(rightParams);
        }
    }

    // 要选中引导页
    // 并相应隐藏/显示左右箭头，底部“继续”，动画隐藏/显示滑块
    @Override
    public final void onPageSelected(int position) {
        if (position == 0) {
            leftPanel.setVisibility(View.VISIBLE);
            rightPanel.setVisibility(View.INVISIBLE);
            bottomAction.setVisibility(View.VISIBLE);
            rightHint.setVisibility(View.INVISIBLE);
            leftHint.setVisibility(View.VISIBLE);

            // Created once and reused. Its end callback hides the slider, so the slider stays
            // hidden after sliding down by sliderOffset.
            if (hideAnimator == null) {
                hideAnimator = ObjectAnimator.ofFloat(slider, "translationY", new float[] {
                        0,
                        sliderOffset });
                hideAnimator.setDuration(TRANSLATION_DURATION);
                hideAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        slider.setVisibility(View.INVISIBLE);
                    }
                });
            }

            // Stopping the opposite animator keeps the two from both driving translationY.
            // Cancelling and restarting this one means a repeated selection replays the slide from
            // its start value.
            if (showAnimator != null && showAnimator.isRunning()) {
                showAnimator.cancel();
            }
            hideAnimator.cancel();
            hideAnimator.start();
        }
        // 到了第二页
        else if (position == 1) {
            rightPanel.setVisibility(View.VISIBLE);
            leftPanel.setVisibility(View.INVISIBLE);
            bottomAction.setVisibility(View.INVISIBLE);
            rightHint.setVisibility(View.VISIBLE);
            leftHint.setVisibility(View.INVISIBLE);

            if (showAnimator == null) {
                showAnimator = ObjectAnimator.ofFloat(slider, "translationY", new float[] {
                        sliderOffset,
                        0 });
                showAnimator.setDuration(TRANSLATION_DURATION);
                showAnimator.setInterpolator(new OvershootInterpolator());
                showAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        slider.setVisibility(View.VISIBLE);
                    }
                });
            }

            // Cancelling a running hide animator runs its end callback and sets the slider
            // INVISIBLE; the show animator's start callback then makes it visible again, so this
            // order must stay.
            if (hideAnimator != null && hideAnimator.isRunning()) {
                hideAnimator.cancel();
            }
            showAnimator.cancel();
            showAnimator.start();
        }

        // Any selected page, including 2, resets both arrows to fully opaque, undoing fades left
        // by onPageScrolled.
        pagerAdapter.setLeftAlpha(1);
        pagerAdapter.setRightAlpha(1);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onClick(View v) {
        // Taps do nothing unless PermissionChecker.isGranted() is true. Only the left panel,
        // bottom action and slider have this listener.
        if (PermissionChecker.isGranted()) {
            switch (v.getId()) {
                case R.id.left_panel:
                {
                    // 滑向第二页
                    pager.setCurrentItem(1, true);
                }
                    break;
                case R.id.bottom_guide_action:
                case R.id.tag_icon:
                {
                    // 隐藏本视图
                    dismissSafely();
                    // 发送事件
                    AppContext.getBus().post(new GuideDismissEvent());
                }
                    break;
                default:
            }
        }
    }

    // 引导页结束
    // 切换到第三页
    @Override
    public final void onFinish() {
        // Called by GuidePagerAdapter through PageListener. When permission is granted it scrolls
        // to page 2, which onPageSelected handles only by resetting the arrow alphas.
        if (PermissionChecker.isGranted()) {
            pager.setCurrentItem(2, true);
        }
    }
}
