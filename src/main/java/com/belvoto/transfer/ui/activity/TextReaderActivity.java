/*
 * Reads the file named by extra "path" into a TextView under a title bar that shows the file's
 * name; back closes the screen.
 */
package com.belvoto.transfer.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.io.File;
import java.io.FileInputStream;

import unnamed.BaseActivity;
import unnamed.FileOpener;
import unnamed.UiUtils;

/** Shows a small file as text (ShareHelper.isSmallTextFile decides which files come here). */
public class TextReaderActivity extends BaseActivity {
    /**
     * Carries the path as the "path" extra that onCreate reads.
     */
    public static void open(Activity activity, String path) {
        activity.startActivity(new Intent(activity, TextReaderActivity.class).putExtra("path", path));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_text_reader);
        File file = new File(getIntent().getStringExtra("path"));
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(file.getName());
        findViewById(R.id.ic_back).setOnClickListener(this);
        // A file that can't be opened or read shows a toast and closes the screen.
        try {
            ((TextView) findViewById(R.id.text)).setText(FileOpener.readToString(new FileInputStream(file)));
        } catch (Exception e) {
            UiUtils.showToast(this, R.string.bt_failed_open_file_title);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
        }
    }
}
