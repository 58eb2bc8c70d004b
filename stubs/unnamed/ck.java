// Stand-in for the Android support library class android.support.v4.app.FragmentManager under its
// ProGuard name ck, with the renamed members the app calls, written on the framework's
// android.app.FragmentManager (the framework fragments it holds carry the support fragments).
package unnamed;

import android.app.FragmentManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

public class ck {
    private final FragmentManager manager;

    // FragmentManager.OnBackStackChangedListener; a() = onBackStackChanged
    public interface a {
        void a();
    }

    public ck(FragmentManager manager) {
        this.manager = manager;
    }

    // findFragmentById
    public Fragment a(int id) {
        return Fragment.of(manager.findFragmentById(id));
    }

    // findFragmentByTag
    public Fragment a(String tag) {
        return Fragment.of(manager.findFragmentByTag(tag));
    }

    // beginTransaction
    public FragmentTransaction a() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    // executePendingTransactions
    public boolean b() {
        return manager.executePendingTransactions();
    }

    // popBackStackImmediate
    public boolean c() {
        return manager.popBackStackImmediate();
    }

    // getBackStackEntryCount
    public int d() {
        return manager.getBackStackEntryCount();
    }

    // addOnBackStackChangedListener
    public void a(final a listener) {
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.a();
            }
        });
    }
}
