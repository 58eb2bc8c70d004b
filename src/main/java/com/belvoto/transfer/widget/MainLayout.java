/*
 * Runs a device-transfer screen inflated from main_layout: a radar of nearby devices, a header
 * that slides in and out, an action panel of prompts, a bottom panel, and a send-time counter.
 * Geometry that depends on layout is measured once, in two self-removing global-layout listeners,
 * then handed to the radar and the bottom panel. Delayed and periodic work goes through one
 * CallbackHandler, whose handleMessage dispatches codes 1 to 4, including the 15-second retry
 * prompt (2) and the send-counter tick (3). A Timer task posts tick messages while sending rather
 * than touching views from the timer thread. Mode 1 shows the mode view and action-panel prompts
 * and starts with the header hidden; mode 2 shows the send-connect title and hides the action
 * panel.
 */
package com.belvoto.transfer.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvoto.transfer.R;

import java.util.Timer;
import java.util.TimerTask;

import unnamed.AvatarUtil;
import unnamed.CallbackHandler;
import unnamed.DeviceInfo;
import unnamed.DeviceUtil;
import unnamed.GradientDividerDrawable;
import unnamed.UiUtils;
import unnamed.StatsTracker;

public class MainLayout extends RelativeLayout implements View.OnClickListener, RadarView.OnStateChangeListener, CallbackHandler.HandlerCallback {
    /**
     * Measured in the first layout pass and used to park the header above its slot while
     * headerHidden is set.
     */
    private int headerHeight;

    /**
     * Bottom of the header spacer plus top padding, set in the layout listener; expandPanel moves
     * the radar's bottom edge here and the bottom panel fills the space below it.
     */
    private int panelBottom;
    public HostPhotoListener hostPhotoListener;
    public View cancelView;
    public View modeView;
    public CallbackHandler handler;
    private View headerView;
    View headerSpacer;
    private TextView titleText;
    private TextView statusText;
    private TextView sendDataText;
    private View retryView;
    private View actionPanel;
    private TextView actionTitle;
    private TextView actionDescr;
    public ImageView hostAvatar;
    public TextView hostNameText;
    public RadarView radarView;
    private View bottomPanel;
    View hostPhotoView;
    /**
     * 1 while searching and 2 after expandPanel; the retry prompt and its re-arming only act in
     * state 1.
     */
    public int state = 1;
    private boolean retryEnabled = true;

    /**
     * When false, setTimerRunning ignores requests to start sending but still honours requests to
     * stop.
     */
    public boolean sendDataAndTimeEnabled = true;
    public Timer timer;
    /**
     * Counts ticks of a tenth of a second each; only message 3 increments it.
     */
    private int sendDataTime;
    private SendTimerTask timerTask;
    public boolean sendingActive;
    /**
     * Set by each handled tick and cleared on start; stopping posts one extra tick only when none
     * arrived, so a send stopped after 50 ms still shows 0.1.
     */
    private boolean sendDataPending;

    public int mode = 1;
    /**
     * True means the header is, or after first layout will be, translated up by its own height.
     */
    private boolean headerHidden;
    public Context context;
    public String hostName;
    /**
     * showHeader does nothing until this is true; setWaiting(true) sets it, as does hideHeader
     * when a retry prompt was pending.
     */
    private boolean searchShown = false;
    /**
     * Both animators are kept so a new animation can cancel the running one instead of fighting
     * it.
     */
    private ValueAnimator photoAnimator = null;
    private ObjectAnimator headerAnimator;

    public MainLayout(Context context, int mode)
    {
        this(context, null, mode);
    }

    public MainLayout(Context context, AttributeSet attrs,  int mode)
    {
        this(context, attrs, mode, (byte) 0);
    }
    /**
     * Both public constructors end here; the byte argument is not read.
     */
    private MainLayout(Context context, AttributeSet attrs,  int mode, byte dummy)
    {
        super(context, attrs, 0);
        this.mode = mode;
        handler = new CallbackHandler(this);
        this.context = context;
        inflate(context, R.layout.main_layout, this);

        setFitsSystemWindows(true);
        setBackgroundDrawable(GradientDividerDrawable.getInstance());

        hostAvatar = (ImageView)findViewById(R.id.avatar_img);
        retryView = findViewById(R.id.retry);
        retryView.setOnClickListener(this);
        cancelView = findViewById(R.id.cancel);
        modeView = findViewById(R.id.mode);
        // The mode view is only shown in mode 1.
        modeView.setVisibility(1 == mode ? VISIBLE : GONE);
        titleText = (TextView) findViewById(R.id.title);
        hostNameText = (TextView) findViewById(R.id.host_name);
        headerView = findViewById(R.id.footer);
        // The header's height is only known after layout; the listener removes itself so it runs
        // once.
        headerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                headerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);

                headerHeight = headerView.getHeight();
                // In mode 1 headerHidden was already set in the constructor, so the header starts
                // shifted up by its height, e.g. -120 for a 120 px header.
                if(headerHidden)
                    headerView.setTranslationY(-headerHeight);

                // show the retry button if nothing was found within 15 seconds
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 15000L);
            }
        });

        findViewById(R.id.settings).setOnClickListener(this);
        headerSpacer = findViewById(R.id.footer_spacer);
        statusText = (TextView) findViewById(R.id.status);
        sendDataText = (TextView)findViewById(R.id.send_data);

        bottomPanel = findViewById(R.id.bottom_panel);
        hostPhotoView = findViewById(R.id.host_photo_container);

        radarView = (RadarView) findViewById(R.id.radar);
        radarView.setOnStateChangeListener(this);

        getResources();
        hostAvatar.setImageResource(AvatarUtil.getAvatarRes(context));
        hostName = AvatarUtil.getAccountName(context);
        // The name is shown in quotes; setWaiting(false) restores this same text.
        hostNameText.setText("\"" + hostName + "\"");

        actionPanel = findViewById(R.id.action_panel);
        actionTitle = (TextView)findViewById(R.id.action_title);
        actionDescr = (TextView)findViewById(R.id.action_descr);

        if (2 == mode) {
            titleText.setText(getResources().getString(R.string.send_connect));
            actionPanel.setVisibility(GONE);
        } else {
            headerHidden = true;
        }

        state = 1;


        // A second one-shot listener waits for the full layout before measuring positions for the
        // radar and panels.
        getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public final void onGlobalLayout() {
                getViewTreeObserver().removeGlobalOnLayoutListener(this);

                Rect innerRect = new Rect(), outerRect = new Rect();
                hostAvatar.getGlobalVisibleRect(innerRect);
                hostPhotoView.getGlobalVisibleRect(outerRect);

                // The action panel starts a quarter of the layout height below its slot, e.g. 400
                // px for a 1600 px layout; onChangeHeadPosition resets it to 0.
                actionPanel.setTranslationY(getHeight() / 4);
                if (1 == mode)
                    actionPanel.setVisibility(VISIBLE);
                // The radar gets the photo container's bounds in its parent's coordinates, not the
                // global ones.
                radarView.setHostPhotoRect(new Rect(hostPhotoView.getLeft(), hostPhotoView.getTop(), hostPhotoView.getRight(), hostPhotoView.getBottom()));

                innerRect = new Rect();
                findViewById(R.id.offset_view).getGlobalVisibleRect(innerRect);
                outerRect = new Rect();
                getGlobalVisibleRect(outerRect);

                // global coordinates include the status bar when it is translucent
                int y = innerRect.centerY() - outerRect.top - (DeviceUtil.hasTranslucentStatus() ? UiUtils.getStatusBarHeight(getContext()) : 0);
                radarView.setWaveCenter(innerRect.centerX(), y);
                // Example: spacer bottom 300 and top padding 48 give panelBottom 348.
                panelBottom = headerSpacer.getBottom() + getPaddingTop();
                headerSpacer.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) bottomPanel.getLayoutParams();
                // With a 1600 px layout that makes the bottom panel 1252 px tall, starting at top
                // margin 300 below the padding.
                layoutParams.height = getHeight() - panelBottom;
                layoutParams.topMargin = headerSpacer.getBottom();
                bottomPanel.setLayoutParams(layoutParams);
            }
        });

        // Cancelled and nulled on detach, which is why setTimerRunning checks it for null.
        timer = new Timer();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();
        // Dropping the handler's pending messages on detach stops delayed retry prompts and timer
        // ticks from touching views after removal; the timer's thread and tick task end with it, and
        // no tick is scheduled after.
        if(handler != null)
            handler.release();
        if(timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    public int getSendDataTime() {
        return sendDataTime;
    }

    /**
     * Switches to state 2 from any other state and returns true; when already in state 2 it does
     * nothing and returns false. It hides the header and action panel, sets radar state 3 and
     * slides the radar down.
     */
    public final boolean expandPanel() {
        if (2 != state) {
            hideHeader();
            actionPanel.setVisibility(GONE);
            state = 2;
            radarView.setState(3);
            final float startY = radarView.getTranslationY();
            // This is the distance that moves the radar's bottom edge down to panelBottom,
            // measured from its current translation startY.
            final float distance = panelBottom - radarView.getBottom() - startY;
            bottomPanel.setVisibility(VISIBLE);
            // The 0-to-1 int animator is used only for its fraction; the 200 ms slide starts after
            // a 150 ms delay.
            ValueAnimator animator = ValueAnimator.ofInt(0, 1).setDuration(200L);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    radarView.setTranslationY(startY + distance * animation.getAnimatedFraction());
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // Pins the final translation when the animation ends.
                    radarView.setTranslationY(startY + distance);
                }
            });
            animator.setStartDelay(150L);
            animator.start();
            return true;
        }
        return false;
    }

    /**
     * Only a change of value acts. Enabling re-arms the 15-second prompt only while searching;
     * disabling cancels a pending prompt and hides the retry button.
     */
    public void setRetryButtonEnabled(boolean doEnable) {
        if (doEnable != retryEnabled) {
            retryEnabled = doEnable;

            if (retryEnabled) {
                if (state == 1) {
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 15000L);
                }
            } else {
                handler.removeMessages(2);
                setWaiting(false);
            }
        }
    }

    /**
     * true shows the retry button, moves the host photo once per radar (guarded by
     * headPositionChanged), shows the header and switches the host line to the searching text;
     * false hides the retry button and restores the quoted host name.
     */
    public final void setWaiting(boolean waiting) {
        retryView.setVisibility(waiting ? VISIBLE : GONE);

        if(waiting) {
            searchShown = true;
            if (!radarView.headPositionChanged) {
                radarView.headPositionChanged = true;
                onChangeHeadPosition();
            }

            // showHeader calls setWaiting(true) back, but by then headerHidden is already false,
            // so the nested call does not recurse again.
            showHeader();

            hostNameText.setText(R.string.looking_for_device);

            if (1 == mode) {
                actionTitle.setText(R.string.please_keep_visible);
                actionDescr.setVisibility(GONE);
                actionPanel.setVisibility(VISIBLE);
            }
        } else {
            hostNameText.setText("\"" + hostName + "\"");
        }
    }

    /**
     * Once a search has been shown, slides a hidden header back to translation 0 over 500 ms,
     * shows the retry state and re-arms the 15-second prompt.
     */
    public final void showHeader() {
        if(searchShown) {
            if (1 == mode) {
                titleText.setText(R.string.looking);
            }

            if(headerHidden) {
                headerHidden = false;
                if(headerAnimator != null) headerAnimator.cancel();
                // Animates from the current translation, so a header cancelled halfway continues
                // from where it stopped.
                headerAnimator = ObjectAnimator.ofFloat(headerView, "translationY", 0f).setDuration(500);
                headerAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public final void onAnimationEnd(Animator animator) {
                        if (1 == mode) {
                            actionTitle.setText(R.string.please_keep_visible);
                            actionDescr.setVisibility(GONE);
                            actionPanel.setVisibility(VISIBLE);
                        }
                    }

                });
                headerAnimator.start();
                setWaiting(true);
                handler.removeMessages(2);
                handler.sendEmptyMessageDelayed(2, 15000L);
            }
        }
    }

    /**
     * Sets headerHidden even before layout, when the height is still 0, so the first layout
     * listener applies the offset instead of the animation.
     */
    public final void hideHeader() {
        headerHidden = true;
        if(headerAnimator != null) headerAnimator.cancel();
        if(headerView.getHeight() != 0) {
            headerAnimator = ObjectAnimator.ofFloat(headerView, "translationY", -headerView.getHeight()).setDuration(500);
            headerAnimator.start();
            setWaiting(false);
            // A pending prompt means the search was under way; marking it shown lets a later
            // showHeader bring the header back, and the prompt is dropped.
            if(handler.hasMessages(2)) {
                searchShown = true;
                handler.removeMessages(2);
            }
        }
    }

    public void setOnClickHostPhotoListener(HostPhotoListener listener) {
        hostPhotoListener = listener;
    }

    public void setSendDataAndTimeEnabled(boolean enabled) {
        if (sendDataAndTimeEnabled != enabled) {
            sendDataAndTimeEnabled = enabled;
        }
    }

    /**
     * Synchronized on this layout so start and stop calls run one at a time. Repeating the current
     * value does nothing; any old task is cancelled first, so at most one task ticks.
     */
    public final synchronized void setTimerRunning(boolean sending) {
        if (sendDataAndTimeEnabled || !sending) {
            if (sendingActive != sending) {
                sendingActive = sending;
                if (timerTask != null) {
                    timerTask.cancel();
                    timerTask = null;
                }

                if (sending) {
                    sendDataPending = false;
                    if (timer != null) {
                        timerTask = new SendTimerTask();
                        // A 100 ms delay and period give about ten ticks a second, matching the
                        // tenths shown by message 3.
                        timer.schedule(timerTask, 100L, 100L);
                    }
                } else if (!sendDataPending)
                    handler.sendEmptyMessage(3);
            }
        }
    }


    @Override
    public void onReadyConnect(DeviceInfo deviceInfo) {
        if (1 == mode) {
            actionTitle.setText(String.format(getResources().getString(R.string.s_want_to_connect), deviceInfo.name));
            if (DeviceUtil.isTapHintNeeded(getContext())) {
                actionDescr.setText(R.string.please_tap);
                actionDescr.setVisibility(VISIBLE);
            } else {
                actionDescr.setVisibility(GONE);
            }
            actionPanel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onAllDeviceLost()
    {
        // Acts only in mode 1 and only before any search has been shown.
        if (!searchShown && 1 == mode) {
            actionTitle.setText(2131296960);
            actionDescr.setVisibility(GONE);
            actionPanel.setVisibility(VISIBLE);
        }
    }

    @Override
    public void onCancelConnect(DeviceInfo deviceInfo)
    {
        actionPanel.setVisibility(GONE);
    }

    @Override
    public void onAddDevice(DeviceInfo deviceInfo) {
        actionPanel.setVisibility(GONE);
    }

    @Override
    public void onChangeHeadPosition() {
        actionPanel.setVisibility(GONE);
        actionPanel.setTranslationY(0.0F);
        radarView.setWaveRunning(false);

        Rect photoRect = new Rect();
        hostPhotoView.getGlobalVisibleRect(photoRect);

        Rect avatarRect = new Rect();
        hostAvatar.getGlobalVisibleRect(avatarRect);

        final int radarHeadY = photoRect.centerY();
        final int offsetY = getHeight() * 3 / 4;
        final int targetY = offsetY + photoRect.centerY() - avatarRect.centerY();

        // Cancelling fires the cancel listener, which resets the translation to 0 before the new
        // animator reads its start value.
        if (photoAnimator != null) {
            photoAnimator.cancel();
        }

        photoAnimator = ObjectAnimator.ofFloat(hostPhotoView, "translationY", hostPhotoView.getTranslationY(), targetY - radarHeadY).setDuration(500L);
        photoAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public final void onAnimationEnd(Animator animator) {
                Point waveCenterPoint = radarView.getWaveCenter();
                // Shifts the wave centre by the same amount as the photo so the restarted waves
                // follow it.
                waveCenterPoint.y += targetY - radarHeadY;
                radarView.setWaveCenter(waveCenterPoint.x, waveCenterPoint.y);
                radarView.startWave();
            }

            @Override
            public final void onAnimationCancel(Animator animator) {
                hostPhotoView.setTranslationY(0.0F);
            }
        });
        photoAnimator.start();
    }

    @Override
    public void onClick(View v)
    {
        // Every click is ignored while no listener is set.
        if (hostPhotoListener != null) {
            switch (v.getId()) {
                case R.id.settings:
                    hostPhotoListener.onSettingsClick();
                    StatsTracker.record(4359);
                    break;
                case R.id.retry:
                    // Retry hides the button, restarts the 15-second wait, tells the listener and,
                    // in mode 1, shows the prompt again.
                    setWaiting(false);
                    handler.removeMessages(2);
                    handler.sendEmptyMessageDelayed(2, 15000L);
                    hostPhotoListener.onRetryClick();
                    if (1 == mode) {
                        actionTitle.setText(2131296960);
                        actionDescr.setVisibility(GONE);
                        actionPanel.setVisibility(VISIBLE);
                    }
                    break;
            }
        }
    }

    public RadarView getRadarView() {
        return radarView;
    }

    @Override
    public final void handleMessage(Message message) {
        switch(message.what) {
            case 1:
                radarView.setState(2);
                break;
            case 2:
                // The prompt is skipped if retry was disabled, the panel was expanded or the radar
                // has found a device meanwhile.
                if (retryEnabled && state == 1 && !radarView.hasDevices())
                    setWaiting(true);
                break;
            case 3:
                // elapsed time is counted in tenths of a second
                ++sendDataTime;
                // Example: 23 ticks display as 2.3.
                sendDataText.setText(String.format("%.1f", sendDataTime * 1.0f / 10));
                sendDataPending = true;
                break;
            case 4:
                // Calls toString on obj, so a code-4 message needs a non-null obj.
                statusText.setText(message.obj.toString());
                break;
        }
    }


    /**
     * Runs on the Timer's own thread and only posts message 3; the handler does the view update.
     */
    final class SendTimerTask extends TimerTask {
        @Override
        public final void run() {
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Receives the settings and retry clicks that onClick forwards.
     */
    public static interface HostPhotoListener {
        public void onSettingsClick();

        public void onRetryClick();
    }
}
