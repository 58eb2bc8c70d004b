/*
 * Shows the mode saved under files_recycler_sorter as a checked key and a descending box. On
 * confirm it turns them back into a mode for the listener: the key index, plus 4 when descending.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioGroup;

/** Picks the listing order: a key (name, size, path, date) and a direction, as sort modes 0-7. */
public final class SortDialog extends BaseDialog implements View.OnClickListener {
    /**
     * The order of the ids fixes the key numbers: name 0, size 1, path 2, date 3.
     */
    private static final int[] KEYS = {R.id.sort_name, R.id.sort_size, R.id.sort_path, R.id.sort_date};
    private final OnSortSelectedListener listener;
    private final RadioGroup keyGroup;
    private final CheckBox descendingBox;

    public SortDialog(Activity activity, OnSortSelectedListener listener) {
        super(activity);
        setContentView(R.layout.dialog_sort);
        this.listener = listener;
        keyGroup = (RadioGroup) findViewById(R.id.sort_keys);
        descendingBox = (CheckBox) findViewById(R.id.sort_desc);
        // The current mode is the one the file list saved.
        int mode = PrefUtil.getInt(activity, "files_recycler_sorter", 0);
        // Example: a saved mode of 6 checks KEYS[2] (path) and, being 4 or more, ticks descending.
        keyGroup.check(KEYS[mode % 4]);
        descendingBox.setChecked(mode >= 4);
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        findViewById(R.id.cfs_text).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons dismiss the dialog; only cfs_text reports a mode.
        dismiss();
        if (v.getId() == R.id.cfs_text) {
            int key = 0;
            // Searches for the index of the checked id. The constructor checks one of KEYS, so the
            // search stops inside the array.
            while (KEYS[key] != keyGroup.getCheckedRadioButtonId()) {
                key++;
            }
            listener.onSortSelected(descendingBox.isChecked() ? key + 4 : key);
        }
    }

    public interface OnSortSelectedListener {
        void onSortSelected(int mode);
    }
}
