// Stand-in for the Android support library class android.support.v4.app.FragmentActivity, with the
// members the app calls, written on the framework's android.app.Activity and its
// android.app.FragmentManager; it also places the support fragments that layouts declare with
// <fragment>, as the support library's activity does.
package android.support.v4.app;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.InflateException;
import android.view.View;
import android.widget.FrameLayout;


public class FragmentActivity extends Activity {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";
    private FragmentManager fragments;
    private boolean creating;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        creating = true;
    }

    @Override
    protected void onStart() {
        creating = false;
        super.onStart();
    }

    public FragmentManager getSupportFragmentManager() {
        if (fragments == null) {
            fragments = new FragmentManager(getFragmentManager());
        }
        return fragments;
    }

    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }

    @Override
    public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
        if (!"fragment".equals(name)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        String className = attrs.getAttributeValue(null, "class");
        if (className == null) {
            className = attrs.getAttributeValue(ANDROID, "name");
        }
        Class<?> type;
        try {
            type = Class.forName(className, false, getClassLoader());
        } catch (ClassNotFoundException e) {
            throw new InflateException(attrs.getPositionDescription() + ": " + className, e);
        }
        if (!Fragment.class.isAssignableFrom(type)) {
            return super.onCreateView(parent, name, context, attrs);
        }
        // The support fragment goes into a container that takes the tag's id and layout params.
        int id = attrs.getAttributeResourceValue(ANDROID, "id", View.NO_ID);
        String tag = attrs.getAttributeValue(ANDROID, "tag");
        FrameLayout container = new FrameLayout(context);
        container.setId(id != View.NO_ID ? id : View.generateViewId());
        FragmentManager manager = getSupportFragmentManager();
        Fragment fragment = id != View.NO_ID ? manager.findFragmentById(id) : manager.findFragmentByTag(tag);
        if (fragment == null) {
            try {
                fragment = (Fragment) type.getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new InflateException(attrs.getPositionDescription() + ": " + className, e);
            }
            FragmentTransaction transaction = getFragmentManager().beginTransaction()
                    .add(container.getId(), fragment.frame(), tag);
            // In onCreate the fragment is created at once and gets its view when the activity
            // starts; later the container must first join the window, so the add is posted.
            if (creating) {
                transaction.commitNow();
            } else {
                // The fragment's view arrives only after this returns; the support activity builds
                // it during inflation.
                transaction.commit();
            }
        }
        return container;
    }
}
