/*
 * A wrap-sized item menu. initView looks up the menu rows once and caches them, so callers can
 * toggle each row's visibility and relabel the compress text. One shared click listener is
 * attached to five rows plus the compress text. Releasing the back key calls the callback's
 * onCancel and then dismisses. A touch-down judged outside the content, or an outside-touch event,
 * dismisses without calling the callback.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Context menu for one item; sharePaths, isArchive, offsetX and offsetY are carried for the
 * caller and are not read here.
 */
public final class OptionsPopupWindow extends BasePopupWindow {

    private View openView;
    private View shareView;
    private View compressView;
    private View locateView;
    private View renameView;

    /**
     * The compress label. setCompressText relabels it, and it also receives the shared click
     * listener.
     */
    private TextView compressText;

    public Object sharePaths;
    public Object isArchive;
    public int offsetX;
    public int offsetY;
    /**
     * Must be set before the user can press back, because the key handler calls onCancel without
     * checking it.
     */
    public Callback callback;

    public OptionsPopupWindow(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return 2130968880;
    }

    @Override
    protected void initView() {
        setBackgroundDrawable(null);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        openView = findView(R.id.menu_preview);
        shareView = findView(R.id.menu_copy);
        compressView = findView(R.id.menu_delete);
        locateView = findView(R.id.menu_move);
        renameView = findView(R.id.menu_rename);
        compressText = (TextView) findView(2131624920);
        // Focusable in touch mode, so the content view can hold focus and receive the back key
        // through its key listener.
        getContentView().setFocusableInTouchMode(true);
        getContentView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK
                        && event.getAction() == KeyEvent.ACTION_UP) {
                    callback.onCancel();
                    dismiss();
                }
                // Returning false leaves the event unconsumed, so other handlers still see it
                // after onCancel and dismiss.
                return false;
            }
        });
        getContentView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                final int x = (int) motionEvent.getX();
                final int y = (int) motionEvent.getY();

                // Both the outside touch-down and ACTION_OUTSIDE dismiss and consume the event;
                // neither one notifies the callback.
                if ((motionEvent.getAction() == MotionEvent.ACTION_DOWN)
                        && ((x < 0)
                        || (x >= getWidth())
                        || (y < 0)
                        || (y >= getHeight()))) {
                    dismiss();
                    return true;
                } else if (motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE) {
                    dismiss();
                    return true;
                }

                return false;
            }
        });
    }

    public void setOpenVisibility(int visibility) {
        openView.setVisibility(visibility);
    }

    public void setShareVisibility(int visibility) {
        shareView.setVisibility(visibility);
    }

    public void setCompressVisibility(int visibility) {
        compressView.setVisibility(visibility);
    }

    public void setLocateVisibility(int visibility) {
        locateView.setVisibility(visibility);
    }

    public void setRenameVisibility(int visibility) {
        renameView.setVisibility(visibility);
    }

    public void setCompressText(CharSequence text) {
        compressText.setText(text);
    }

    /**
     * A null listener leaves earlier ones in place. The same listener is attached to all six
     * views, so it must tell them apart by view id.
     */
    public void setOnActionClickListener(View.OnClickListener listener) {
        if (listener != null) {
            findView(2131624922).setOnClickListener(listener);
            findView(2131624924).setOnClickListener(listener);
            findView(2131624914).setOnClickListener(listener);
            findView(2131624916).setOnClickListener(listener);
            findView(2131624918).setOnClickListener(listener);
            compressText.setOnClickListener(listener);
        }
    }

    /**
     * Notified only when the back key is released, not when a touch dismisses the popup.
     */
    public interface Callback {
        void onCancel();
    }

}
