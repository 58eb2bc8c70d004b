// Stand-in for the Android support library class android.support.v4.app.FragmentTransaction under
// its ProGuard name co, with the renamed members the app calls, written on the framework's
// android.app.FragmentTransaction (it adds the framework fragments that carry the support ones).
package unnamed;

import android.app.FragmentTransaction;
import android.support.v4.app.Fragment;

public class co {
    private final FragmentTransaction transaction;

    public co(FragmentTransaction transaction) {
        this.transaction = transaction;
    }

    // add(containerViewId, fragment, tag)
    public co a(int containerViewId, Fragment fragment, String tag) {
        transaction.add(containerViewId, fragment.frame(), tag);
        return this;
    }

    // replace(containerViewId, fragment, tag)
    public co b(int containerViewId, Fragment fragment, String tag) {
        transaction.replace(containerViewId, fragment.frame(), tag);
        return this;
    }

    // hide
    public co d(Fragment fragment) {
        transaction.hide(fragment.frame());
        return this;
    }

    // show
    public co e(Fragment fragment) {
        transaction.show(fragment.frame());
        return this;
    }

    // addToBackStack
    public co a(String name) {
        transaction.addToBackStack(name);
        return this;
    }

    // commit
    public int b() {
        return transaction.commit();
    }
}
