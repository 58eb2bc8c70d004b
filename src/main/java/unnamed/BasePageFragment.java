package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * Base of the home pager's pages (the explorer's home pages share the home's selection): keeps the
 * application context in h from attach on.
 */
public class BasePageFragment extends BaseFileFragment {
    protected Context h;

    @Override
    public void a(Activity activity) {
        super.a(activity);
        h = activity.getApplicationContext();
    }
}
