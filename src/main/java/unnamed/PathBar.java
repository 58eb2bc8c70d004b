package unnamed;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

/**
 * The storage browser's path: one step for the root and for each folder below it, the last one
 * being the open folder. A tap on a step opens that folder.
 */
public final class PathBar extends HorizontalScrollView implements View.OnClickListener {
    public interface Callback {
        /** The bar is shown again: it scrolls to the open folder. */
        void onVisible();

        void onPathClick(String path);
    }

    private final LinearLayout steps;
    public Callback callback;

    public PathBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        steps = new LinearLayout(context);
        addView(steps);
    }

    /** Shows the steps from root (named rootName) down to path. */
    public void setPath(String root, String rootName, String path) {
        steps.removeAllViews();
        addStep(rootName, root);
        // Steps below root are added only when path extends root by prefix. Otherwise the root
        // step is the only one. E.g. root "/a", path "/a/b/c" adds "/a/b" then "/a/b/c"; empty
        // segments from the leading separator are skipped.
        if (path.startsWith(root) && path.length() > root.length()) {
            StringBuilder step = new StringBuilder(root);
            for (String name : path.substring(root.length()).split(File.separator)) {
                if (!name.isEmpty()) {
                    step.append(File.separator).append(name);
                    addStep(name, step.toString());
                }
            }
        }
        // Posted so the scroll runs after the new steps are laid out.
        post(new Runnable() {
            @Override
            public void run() {
                fullScroll(FOCUS_RIGHT);
            }
        });
    }

    private void addStep(String name, String path) {
        TextView step = (TextView) inflate(getContext(), R.layout.explorer_path_step, null);
        // Every step except the first is prefixed with "› ".
        step.setText(steps.getChildCount() == 0 ? name : "› " + name);
        // The full path of the step, handed to onPathClick.
        step.setTag(path);
        step.setOnClickListener(this);
        steps.addView(step);
    }

    @Override
    public void onClick(View v) {
        // Without a callback, taps do nothing.
        if (callback != null) {
            callback.onPathClick((String) v.getTag());
        }
    }
}
