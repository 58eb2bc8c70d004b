/*
 * Lets the user rate the app and send feedback from one dialog. The constructor inflates the
 * layout, fills a tag cloud with preset tags and sets a rounded avatar. Every button click is
 * ignored unless PermissionChecker reports permission. The positive button flips the header over
 * to the input area and then opens the keyboard. The negative button notifies the listener and
 * closes. The send button joins the typed text and the selected tags with "|", passes the result
 * to FeedbackSender only if it is non-empty, and closes only in that case. onStop clears the
 * sender's callback.
 */
package unnamed;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.belvoto.transfer.TheApplication;

import common.widget.TagCloudLinkView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Dialog for sending feedback
 */
public final class FeedbackDialog extends Dialog implements View.OnClickListener {
  /**
   * Static, so the dimension is read once on the first onCreate and then reused by every instance.
   */
  private static int sideMargin;

  private View headerView;
  private View footerView;
  public EditText input;

  private DialogListener listener;
  /**
   * Application context, used for the sender, the keyboard toggling and the toasts.
   */
  private Context appContext = TheApplication.context;

  private TagCloudLinkView tagCloud;

  private FeedbackSender feedbackSender;

  /**
   * Constructs a new feedback dialog with the layout {@code dialog_feedback}.
   *
   * @param context  Context
   * @param listener Callback of the dialog,
   */
  public FeedbackDialog(Context context, DialogListener listener) {
    super(context);
    this.feedbackSender = new FeedbackSender(this.appContext);
    // Android needs window features requested before setContentView adds content.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_feedback);

    this.headerView = findViewById(R.id.header);
    this.footerView = findViewById(R.id.send);

    this.tagCloud = (TagCloudLinkView) findViewById(R.id.feedback_cloud_view);
    this.input = (EditText) findViewById(R.id.feedback_input);

    // Feedback content preset tags
    final List<String> presetTags = new ArrayList<>();
    // Copied into a new list so that adding the four fallback strings when the presets are empty
    // never changes FeedbackTags.PRESET_TAGS.
    presetTags.addAll(FeedbackTags.PRESET_TAGS);
    if (presetTags.isEmpty()) {
      presetTags.add(AppResources.getStringById(R.string.feedback_item_effect));
      presetTags.add(AppResources.getStringById(R.string.feedback_item_outside));
      presetTags.add(AppResources.getStringById(R.string.feedback_content_not_found));
      presetTags.add(AppResources.getStringById(R.string.menu_about));
    }
    this.tagCloud.setTags(presetTags);

    this.listener = listener;

    // An OutOfMemoryError while decoding or wrapping the avatar is swallowed, so the image view
    // keeps whatever the layout gave it.
    try {
      final Bitmap bitmap = BitmapFactory.decodeResource(AppResources.getAppResources(),
          R.drawable.ic_about);
      final ImageView avatarView = (ImageView) this.findViewById(2131624489);
      final RoundedBitmapDrawable drawable = new RoundedBitmapDrawable(
          bitmap, DeviceUtil.dpToPx(context, 2), false);
      avatarView.setImageDrawable(drawable);
    } catch (OutOfMemoryError ignore) {
    }

    findViewById(R.id.positive_rb).setOnClickListener(this);
    findViewById(R.id.negative_rb).setOnClickListener(this);
    findViewById(R.id.cancel).setOnClickListener(this);
    findViewById(R.id.feedback_send_btn).setOnClickListener(this);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (sideMargin == 0) {
      sideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_side_margins);
    }

    final Window window = this.getWindow();
    final WindowManager.LayoutParams lp = window.getAttributes();
    // Width is the screen width minus the margin on both sides; for example 1080 - 2 * 48 = 984
    // px.
    lp.width = TheApplication.screenWidth - sideMargin * 2;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    // A transparent window background lets only the layout's own background show.
    this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.setCanceledOnTouchOutside(true);
    this.setCancelable(true);
  }

  @Override
  protected final void onStop() {
    super.onStop();
    if (this.feedbackSender != null) {
      // A send still in progress after the dialog stops then finds no callback set.
      this.feedbackSender.callback = null;
    }
  }

  @Override
  public final void onClick(View v) {
    // Every button, cancel included, is inert until permission is granted.
    if (!PermissionChecker.isGranted()) {
      return;
    }

    switch (v.getId()) {
      case R.id.positive_rb:
        UiUtils.startFlipAnimation(
            this.headerView, this.footerView,
            1,
            new AnimatorListenerAdapter() {
              @Override
              public final void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The dialog may have been dismissed while the animation ran, so focus and the
                // keyboard are applied only while it is still showing.
                if ((FeedbackDialog.this.input != null) && FeedbackDialog.this.isShowing()) {
                  FeedbackDialog.this.input.setFocusable(true);
                  CommonUtil.toggleSoftInput(FeedbackDialog.this.appContext, FeedbackDialog.this.input, true);
                }
              }
            });
        StatsTracker.record(4315);
        break;
      case R.id.negative_rb:
        // The listener is optional; the dialog closes either way.
        if (this.listener != null) {
          this.listener.onClick();
        }
        StatsTracker.record(4125);
        this.dismiss();
        break;
      case R.id.feedback_send_btn:
        StatsTracker.record(4316);
        // Hide the keyboard,
        CommonUtil.toggleSoftInput(this.appContext, this.input, false);

        final String feedback = this.input.getText().toString();
        final StringBuilder payload = new StringBuilder();

        // Combine input feedback
        if (!TextUtils.isEmpty(feedback)) {
          payload.append(feedback);
        }

        // Append selected preset tags
        Set<String> tags = null;
        if (this.tagCloud != null) {
          tags = this.tagCloud.getSelectedTags();
        }
        if ((tags != null) && !tags.isEmpty()) {
          for (String tag : tags) {
            if (!TextUtils.isEmpty(tag)) {
              payload.append("|");
              payload.append(tag);
            }
          }
        }

        // Send feedback if not empty
        final String message = payload.toString();
        final boolean existFeedback = !TextUtils.isEmpty(message);
        if (existFeedback) {
          final String ssid = "";
          final String devices = "";
          this.feedbackSender.doSendFeedback(devices, ssid, message);
        }

        // On success the dialog closes with a thank-you toast; otherwise it stays open and a
        // too-short toast is shown.
        if (existFeedback) {
          this.dismiss();
          UiUtils.showToastText(this.appContext, AppResources.getStringById(R.string.feedback_good));
        } else {
          UiUtils.showToastText(this.appContext, AppResources.getStringById(R.string.input_too_short));
        }
        break;
      case R.id.cancel:
        // Hide the keyboard and dismiss dialog
        StatsTracker.record(4124);
        // The keyboard is hidden before dismissing.
        CommonUtil.toggleSoftInput(this.appContext, this.input, false);
        this.dismiss();
        break;
      default:
        break;
    }
  }
}
