package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.belvoto.transfer.TheApplication;

/**
 * Base of the app's plain dialogs: no title, and a window as wide as the screen less a margin,
 * as high as getLayoutHeight() says.
 */
public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar);
        // The window feature must be requested before any content is set, hence in the
        // constructor.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Leaves 16dp each side. On a 1080 px screen at density 3 this is 1080 - 96 = 984 px.
        params.width = TheApplication.screenWidth - DeviceUtil.dpToPx(getContext(), 32F);
        params.height = getLayoutHeight();
        window.setAttributes(params);
    }

    protected int getLayoutHeight() {
        // Subclasses override this to give a fixed height.
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }
}
