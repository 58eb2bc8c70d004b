/*
 * Picks and remembers the user's avatar index and display name in preferences, creating each the
 * first time it is read. The name comes from the first account of a configured type, or else the
 * device model. Either is suffixed with the last four characters of the device uuid and cut to 20
 * characters.
 */
package unnamed;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;

import java.util.Random;

/**
 * Account Avatar Helper Class
 */
public final class AvatarUtil {

  public static final int[] AVATAR_RES_IDS =
      new int[] { R.drawable.img_avatar1, R.drawable.img_avatar2,
          R.drawable.img_avatar3, R.drawable.img_avatar4, R.drawable.img_avatar5,
          R.drawable.img_avatar6, R.drawable.img_avatar7, R.drawable.img_avatar8 };
  private static final boolean DEBUG = AppContext.DEBUG;

  public static int getAvatarResId(int index) {
    // Out-of-range indexes, including negatives, fall back to the first image instead of throwing.
    return (index >= 0 && index < AVATAR_RES_IDS.length) ? AVATAR_RES_IDS[index]
        : AVATAR_RES_IDS[0];
  }

  public static int getOrCreateAvatarIndex(final Context ctx) {
    int ret = PrefUtil.get(ctx, "account_head_photo", -1);
    // -1 marks no stored choice; a random index in 0..7 is then picked and saved, so later calls
    // return the same avatar.
    if (ret == -1) {
      ret = new Random(System.currentTimeMillis()).nextInt(AVATAR_RES_IDS.length);
      PrefUtil.put(ctx, "account_head_photo", ret);
    }
    return ret;
  }

  public static int getAvatarRes(Context context) {
    int index = getOrCreateAvatarIndex(context);
    // Indexes the array directly, so the stored value must lie within its bounds.
    return AVATAR_RES_IDS[index];
  }

  public static String getAccountName(Context context) {
    String ret = PrefUtil.get(context, "account_name", null);
    if (TextUtils.isEmpty(ret)) {
      String uuid = DeviceUtil.getUuid(context);
      // Four characters are needed for the suffix taken below.
      if (TextUtils.isEmpty(uuid) || uuid.length() < 4) {
        throw new IllegalStateException("getDeviceActiveAccountName uuid is null");
      }

      String name = null;
      AccountManager accountManager = AccountManager.get(context);
      Resources resources = context.getResources();
      if (resources != null) {
        String[] accountTypes = resources.getStringArray(R.array.account_types);
        for (String accountType : accountTypes) {
          Account[] accounts = accountManager.getAccountsByType(accountType);
          if (accounts != null && accounts.length > 0) {
            Account account = accounts[0];
            int index = account.name.lastIndexOf('@');
            // Keeps the part before the last '@' unless '@' is first or absent; e.g. account
            // "abc@x" with a uuid ending "9f3a" gives "abc_9f3a".
            name = (index > 0 ? account.name.substring(0, index) : account.name) + "_"
                + uuid.substring(uuid.length() - 4).trim();
            break;
          }
        }
      }

      if (name == null) {
        // no matching account found, use the device model name instead
        name = (Build.MODEL + "_" + uuid.substring(uuid.length() - 4)).trim();
      }

      if (name.length() > 20) {
        // truncate to 20 characters
        name = name.substring(0, 20);
      }

      saveAccountName(context, name);
      ret = name;
    }
    return ret;
  }

  public static void saveAccountName(Context context, String nickname) {
    // Storing a new name also drops the account_encoded_name entry in the same file.
    context
        .getSharedPreferences("TShare", Context.MODE_PRIVATE)
        .edit()
        .putString("account_name", nickname)
        .remove("account_encoded_name")
        .apply();
  }

  public static void saveAvatarIndex(Context context, int index) {
    context
        .getSharedPreferences("TShare", Context.MODE_PRIVATE)
        .edit()
        .putInt("account_head_photo", index)
        .remove("account_encoded_name")
        .apply();
  }
}
