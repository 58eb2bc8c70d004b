/*
 * Offers the share types as a list; a tap scans MediaStore's external content for that type. Each
 * scanned item is expanded through FileEntry2.expand, and PlaceholderNode entries are dropped. An
 * empty result shows a toast and stays on this screen. Otherwise the files are stored in
 * ShareFileHolder, and WebShareActivity is started with the flag that makes it read them.
 */
package com.belvoto.transfer.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.util.ArrayList;

import unnamed.BaseActivity;
import unnamed.FileEntry2;
import unnamed.FileItem;
import unnamed.FileItem2;
import unnamed.MediaScanner;
import unnamed.PlaceholderNode;
import unnamed.ShareFileHolder;
import unnamed.UiUtils;

/** Picks the kind of files for a web share (pictures, videos, music) and hands them to WebShareActivity. */
public class WebShareTypeChooserActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_directory);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.web_share_title));
        findViewById(R.id.ic_back).setOnClickListener(this);
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.web_share_types)));
        list.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 gives images and 1 gives videos; any other position falls to audio, so the
        // string array's order must match these branches.
        ArrayList<? extends FileItem2> items = position == 0
                ? MediaScanner.scanImages(this, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                : position == 1 ? MediaScanner.scanVideos(this, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                : MediaScanner.scanAudios(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        // The same walk as the explorer's web share: folders give their files, not themselves.
        ArrayList<FileItem> files = new ArrayList<>();
        for (FileItem2 item : items) {
            // A folder is replaced by what expand returns for it, so the share holds files rather
            // than the folder entry.
            for (FileItem node : FileEntry2.expand(item)) {
                if (!(node instanceof PlaceholderNode)) {
                    files.add(node);
                }
            }
        }
        // Nothing is stored and nothing is started; the holder keeps whatever it held before.
        if (files.isEmpty()) {
            UiUtils.showToast(this, 2131296762);
            return;
        }
        // Must happen before startActivity, because WebShareActivity reads the holder in its
        // onCreate.
        ShareFileHolder.getInstance().setFiles(files);
        Intent intent = new Intent(this, WebShareActivity.class);
        // Without this flag WebShareActivity ignores the holder and shares an empty list.
        intent.putExtra("extra_shareLocalFiles", true);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
        }
    }
}
