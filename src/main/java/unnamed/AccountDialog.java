package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Changes the name and avatar this device shows to peers (AvatarUtil). */
public final class AccountDialog extends BaseDialog implements View.OnClickListener {
    private final Runnable onSaved;
    private EditText nameEdit;
    private LinearLayout avatarRow;
    private int avatarIndex;

    public AccountDialog(Context context, Runnable onSaved) {
        super(context);
        this.onSaved = onSaved;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_account);
        Context context = getContext();
        nameEdit = (EditText) findViewById(android.R.id.edit);
        nameEdit.setText(AvatarUtil.getAccountName(context));
        avatarIndex = AvatarUtil.getOrCreateAvatarIndex(context);
        avatarRow = (LinearLayout) findViewById(R.id.avatar_row);
        int size = DeviceUtil.dpToPx(context, 36F);
        for (int i = 0; i < AvatarUtil.AVATAR_RES_IDS.length; i++) {
            ImageView avatar = new ImageView(context);
            avatar.setImageResource(AvatarUtil.AVATAR_RES_IDS[i]);
            avatar.setTag(i);
            avatar.setOnClickListener(this);
            avatarRow.addView(avatar, new LinearLayout.LayoutParams(size, size));
        }
        showAvatar();
        findViewById(R.id.fp_cancel).setOnClickListener(this);
        findViewById(R.id.cfs_text).setOnClickListener(this);
    }

    private void showAvatar() {
        for (int i = 0; i < avatarRow.getChildCount(); i++) {
            avatarRow.getChildAt(i).setAlpha(i == avatarIndex ? 1F : 0.3F);
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            avatarIndex = (Integer) v.getTag();
            showAvatar();
            return;
        }
        if (v.getId() == R.id.cfs_text) {
            String name = nameEdit.getText().toString().trim();
            if (TextUtils.isEmpty(name)) {
                return;
            }
            AvatarUtil.saveAccountName(getContext(), name.length() > 20 ? name.substring(0, 20) : name);
            AvatarUtil.saveAvatarIndex(getContext(), avatarIndex);
            if (onSaved != null) {
                onSaved.run();
            }
        }
        DialogManager.dismiss(this);
    }
}
