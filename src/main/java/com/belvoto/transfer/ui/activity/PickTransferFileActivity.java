package com.belvoto.transfer.ui.activity;

import android.app.Activity;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import java.util.ArrayList;

import unnamed.AccountDialog;
import unnamed.CommonUtil;
import unnamed.DialogManager;
import unnamed.FileItem2;
import unnamed.TransferQueue;

/**
 * Picks the files to send with the system's picker, queues them (TransferQueue) and opens the send
 * session. Its callers start it as startPicker, start and launch; startReceive opens the session to
 * receive, and showAccountDialog is the transfer home's settings: this device's name and avatar.
 */
public class PickTransferFileActivity extends Activity {
    private static final int PICK = 1;

    public static void startPicker(Activity activity) {
        activity.startActivity(new Intent(activity, PickTransferFileActivity.class));
    }

    public static void start(Activity activity) {
        startPicker(activity);
    }

    /** From a context that may be no activity, such as the application's. */
    public static void launch(Context context) {
        Intent intent = new Intent(context, PickTransferFileActivity.class);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context needs NEW_TASK, as there is no task
            // to join.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The receiving side of the session: no files to pick. */
    public static void startReceive(Activity activity) {
        Intent intent = new Intent(activity, TransferSessionActivity.class);
        intent.putExtra("action", "receive");
        activity.startActivity(intent);
    }

    public static void showAccountDialog(Activity activity) {
        DialogManager.show(new AccountDialog(activity, null));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation; after recreation the picker's result arrives without asking
        // again.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("*/*");
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            startActivityForResult(Intent.createChooser(intent, null), PICK);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        ArrayList<Uri> uris = new ArrayList<>();
        if (resultCode == RESULT_OK && data != null) {
            // Several picks come in ClipData; a single pick may come only in getData, which is
            // used when the clip gave none.
            ClipData clip = data.getClipData();
            for (int i = 0; clip != null && i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
            if (uris.isEmpty() && data.getData() != null) {
                uris.add(data.getData());
            }
        }
        if (!uris.isEmpty()) {
            String type = getContentResolver().getType(uris.get(0));
            ArrayList<FileItem2> files = CommonUtil.parseUris(this, uris, type == null ? "*/*" : type);
            if (files != null && !files.isEmpty()) {
                TransferQueue.getInstance().addItems(files);
                TransferSessionActivity.start(this);
            }
        }
        // Finishes in every case, picked or cancelled, so this screen never stays on its own.
        finish();
    }
}
