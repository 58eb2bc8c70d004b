// Stand-in for the Android support library class android.support.v4.widget.DrawerLayout, with the
// ProGuard names the app calls, written on the framework's FrameLayout: the child laid out with
// layout_gravity start is the drawer, shown over a scrim when open and hidden when closed; a swipe
// from the start edge opens it, a tap beside it closes it, and the listener hears both.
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
    // SET_DRAWER_SHADOW_FROM_ELEVATION
    public static final boolean c = Build.VERSION.SDK_INT >= 21;
    // mShadowStart
    public Drawable k;

    private Drawable shadow;
    private int scrimColor = 0x99000000;
    private int lockMode;
    private boolean open;
    private f listener;
    private float downX;
    private boolean edgeDrag;

    // DrawerListener; only the callbacks the app implements
    public interface f {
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

    // resolveShadowDrawables: the start shadow is drawn beside the open drawer
    public void a() {
        shadow = k;
    }

    public void setScrimColor(int color) {
        scrimColor = color;
        invalidate();
    }

    public void setDrawerListener(f listener) {
        this.listener = listener;
    }

    public void setDrawerLockMode(int mode) {
        a(mode, Gravity.START);
    }

    // setDrawerLockMode(mode, edgeGravity): 0 unlocked, 1 locked closed, 2 locked open
    public void a(int mode, int gravity) {
        lockMode = mode;
        if (mode == 1) {
            c();
        } else if (mode == 2) {
            b();
        }
    }

    // getDrawerLockMode(edgeGravity)
    public int a(int gravity) {
        return lockMode;
    }

    // openDrawer(GravityCompat.START)
    public void b() {
        View drawer = drawer();
        if (drawer == null || open) {
            return;
        }
        open = true;
        drawer.setVisibility(VISIBLE);
        invalidate();
        if (listener != null) {
            listener.onDrawerOpened(drawer);
        }
    }

    // closeDrawer(GravityCompat.START)
    public void c() {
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

    // isDrawerOpen(GravityCompat.START)
    public boolean d() {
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
        if (edgeDrag && action == MotionEvent.ACTION_MOVE
                && x - downX > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            edgeDrag = false;
            b();
        } else if (action == MotionEvent.ACTION_UP && open && lockMode != 2 && x > drawer.getWidth()) {
            c();
        }
        return true;
    }
}
