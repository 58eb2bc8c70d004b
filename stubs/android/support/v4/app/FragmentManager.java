// Stand-in for the Android support library class android.support.v4.app.FragmentManager, with the
// members the app calls, written on the framework's android.app.FragmentManager (the framework
// fragments it holds carry the support fragments).
package android.support.v4.app;

/**
 * This stub runs on the framework manager it is given, so its fragments, transactions and back
 * stack are the framework's own; the support library's manager keeps its own, apart from
 * getFragmentManager().
 */
public class FragmentManager {
    private final android.app.FragmentManager manager;

    public interface OnBackStackChangedListener {
        void onBackStackChanged();
    }

    public FragmentManager(android.app.FragmentManager manager) {
        this.manager = manager;
    }

    public Fragment findFragmentById(int id) {
        return Fragment.of(manager.findFragmentById(id));
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(manager.findFragmentByTag(tag));
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(manager.beginTransaction());
    }

    public boolean executePendingTransactions() {
        return manager.executePendingTransactions();
    }

    public boolean popBackStackImmediate() {
        return manager.popBackStackImmediate();
    }

    public int getBackStackEntryCount() {
        return manager.getBackStackEntryCount();
    }

    public void addOnBackStackChangedListener(final OnBackStackChangedListener listener) {
        manager.addOnBackStackChangedListener(new android.app.FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                listener.onBackStackChanged();
            }
        });
    }
}
