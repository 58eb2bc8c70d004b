// Stand-in for the Android support library class android.support.v4.app.Fragment, with the
// ProGuard names the app calls, written on the framework's android.app.Fragment: each fragment is
// carried by a framework fragment (Frame) that android.app.FragmentManager adds, shows, restores and
// drives, and that passes every lifecycle step on under its real name and its renamed one.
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
    public Bundle r;           // mArguments
    public Fragment F;         // mParentFragment
    public FragmentActivity C; // mHost
    public boolean J;          // mHidden
    public boolean N;          // mHasMenu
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
                owner.r = saved.getBundle(ARGS);
                owner.frame = this;
            }
            return owner;
        }

        @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            Fragment f = owner();
            Activity activity = getActivity();
            f.C = activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
            f.F = of(getParentFragment());
            f.onAttach(activity);
            f.a(activity);
        }

        @Override
        public void onCreate(Bundle state) {
            super.onCreate(state);
            owner().a(state);
            owner().onCreate(state);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle state) {
            View view = owner().a(inflater, container);
            return view != null ? view : owner().onCreateView(inflater, container);
        }

        @Override
        public void onViewCreated(View view, Bundle state) {
            super.onViewCreated(view, state);
            owner().a(view, state);
            owner().onViewCreated(view, state);
        }

        @Override
        public void onActivityCreated(Bundle state) {
            super.onActivityCreated(state);
            owner().c(state);
        }

        @Override
        public void onStart() {
            super.onStart();
            owner().onStart();
            owner().v();
        }

        @Override
        public void onResume() {
            super.onResume();
            owner().q();
        }

        @Override
        public void onPause() {
            super.onPause();
            owner().onPause();
            owner().d();
        }

        @Override
        public void onStop() {
            super.onStop();
            owner().k_();
        }

        @Override
        public void onHiddenChanged(boolean hidden) {
            super.onHiddenChanged(hidden);
            owner().J = hidden;
            if (hidden) {
                owner().k_();
            } else {
                owner().w();
            }
        }

        @Override
        public void setUserVisibleHint(boolean visible) {
            super.setUserVisibleHint(visible);
            owner().b(visible);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            owner().a(requestCode, resultCode, data);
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
            owner().q_();
            owner.C = null;
            owner.F = null;
        }
    }

    // The framework fragment that the framework's managers hold for this one (used by FragmentManager, FragmentTransaction).
    public final android.app.Fragment frame() {
        if (frame == null) {
            frame = new Frame();
            frame.owner = this;
            Bundle saved = new Bundle();
            saved.putString(Frame.CLASS, getClass().getName());
            saved.putBundle(Frame.ARGS, r);
            frame.setArguments(saved);
        }
        return frame;
    }

    // The support fragment that a framework fragment carries, or null (used by FragmentManager).
    public static Fragment of(android.app.Fragment fragment) {
        return fragment instanceof Frame ? ((Frame) fragment).owner() : null;
    }

    // setArguments
    public void e(Bundle args) {
        r = args;
        if (frame != null) {
            frame.getArguments().putBundle(Frame.ARGS, args);
        }
    }

    public final Bundle getArguments() {
        return r;
    }

    public final FragmentActivity getActivity() {
        return C;
    }

    // getActivity
    public final FragmentActivity g() {
        return C;
    }

    public Context getContext() {
        return C;
    }

    // getContext
    public Context f() {
        return C;
    }

    public final Resources getResources() {
        return frame().getResources();
    }

    // getResources
    public final Resources h() {
        return getResources();
    }

    public final String getString(int id) {
        return getResources().getString(id);
    }

    public final String getString(int id, Object... formatArgs) {
        return getResources().getString(id, formatArgs);
    }

    // getString
    public final String a(int id) {
        return getString(id);
    }

    public final Fragment getParentFragment() {
        return F;
    }

    public View getView() {
        return frame == null ? null : frame.getView();
    }

    public final boolean isAdded() {
        return frame != null && frame.isAdded();
    }

    // isAdded
    public final boolean j() {
        return isAdded();
    }

    public void startActivity(Intent intent) {
        frame().startActivity(intent);
    }

    // Lifecycle steps: the carrying Frame calls the real name and the renamed one of each.

    public void onAttach(Activity activity) {
    }

    // onAttach
    public void a(Activity activity) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    // onCreate
    public void a(Bundle savedInstanceState) {
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    // onCreateView
    public View a(LayoutInflater inflater, ViewGroup container) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    // onViewCreated
    public void a(View view, Bundle savedInstanceState) {
    }

    // onActivityCreated
    public void c(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    // onStart
    public void v() {
    }

    // onResume
    public void q() {
    }

    // shown again after hide (onHiddenChanged(false))
    public void w() {
    }

    public void onPause() {
    }

    // onPause
    public void d() {
    }

    // onStop, and hidden (onHiddenChanged(true))
    public void k_() {
    }

    // setUserVisibleHint
    public void b(boolean isVisibleToUser) {
    }

    // onActivityResult
    public void a(int requestCode, int resultCode, Intent data) {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    // onDestroy
    public void s() {
    }

    // onDetach
    public void q_() {
    }
}
