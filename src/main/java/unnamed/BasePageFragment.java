package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the home pager's pages (they share the home's selection): keeps the application context
 * in h, and the category tiles' "new" marks in categoryPrefs, from attach on.
 */
public class BasePageFragment extends BaseFileFragment {
    protected Context h;
    protected CategoryPrefs categoryPrefs;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // h and categoryPrefs are null until onAttach, so pages must not use them earlier.
        h = activity.getApplicationContext();
        categoryPrefs = new CategoryPrefs(h);
    }
}
