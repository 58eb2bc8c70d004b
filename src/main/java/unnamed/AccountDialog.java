/*
 * Adds a scrollable row of avatar images under the name field of the name input dialog, and
 * picking one dims the others. On confirm, the trimmed name (cut to 20 characters) and the picked
 * avatar index are saved through AvatarUtil, and then onSaved runs. avatarIndex is the state
 * shared by the avatar taps, showAvatar and onConfirmed.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Changes the name and avatar this device shows to peers (AvatarUtil); an empty name is not taken. */
public final class AccountDialog extends NameInputDialog {
    private final Runnable onSaved;
    private final LinearLayout avatarRow;
    private int avatarIndex;

    public AccountDialog(Activity activity, Runnable onSaved) {
        super(activity, R.string.ts_settings);
        this.onSaved = onSaved;
        nameEdit.setText(AvatarUtil.getAccountName(activity));
        avatarIndex = AvatarUtil.getOrCreateAvatarIndex(activity);
        avatarRow = new LinearLayout(activity);
        avatarRow.setId(R.id.avatar_row);
        int size = DeviceUtil.dpToPx(activity, 36F);
        for (int i = 0; i < AvatarUtil.AVATAR_RES_IDS.length; i++) {
            ImageView avatar = new ImageView(activity);
            avatar.setImageResource(AvatarUtil.AVATAR_RES_IDS[i]);
            // The tag holds the avatar's position in AVATAR_RES_IDS. onClick treats a view with an
            // Integer tag as an avatar tap and passes every other click to the base dialog.
            avatar.setTag(i);
            avatar.setOnClickListener(this);
            avatarRow.addView(avatar, new LinearLayout.LayoutParams(size, size));
        }
        HorizontalScrollView scroll = new HorizontalScrollView(activity);
        scroll.addView(avatarRow);
        // The row is inserted right after nameEdit in nameEdit's own parent, so the base
        // constructor must already have put nameEdit inside a ViewGroup.
        ViewGroup content = (ViewGroup) nameEdit.getParent();
        content.addView(scroll, content.indexOfChild(nameEdit) + 1);
        // Applies the highlight for the index that was loaded or created above.
        showAvatar();
    }

    private void showAvatar() {
        for (int i = 0; i < avatarRow.getChildCount(); i++) {
            // The picked avatar is fully opaque and the rest are at 0.3. An index outside the row
            // leaves every avatar dimmed.
            avatarRow.getChildAt(i).setAlpha(i == avatarIndex ? 1F : 0.3F);
        }
    }

    @Override
    protected boolean check(String text) {
        return text.trim().length() > 0;
    }

    @Override
    protected void onConfirmed(String text) {
        String name = text.trim();
        // The name is trimmed before it is cut, so "  Alexandra Montgomery-Smith " is saved as its
        // first 20 characters, "Alexandra Montgomery".
        AvatarUtil.saveAccountName(getContext(), name.length() > 20 ? name.substring(0, 20) : name);
        AvatarUtil.saveAvatarIndex(getContext(), avatarIndex);
        if (onSaved != null) {
            onSaved.run();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getTag() instanceof Integer) {
            avatarIndex = (Integer) v.getTag();
            showAvatar();
        } else {
            super.onClick(v);
        }
    }
}
