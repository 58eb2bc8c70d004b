/*
 * Finds the analysis item whose class matches extraType and lists its files as multiple-choice
 * rows. Delete collects the checked rows and deletes them on a background thread while
 * DiskScanManager.cleaning is set. Each file that is gone afterwards is removed from every item of
 * the result, and its length is added to the freed total. Back on the UI thread the activity sets
 * its result and rebuilds the list from the item's current files. When no item matches, the screen
 * finishes at once.
 */
package common.disk.clean;

import android.content.Intent;
import android.os.Bundle;
import android.text.format.Formatter;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;

import unnamed.AnalyseItem;
import unnamed.AnalyseResult;
import unnamed.BackgroundExecutor;
import unnamed.BaseActivity;
import unnamed.CacheItem;
import unnamed.DiskScanManager;
import unnamed.DuplicateItem;
import unnamed.FileSource;
import unnamed.LargeFileItem;
import unnamed.R;
import unnamed.WritePermissionException;

/**
 * The files of one card of the disk analysis result (extra "extraType": 1 cache, 2 large files, 3
 * duplicates). The chosen files are deleted and taken off the card; the bytes freed go back to the
 * result screen as "extra_size", with the extraType.
 */
public class DiskAnalyseFileListActivity extends BaseActivity {
    /**
     * extraType minus one indexes both arrays, so type 2 selects LargeFileItem and the large-file
     * title.
     */
    private static final Class<?>[] ITEM_TYPES = {CacheItem.class, LargeFileItem.class, DuplicateItem.class};
    private static final int[] TITLES = {R.string.disk_card_cache_title, R.string.disk_card_large_title,
            R.string.disk_card_duplicate_title};

    private int type;
    private AnalyseItem item;
    /**
     * A snapshot of the item's files; list row i shows files.get(i), so this snapshot must keep
     * the adapter's order.
     */
    private final ArrayList<File> files = new ArrayList<File>();
    private ListView listView;
    /**
     * Adds up across every delete made on this screen, so the result carries the total freed, not
     * only the last batch.
     */
    private long freedSize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_disk_analyse_file_list);
        type = getIntent().getIntExtra("extraType", 0);
        // If several items are of the wanted class, the last one found wins.
        for (AnalyseItem found : AnalyseResult.getInstance(context).items) {
            // A type of 0, which is what a missing extra gives, or one past the array length,
            // matches nothing and leaves item null.
            if (type >= 1 && type <= ITEM_TYPES.length && ITEM_TYPES[type - 1].isInstance(found)) {
                item = found;
            }
        }
        if (item == null) {
            finish();
            return;
        }
        ((TextView) findViewById(R.id.title)).setText(TITLES[type - 1]);
        listView = findViewById(R.id.list);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        findViewById(R.id.btn_delete).setOnClickListener(this);
        showFiles();
    }

    private void showFiles() {
        files.clear();
        // Copies the list while holding its monitor, so code that locks the same list cannot
        // change it partway through the copy.
        synchronized (item.files) {
            files.addAll(item.files);
        }
        String[] rows = new String[files.size()];
        for (int i = 0; i < rows.length; i++) {
            File file = files.get(i);
            rows[i] = file.getName() + "  " + Formatter.formatFileSize(this, file.length()) + "\n" + file.getParent();
        }
        // Clearing the choices before setting the new adapter keeps old checked positions from
        // landing on different files.
        listView.clearChoices();
        listView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, rows));
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_delete) {
            return;
        }
        final ArrayList<File> chosen = new ArrayList<File>();
        // Positions that were never touched read as false.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < files.size(); i++) {
            if (checked.get(i)) {
                chosen.add(files.get(i));
            }
        }
        // With nothing checked, no background work starts and the cleaning flag is left unchanged.
        if (chosen.isEmpty()) {
            return;
        }
        final DiskScanManager manager = DiskScanManager.getInstance(context);
        manager.cleaning = true;
        BackgroundExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                long freed = 0;
                for (File file : chosen) {
                    // The length is read before the delete, because a file that no longer exists
                    // reads a length of 0.
                    long length = file.length();
                    try {
                        new FileSource(file).delete(null);
                    } catch (WritePermissionException e) {
                        // left on the card: the storage needs a grant this screen does not ask for
                    }
                    // Success is judged by existence, so a file that failed to delete stays listed
                    // and is not counted as freed.
                    if (!file.exists()) {
                        // A file on two cards (a large duplicate) leaves both.
                        for (AnalyseItem each : AnalyseResult.getInstance(context).items) {
                            each.remove(file, length);
                        }
                        freed += length;
                    }
                }
                manager.cleaning = false;
                // The total is copied into a final local so the UI-thread Runnable can read it.
                final long done = freed;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        freedSize += done;
                        Intent data = new Intent();
                        data.putExtra("extra_size", freedSize);
                        data.putExtra("extraType", type);
                        setResult(RESULT_OK, data);
                        showFiles();
                    }
                });
            }
        });
    }
}
