// Stand-in for the Android support library class android.support.v4.widget.DrawerLayout, with the
// members the app calls, written on the framework's FrameLayout: the child laid out with
// layout_gravity start is the drawer (the only one, whatever gravity a call names), shown over a
// scrim when open and hidden when closed; a swipe from the start edge opens it, a tap beside it
// closes it, and the listener hears both.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class DrawerLayout extends FrameLayout {
    public static final boolean SET_DRAWER_SHADOW_FROM_ELEVATION = Build.VERSION.SDK_INT >= 21;
    public Drawable mShadowStart;

    private Drawable shadow;
    private int scrimColor = 0x99000000;
    private int lockMode;
    private boolean open;
    private DrawerListener listener;
    private float downX;
    private boolean edgeDrag;

    // Only the callbacks the app implements.
    public interface DrawerListener {
        void onDrawerOpened(View drawerView);

        void onDrawerClosed(View drawerView);
    }

    public DrawerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child == drawer()) {
            child.setVisibility(open ? VISIBLE : INVISIBLE);
        }
    }

    private View drawer() {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int gravity = Gravity.getAbsoluteGravity(((LayoutParams) child.getLayoutParams()).gravity,
                    getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
            int start = getLayoutDirection() == LAYOUT_DIRECTION_RTL ? Gravity.RIGHT : Gravity.LEFT;
            if (gravity == start) {
                return child;
            }
        }
        return null;
    }

    // The start shadow is drawn beside the open drawer.
    public void resolveShadowDrawables() {
        shadow = mShadowStart;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setDrawerListener(DrawerListener listener) {
        this.listener = listener;
    }

    public void setDrawerLockMode(int mode) {
        setDrawerLockMode(mode, Gravity.START);
    }

    // 0 unlocked, 1 locked closed, 2 locked open
    public void setDrawerLockMode(int mode, int edgeGravity) {
        lockMode = mode;
        if (mode == 1) {
            closeDrawer(edgeGravity);
        } else if (mode == 2) {
            openDrawer(edgeGravity);
        }
    }

    public int getDrawerLockMode(int edgeGravity) {
        return lockMode;
    }

    public void openDrawer(int gravity) {
        View drawer = drawer();
        if (drawer == null || open) {
            return;
        }
        // The drawer appears or disappears at once in this stub and the listener is told at once;
        // the support library's DrawerLayout slides it and calls onDrawerOpened or onDrawerClosed
        // only when it has settled.
        open = true;
        drawer.setVisibility(VISIBLE);
        invalidate();
        if (listener != null) {
            listener.onDrawerOpened(drawer);
        }
    }

    public void closeDrawer(int gravity) {
        View drawer = drawer();
        if (drawer == null || !open) {
            return;
        }
        open = false;
        drawer.setVisibility(INVISIBLE);
        invalidate();
        if (listener != null) {
            listener.onDrawerClosed(drawer);
        }
    }

    public boolean isDrawerOpen(int drawerGravity) {
        return open;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        View drawer = drawer();
        if (child == drawer && open) {
            canvas.drawColor(scrimColor);
            if (shadow != null) {
                boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
                int edge = rtl ? drawer.getLeft() : drawer.getRight();
                int width = shadow.getIntrinsicWidth();
                shadow.setBounds(rtl ? edge - width : edge, 0, rtl ? edge : edge + width, getHeight());
                shadow.draw(canvas);
            }
        }
        return super.drawChild(canvas, child, drawingTime);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        View drawer = drawer();
        if (drawer == null) {
            return false;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float x = rtl ? getWidth() - event.getX() : event.getX();
        int edge = ViewConfiguration.get(getContext()).getScaledEdgeSlop() * 2;
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            downX = x;
            edgeDrag = !open && lockMode == 0 && x < edge;
            // A touch beside the open drawer belongs to the scrim.
            return open && x > drawer.getWidth();
        }
        return edgeDrag;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View drawer = drawer();
        if (drawer == null) {
            return false;
        }
        boolean rtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;
        float x = rtl ? getWidth() - event.getX() : event.getX();
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            downX = x;
            edgeDrag = !open && lockMode == 0 && x < ViewConfiguration.get(getContext()).getScaledEdgeSlop() * 2;
            return open || edgeDrag;
        }
        // Past the touch slop the drawer opens whole in this stub; in the support library the
        // drawer follows the finger and opens or closes on release by how far and how fast it was
        // dragged.
        if (edgeDrag && action == MotionEvent.ACTION_MOVE
                && x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            edgeDrag = false;
            openDrawer(Gravity.START);
        } else if (action == MotionEvent.ACTION_UP && open && lockMode != 2 && x > drawer.getWidth()) {
            closeDrawer(Gravity.START);
        }
        return true;
    }
}
