/*
 * Shows the dialog_about layout as a dialog that closes when its ok view is clicked, with the
 * dialog itself acting as that view's click listener.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

// 点击按钮后消失的对话框
public final class AboutDialog extends BaseDialog implements View.OnClickListener {

    public AboutDialog(Context context) {
        super(context);
    }

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_about);
        findViewById(R.id.ok).setOnClickListener(this);
    }

    @Override
    public final void onClick(View v) {
        dismiss();
    }
}
