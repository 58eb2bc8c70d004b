/*
 * Shows a tip layout; its OK button dismisses the dialog and then asks SafFileHelper to request
 * access through the parent activity. Showing the dialog and leaving it with Back are each
 * recorded in StatsTracker.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;

/**
 * Dialog that show tip
 */
public final class TipDialog extends BaseDialog {
  private View dismissView;
  private View contentView;
  private ImageView illustrationView;
  private Activity activity;

  public TipDialog(Activity parent) {
    super(parent);
    // Kept because the OK handler passes this activity to requestAccess.
    this.activity = parent;
    setContentView(R.layout.dialog_tip);

    this.dismissView = findViewById(R.id.tip_ok);
    this.contentView = findViewById(R.id.tip_content);
    this.illustrationView = (ImageView) findViewById(R.id.tip_illustration);

    this.dismissView.setOnClickListener(new View.OnClickListener() {
      @Override
      public final void onClick(View v) {
        // The dialog is dismissed first, then the access request is started.
        dismiss();
        SafFileHelper.getInstance();
        SafFileHelper.requestAccess(activity);
      }
    });
  }

  @Override
  public final void show() {
    super.show();
    StatsTracker.record(4233);
  }

  @Override
  public final void onBackPressed() {
    super.onBackPressed();
    StatsTracker.record(4234);
  }
}
