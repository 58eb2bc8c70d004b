/*
 * A full-screen search overlay. initView wires the input, the clear button and its container,
 * tints a clear icon, and shifts the search bar down. The popup watches its own input: it hides
 * the clear container while the text is empty and otherwise shows it with the tinted icon. Editor
 * actions, back-key releases and outside touches all end in a programmatic click on the clear
 * button. So the click listener a caller sets there decides what closing does.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

public final class SearchPopupWindow extends BasePopupWindow implements TextWatcher {

    public EditText inputView;
    public ImageView clearButton;
    /**
     * Assigned only after the base constructor returns, so it is still null while initView runs.
     */
    public Handler handler;
    public View clearContainer;

    private Bitmap clearIcon;

    /**
     * A field initializer, so this task exists only after initView has already run. It calls
     * toggleSoftInput with the input field and true.
     */
    public Runnable hideKeyboardTask = new Runnable() {
        @Override
        public void run() {
            CommonUtil.toggleSoftInput(context, inputView, true);
        }
    };

    public SearchPopupWindow(Context context, Handler handler) {
        super(context);
        this.handler = handler;
    }

    @Override
    protected void initView() {
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        inputView = (EditText) findView(R.id.input);
        inputView.addTextChangedListener(this);
        clearButton = (ImageView) findView(R.id.clear);
        clearContainer = findView(R.id.clear_container);
        // Tinted once here and reused for every change to non-empty text.
        clearIcon = UiUtils.tintBitmap(context, -2063528890,
                Color.parseColor("#444444"));

        // With an opaque status bar, the search bar only moves down 4 dp. Otherwise the status bar
        // height is added. For example, a 63 px bar plus 4 dp at density 3 (12 px) gives 75 px. On
        // this branch the context must be an Activity.
        if (!DeviceUtil.isStatusBarOpaque()) {
            int statusBarHeight = UiUtils.getStatusBarHeight((Activity) context);
            int topMargin = DeviceUtil.dpToPx(context, 4F);
            ViewUtils.setTranslationY(findView(R.id.search), statusBarHeight + topMargin);
        } else {
            ViewUtils.setTranslationY(findView(R.id.search), DeviceUtil.dpToPx(context, 4F));
        }

        inputView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int id, KeyEvent keyEvent) {
                // Any editor action clicks clear without emptying the input. Returning false lets
                // the editor's default handling run as well.
                clearButton.performClick();
                return false;
            }
        });
        inputView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    // Back is handled here on the input field rather than the content view. The
                    // event is left unconsumed.
                    closeSearch();
                }
                return false;
            }
        });
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int x = (int) motionEvent.getX();
                final int y = (int) motionEvent.getY();

                if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0)
                        || (x >= getWidth())
                        || (y < 0)
                        || (y >= getHeight()))) {
                    closeSearch();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    closeSearch();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * The input is emptied first, so afterTextChanged has already hidden the clear container
     * before the clear button's listener runs.
     */
    private void closeSearch() {
        clearInput();
        clearButton.performClick();
    }

    public void clearInput() {
        // Null sets empty text, which fires afterTextChanged with length 0.
        inputView.setText(null);
    }

    @Override
    protected int getLayoutId() {
        return 2130968882;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        if (s.length() == 0) {
            clearContainer.setVisibility(View.GONE);
            clearButton.setImageResource(-1211836812);
        } else {
            clearContainer.setVisibility(View.VISIBLE);
            clearButton.setImageBitmap(clearIcon);
        }
    }

}
