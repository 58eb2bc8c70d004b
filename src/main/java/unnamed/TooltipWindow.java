/*
 * A popup tooltip made of a single centred white text view on a BubbleDrawable background. The
 * arrow position is passed straight on to the drawable, and both popup dimensions wrap the text.
 * Clicking the text calls the public listener, if one is set. Exceptions thrown while showing the
 * popup are swallowed.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Define tooltip appearance
 */
public final class TooltipWindow extends PopupWindow {
  private final TextView textView;
  public OnTooltipClickListener listener;

  public TooltipWindow(Context context) {
    // 0.5 centres the arrow under the bubble.
    this(context, 0.5f);
  }

  public TooltipWindow(Context context, float arrowPosition) {
    super(context);
    this.textView = new TextView(context);
    this.textView.setTextColor(Color.WHITE);
    this.textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
    this.textView.setGravity(Gravity.CENTER);
    // The drawable's getPadding() insets the text by its shadow and content padding.
    this.textView.setBackgroundDrawable(new BubbleDrawable(context, arrowPosition));
    this.textView.setLayoutParams(new ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.WRAP_CONTENT,
        ViewGroup.LayoutParams.WRAP_CONTENT));
    setContentView(this.textView);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
    // A null popup background means only the bubble shape is visible.
    setBackgroundDrawable(null);
    setOutsideTouchable(true);
    this.textView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The listener is a public field and may be null, in which case clicks are ignored.
        if (listener != null) {
          listener.onTooltipClick(TooltipWindow.this);
        }
      }
    });
  }

  public final void setTooltipText(String value) {
    this.textView.setText(value);
    // update() re-applies the popup's state while it is showing, so the new text is laid out.
    update();
  }

  @Override
  public final void showAtLocation(View parent, int gravity, int x, int y) {
    try {
      // For example, showing against a parent whose window is not attached throws, and here that
      // simply leaves the tooltip hidden.
      super.showAtLocation(parent, gravity, x, y);
    } catch (Exception ignore) {
      // ignore exceptions
    }
  }

  /**
   * Receives the popup that was clicked, so one listener can serve several tooltips.
   */
  public interface OnTooltipClickListener {
    void onTooltipClick(PopupWindow window);
  }
}
