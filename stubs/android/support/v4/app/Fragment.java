// Stand-in for the Android support library class android.support.v4.app.Fragment, with the
// members the app calls, written on the framework's android.app.Fragment: each fragment is carried
// by a framework fragment (Frame) that android.app.FragmentManager adds, shows, restores and drives,
// and that passes every lifecycle step on. Three steps keep their ProGuard names too, because the
// app's fragments override them under those names: onDestroy also as s(), onStop and hiding as
// k_(), showing again as w().
package android.support.v4.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class Fragment {
    public Bundle mArguments;
    public Fragment mParentFragment;
    public FragmentActivity mHost;
    public boolean mHidden;
    public boolean mHasMenu;
    private Frame frame;

    // The framework fragment that carries a support fragment.
    public static final class Frame extends android.app.Fragment {
        static final String CLASS = "android:support:class";
        static final String ARGS = "android:support:args";
        Fragment owner;

        Fragment owner() {
            if (owner == null) {
                // Re-created by the framework from saved state: rebuild the support fragment.
                Bundle saved = getArguments();
                try {
                    owner = (Fragment) Class.forName(saved.getString(CLASS)).getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException(e);
                }
                owner.mArguments = saved.getBundle(ARGS);
                owner.frame = this;
            }
            return owner;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Fragment f = owner();
            Activity activity = getActivity();
            f.mHost = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
            f.mParentFragment = of(getParentFragment());
            f.onAttach(activity);
        }

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            owner().onCreate(state);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            return owner().onCreateView(inflater, container);
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            super.onViewCreated(view, state);
            owner().onViewCreated(view, state);
        }

        @Override
        public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            owner().onActivityCreated(state);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner().onStart();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner().onResume();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner().onPause();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner().k_();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            owner().mHidden = hidden;
            if (hidden) {
                owner().k_();
            } else {
                owner().w();
            }
        }

        @Override
        public void setUserVisibleHint(boolean visible) {
            super.setUserVisibleHint(visible);
            owner().setUserVisibleHint(visible);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner().onActivityResult(requestCode, resultCode, data);
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            owner().onDestroyView();
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            owner().s();
            owner().onDestroy();
        }

        @Override
        public void onDetach() {
            super.onDetach();
            owner().onDetach();
            owner.mHost = null;
            owner.mParentFragment = null;
        }
    }

    // The framework fragment that the framework's managers hold for this one (used by FragmentManager, FragmentTransaction).
    public final android.app.Fragment frame() {
        if (frame == null) {
            frame = new Frame();
            frame.owner = this;
            Bundle saved = new Bundle();
            saved.putString(Frame.CLASS, getClass().getName());
            saved.putBundle(Frame.ARGS, mArguments);
            frame.setArguments(saved);
        }
        return frame;
    }

    // The support fragment that a framework fragment carries, or null (used by FragmentManager).
    public static Fragment of(android.app.Fragment fragment) {
        return fragment instanceof Frame ? ((Frame) fragment).owner() : null;
    }

    /**
     * Replaces the arguments even once the fragment is added. The support library's Fragment
     * throws IllegalStateException when it is already active and its state is saved.
     */
    public void setArguments(Bundle args) {
        mArguments = args;
        if (frame != null) {
            frame.getArguments().putBundle(Frame.ARGS, args);
        }
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public final Resources getResources() {
        return frame().getResources();
    }

    public final String getString(int id) {
        return getResources().getString(id);
    }

    public final String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    public final Fragment getParentFragment() {
        return mParentFragment;
    }

    public View getView() {
        return frame == null ? null : frame.getView();
    }

    public final boolean isAdded() {
        return frame != null && frame.isAdded();
    }

    public void startActivity(Intent intent) {
        frame().startActivity(intent);
    }

    // Lifecycle steps, called by the carrying Frame.

    public void onAttach(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /**
     * Has no savedInstanceState parameter, unlike the support library's onCreateView(inflater,
     * container, savedInstanceState). Frame drops the Bundle it gets.
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    // shown again after hide (onHiddenChanged(false))
    public void w() {
    }

    public void onPause() {
    }

    // onStop, and hidden (onHiddenChanged(true))
    public void k_() {
    }

    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    // onDestroy under its ProGuard name, called before onDestroy: BaseFileFragment and its pages
    // override it (and some of those pages onDestroy as well), so the two names keep their order.
    public void s() {
    }

    public void onDetach() {
    }
}
