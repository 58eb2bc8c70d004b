/*
 * The flags follow the lifecycle. isForeground is true between onStart and onStop, resumed is true
 * between onResume and onPause, and destroyed stays true from onDestroy on.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

/**
 * Base of the app's screens: keeps the application context and the lifecycle flags that the
 * screens check before they touch their views.
 */
public class BaseActivity extends FragmentActivity implements View.OnClickListener {
    protected Context context;
    protected boolean destroyed;
    protected boolean isForeground;
    public boolean resumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getApplicationContext();
    }

    @Override
    protected void onStart() {
        super.onStart();
        isForeground = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        // The flag is cleared before super runs, so code called from the base pause already sees
        // the screen as not resumed.
        resumed = false;
        super.onPause();
    }

    @Override
    protected void onStop() {
        isForeground = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The flag is set before super, for the same reason as in onPause.
        destroyed = true;
        super.onDestroy();
    }

    /**
     * Empty by default, so subclasses override it only when they handle clicks.
     */
    @Override
    public void onClick(View v) {
    }
}
