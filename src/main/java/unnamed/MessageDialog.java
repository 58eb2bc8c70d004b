package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvoto.transfer.TheApplication;
import com.belvoto.transfer.widget.PaddingCheckBox;

import common.widget.MaterialDialogButton;

/**
 * Message dialog with a title, a message, two buttons and a check row
 */
public final class MessageDialog extends Dialog implements View.OnClickListener {
  /**
   * Cached across instances after the first onCreate.
   */
  private static int sideMargin;

  /**
   * Exposed so callers can read or hide the check row and its state.
   */
  public final View checkRow;
  public final PaddingCheckBox checkBox;

  private TextView titleView;
  private TextView messageView;
  private MaterialDialogButton positiveButton;
  private MaterialDialogButton negativeButton;

  private View.OnClickListener positiveListener;
  private View.OnClickListener negativeListener;
  private boolean dismissOnPositiveClick = true;
  private boolean dismissOnNegativeClick = true;

  private final Resources resources;

  /**
   * Creates a {@link MessageDialog} with the theme {@link R.style#theme_dialog_message} and the
   * layout {@link R.layout#dialog_message}.
   *
   * @param context Context
   */
  public MessageDialog(Context context) {
    super(context, R.style.theme_dialog_message);
    this.resources = context.getResources();
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    setContentView(R.layout.dialog_message);
    this.titleView = (TextView) this.findViewById(R.id.dialog_title);
    this.messageView = (TextView) this.findViewById(R.id.dialog_message);
    this.positiveButton = (MaterialDialogButton) this.findViewById(R.id.positive_rb);
    this.positiveButton.setOnClickListener(this);
    this.negativeButton = (MaterialDialogButton) this.findViewById(R.id.negative_rb);
    this.negativeButton.setOnClickListener(this);

    this.checkRow = this.findViewById(R.id.import_as_copy);
    this.checkRow.setOnClickListener(this);
    this.checkBox = (PaddingCheckBox) this.findViewById(R.id.checkbox);
  }

  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (sideMargin == 0) {
      sideMargin = getContext().getResources().getDimensionPixelSize(R.dimen.dialog_side_margins);
    }

    final Window window = this.getWindow();
    final WindowManager.LayoutParams lp = window.getAttributes();
    // Width is the screen width minus both side margins, e.g. 1080 - 2*48 = 984 px.
    lp.width = TheApplication.screenWidth - sideMargin * 2;
    lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
    window.setAttributes(lp);
    this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    this.setCanceledOnTouchOutside(true);
    this.setCancelable(true);
  }

  /**
   * Set title content
   *
   * @param resId Resource id of the title content
   * @return The same dialog instance
   */
  public final MessageDialog setTitleRes(int resId) {
    // Showing a title makes the title view visible.
    return setTitleText(this.resources.getString(resId));
  }

  /**
   * Set title content
   *
   * @param titleText The title content
   * @return The same dialog instance
   */
  public final MessageDialog setTitleText(String titleText) {
    this.titleView.setText(titleText);
    this.titleView.setVisibility(View.VISIBLE);
    return this;
  }

  /**
   * Load the resource string and set message content
   *
   * @param resId Resource id of the message content
   * @return The same dialog instance
   */
  public final MessageDialog setMessageRes(int resId) {
    return setMessageText(resources.getString(resId));
  }

  /**
   * Set message content directly
   *
   * @param message The message content
   * @return The same dialog instance
   */
  public final MessageDialog setMessageText(CharSequence message) {
    // Replace special string representing line break with real line feed
    this.messageView.setText(message.toString().replace("\\n", "\n"));
    return this;
  }

  /**
   * Load the resource string and set the positive button label
   *
   * @param resId    Resource id of text label of the positive button
   * @param listener Click callback of the positive button
   * @return The same dialog instance
   */
  public final MessageDialog setPositiveRes(int resId, View.OnClickListener listener) {
    return setPositiveButton(this.resources.getString(resId), listener);
  }

  /**
   * Set positive button directly
   *
   * @param text     Text label of the positive button
   * @param listener Click callback of the positive button
   * @return The same dialog instance
   */
  public final MessageDialog setPositiveButton(String text, View.OnClickListener listener) {
    this.positiveButton.setText(text);
    this.positiveListener = listener;
    // The positive button becomes visible only when a label is set.
    this.positiveButton.setVisibility(View.VISIBLE);
    return this;
  }

  public final MessageDialog setNegativeResWithColor(int resId, int textColor, View.OnClickListener listener) {
    return setNegativeButton(this.resources.getString(resId), textColor, listener);
  }

  /**
   * Load the resource string and set the negative button label
   *
   * @param resId    Resource id of text label of the negative button
   * @param listener Click callback of the negative button
   * @return The same dialog instance
   */
  public final MessageDialog setNegativeRes(int resId, View.OnClickListener listener) {
    // -1 means keep the current text color, which also means the color 0xFFFFFFFF (opaque white)
    // cannot be chosen.
    return setNegativeButton(this.resources.getString(resId), -1, listener);
  }

  /**
   * Set negative button directly
   *
   * @param text      Text label of the negative button
   * @param textColor label color, -1 keeps the current color
   * @param listener  Click callback of the negative button
   * @return The same dialog instance
   */
  private MessageDialog setNegativeButton(String text, int textColor, View.OnClickListener listener) {
    // Unlike the positive setter, visibility is left unchanged.
    this.negativeButton.setText(text);
    if (textColor != -1) {
      this.negativeButton.setTextColor(textColor);
    }
    this.negativeListener = listener;
    return this;
  }

  @Override
  public final void onClick(View v) {
    switch (v.getId()) {
      case R.id.positive_rb:
        // Dismiss happens before the listener runs, so the listener sees a closed dialog.
        if (this.dismissOnPositiveClick) {
          this.dismiss();
        }
        if (this.positiveListener != null) {
          this.positiveListener.onClick(v);
        }
        break;
      case R.id.negative_rb:
        if (this.dismissOnNegativeClick) {
          this.dismiss();
        }

        if (this.negativeListener != null) {
          this.negativeListener.onClick(v);
        }
        break;
      case R.id.import_as_copy:
        // Tapping anywhere on the row toggles the checkbox.
        this.checkBox.toggle();
        break;
      default:
        break;
    }
  }
}
