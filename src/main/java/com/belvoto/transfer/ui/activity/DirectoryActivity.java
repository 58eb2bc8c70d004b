/*
 * Lists the entries of the folder named by extra "extra_directory", sorted, with a slash after
 * folder names. A tapped folder goes to ShareHelper.openDirectory and a tapped file to
 * ShareHelper.openFile; back closes the screen.
 */
package com.belvoto.transfer.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.io.File;
import java.util.Arrays;

import unnamed.BaseActivity;
import unnamed.ShareHelper;

/** Lists one folder (extra "extra_directory"): a folder opens the same screen, a file opens in another app. */
public class DirectoryActivity extends BaseActivity implements AdapterView.OnItemClickListener {
    private File[] files;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_directory);
        File dir = new File(getIntent().getStringExtra("extra_directory"));
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(dir.getName());
        findViewById(R.id.ic_back).setOnClickListener(this);
        // listFiles gives null when the path is not a readable folder, and that case is shown as
        // an empty list.
        files = dir.listFiles();
        if (files == null) {
            files = new File[0];
        }
        // File compares by path, so entries sort by name, with case significant on Android.
        Arrays.sort(files);
        String[] names = new String[files.length];
        for (int i = 0; i < files.length; i++) {
            names[i] = files[i].isDirectory() ? files[i].getName() + "/" : files[i].getName();
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Rows were built in the same order as files, so a row's position indexes its file.
        File file = files[position];
        if (file.isDirectory()) {
            ShareHelper.openDirectory(this, file.getPath());
        } else {
            ShareHelper.openFile(this, file);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
        }
    }
}
