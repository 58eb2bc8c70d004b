/*
 * Static helpers for launching system intents, parsing shared content and formatting display text.
 * Most intent launchers catch start failures and report them through a boolean, a toast or a
 * fallback web page. Shared URIs are turned into file items by MIME type. Other files are
 * classified through an extension-to-type table filled once in the static block.
 */
package unnamed;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class CommonUtil {

  private static final boolean DEBUG = AppContext.DEBUG;
  /**
   * Maps a lowercase extension, dot included, to a numeric type code; parseUris looks paths up
   * here and uses 16 when there is no entry.
   */
  static final HashMap<String, Integer> EXTENSION_TYPE_MAP = new HashMap<>();

  static {
    EXTENSION_TYPE_MAP.put(".apk", 14);
    EXTENSION_TYPE_MAP.put(".avi", 11);
    EXTENSION_TYPE_MAP.put(".bmp", 12);
    EXTENSION_TYPE_MAP.put(".doc", 18);
    EXTENSION_TYPE_MAP.put(".docx", 18);
    EXTENSION_TYPE_MAP.put(".xls", 18);
    EXTENSION_TYPE_MAP.put(".xlsx", 18);
    EXTENSION_TYPE_MAP.put(".gif", 12);
    EXTENSION_TYPE_MAP.put(".jpeg", 12);
    EXTENSION_TYPE_MAP.put(".jpg", 12);
    EXTENSION_TYPE_MAP.put(".mp3", 13);
    EXTENSION_TYPE_MAP.put(".mp4", 11);
    EXTENSION_TYPE_MAP.put(".ogg", 13);
    // book
    EXTENSION_TYPE_MAP.put(".pdf", 18);

    EXTENSION_TYPE_MAP.put(".png", 12);
    EXTENSION_TYPE_MAP.put(".ppt", 18);
    EXTENSION_TYPE_MAP.put(".pptx", 18);
    EXTENSION_TYPE_MAP.put(".rmvb", 11);
    EXTENSION_TYPE_MAP.put(".wma", 13);
    EXTENSION_TYPE_MAP.put(".wmv", 11);
    EXTENSION_TYPE_MAP.put(".wps", 18);
    // contact
    EXTENSION_TYPE_MAP.put(".vcf", 15);
    EXTENSION_TYPE_MAP.put(".vcf", 15);
    EXTENSION_TYPE_MAP.put(".flv", 11);

    // txt/html
    EXTENSION_TYPE_MAP.put(".txt", 18);
    EXTENSION_TYPE_MAP.put(".html", 18);
    EXTENSION_TYPE_MAP.put(".htm", 18);
  }

  /**
   * open this app's page in the market
   *
   * @param context context
   */
  public static void openAppInMarket(Context context) {
    openMarket(context, context.getPackageName());
  }

  public static void openMarket(Context context, String packageName) {
    boolean success = false;
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse("market://details?id=" + packageName));

    PackageManager packageManager = context.getPackageManager();
    // Only a resolved activity from the package named below is launched; other handlers of the
    // same link are ignored, and a launch failure moves on to the next match.
    List<ResolveInfo> list = packageManager.queryIntentActivities(intent, 0);
    for (ResolveInfo resolveInfo : list) {
      ActivityInfo app = resolveInfo.activityInfo;
      if ("com.android.vending".equals(app.packageName)) {
        intent.setComponent(new ComponentName(app.packageName, app.name));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
          context.startActivity(intent);
          success = true;
          break;
        } catch (Exception e) {
          if (DEBUG) Log.e("CommonUtil", "", e);
        }
      }
    }

    // No matching handler, or every launch failed, so fall back to the web page formatted from
    // gp_url with the package name.
    if (!success) {
      openUrl(context, context.getString(R.string.gp_url, packageName));
    }
  }

  public static void openUrl(Context context, String url) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(url));
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    try {
      // Without an activity for the URL this throws, which shows the install-a-browser toast
      // instead of propagating.
      context.startActivity(intent);
    } catch (Exception e) {
      if (DEBUG) Log.e("CommonUtil", "", e);
      UiUtils.showToast(context, R.string.please_install_browser);
    }
  }

  public static DeviceInfo parseShareInfo(String ssid) {
    DeviceInfo deviceInfo = null;
    // Empty input, or a value matching neither pattern, returns null.
    if (!TextUtils.isEmpty(ssid)) {
      // The value may arrive wrapped in double quotes, which are stripped before matching.
      if (ssid.startsWith("\"") && ssid.endsWith("\"")) {
        ssid = ssid.substring(1, ssid.length() - 1);
      }

      // to check ssid
      if (ssid.matches("^.?TShare-.*-\\d$") ||
          ssid.matches("^.?Share-.*-\\d$")) {
        // 提取手机名 版本
        String device_name = ssid.substring(ssid.indexOf('-') + 1, ssid.lastIndexOf('-'));
        // Only one trailing digit is read, so the version runs 0 to 9; e.g. "TShare-My-Phone-3"
        // gives name "My-Phone", taken between the first and last hyphen, and version 3.
        int version = ssid.charAt(ssid.length() - 1) - '0';

        if (DEBUG)
          Log.i("CommonUtil", "check ssid: FIND!!, " + ssid);
        deviceInfo = new DeviceInfo(device_name, ssid, version);
      }
    }

    return deviceInfo;
  }

  /**
   * 作用: build msg
   * 比如: 20 pics, 2700 music and 400 docs
   */
  public static String buildCountSummary(SparseIntArray tasks,
                                         Context context) {
    // SparseIntArray keeps keys in ascending order, so labels appear ordered by type code
    // regardless of insertion order.
    StringBuilder builder = new StringBuilder();
    Resources resources = context.getResources();
    int count = tasks.size();
    for (int i = 0; i < count; ++i) {
      // Items are joined with ", " except the last, which gets " and "; three keys give "20 pics,
      // 2700 music and 400 docs", two give "A and B".
      if (i > 0) {
        if (i < count - 1) {
          builder.append(", ");
        } else if (i == count - 1) {
          builder.append(" and ");
        }
      }
      int key = tasks.keyAt(i);
      switch (key) {
        case 11:
          builder.append(tasks.get(11)).append(" ").
              append(resources.getString(R.string.video_count_no_translate));
          break;
        case 12:
          builder.append(tasks.get(12)).append(" ")
              .append(resources.getString(R.string.pic_count_no_translate));
          break;
        case 13:
          builder.append(tasks.get(13)).append(" ")
              .append(resources.getString(R.string.music_count_no_translate));
          break;
        case 14:
          builder.append(tasks.get(14)).append(" ")
              .append(resources.getString(R.string.kind_count_no_translate));
          break;
        case 15:
          builder.append(tasks.get(15)).append(" ")
              .append(resources.getString(R.string.contact_count_no_translate));
          break;
        case 16:
          // Keys 16 and 17 share the same file label.
          builder.append(tasks.get(16)).append(" ")
              .append(resources.getString(R.string.file_count_no_translate));
          break;
        case 17:
          builder.append(tasks.get(17)).append(" ")
              .append(resources.getString(R.string.file_count_no_translate));
          break;
        case 18:
          builder.append(tasks.get(18)).append(" ")
                  .append(resources.getString(R.string.doc_count_no_translate));
          break;
        default:
          break;
      }
    }
    // The whole summary, numbers and labels alike, is lowercased with the default locale.
    return builder.toString().toLowerCase(Locale.getDefault());
  }

  public static ArrayList<FileItem2> parseUris(Context context, List<Uri> uris, String fileType) {
    ArrayList<FileItem2> mFileList = null;
    // Returns null when the URI list is null or empty or the MIME type is empty; otherwise a list,
    // possibly empty, filled in URI order.
    if (uris != null && uris.size() != 0 && !TextUtils.isEmpty(fileType)) {
      mFileList = new ArrayList<>();
      int count = uris.size();
      for (int i = 0; i < count; ++i) {
        Uri uri = uris.get(i);
        if (DEBUG) Log.i("CommonUtil", "uri: " + uri);
        try {
          // Dispatch uses the single MIME type given for the whole batch, so every URI is treated
          // as the same kind.
          if (fileType.startsWith("image/")) {
            mFileList.addAll(MediaScanner.scanImages(context, uri));
          } else if (fileType.startsWith("video/")) {
            mFileList.addAll(MediaScanner.scanVideos(context, uri));
          } else if (fileType.startsWith("audio/")) {
            mFileList.addAll(MediaScanner.scanAudios(context, uri));
          } else if (fileType.equals("text/x-vcard")) {
            // Only the first row's id is used to look up the contact; the cursor is closed even if
            // scanning throws.
            Cursor cursor = context.getContentResolver().query(uri, new String[]{ContactsContract.CommonDataKinds.Phone._ID}, null, null, null);
            if (cursor != null) {
              try {
                if (cursor.moveToFirst()) {
                  mFileList.addAll(MediaScanner.scanContacts(context, cursor.getLong(0)));
                }
              } finally {
                cursor.close();
              }
            }
          } else if (fileType.equals("application/vnd.android.package-archive")) {
            PackageManager pm = context.getPackageManager();
            // The URI path is treated as a file-system path to the archive; an archive that cannot
            // be parsed adds nothing.
            String apkName = uri.getPath();
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkName, 0);
            if (packageInfo != null) {
              ApplicationInfo app = packageInfo.applicationInfo;
              ApkItem item = new ApkItem();
              item.path = item.sourcePath = apkName;
              item.label = app.loadLabel(pm).toString();
              item.icon = app.loadIcon(pm);
              item.setSize(new File(apkName).length());
              mFileList.add(item);
            }
          } else {
            try {
              String filePath = uri.getPath();
              // The last dot anywhere in the path is used, so "/a.b/file" yields ".b/file", finds
              // no entry and stays type 16; "X.JPG" lowercases to ".jpg" and maps to 12.
              int index = filePath.lastIndexOf('.');
              int type = 16;
              if (index != -1) {
                String ext = filePath.substring(index).toLowerCase();
                if (EXTENSION_TYPE_MAP.containsKey(ext)) {
                  type = EXTENSION_TYPE_MAP.get(ext);
                }
              }

              DocFile item = new DocFile(new File(filePath));
              item.type = type;
              mFileList.add(item);
            } catch (Exception e) {
              if (DEBUG) Log.e("CommonUtil", "", e);
            }
          }
        } catch (Throwable e) {
          // only surface failures in debug builds
          if (DEBUG) {
            // In non-debug builds any failure for a URI is swallowed and the loop continues with
            // the next one; debug builds rethrow it.
            throw e;
          }
        }
      }
    }

    return mFileList;
  }

    /**
     * toggle soft input with specified view and its host context
     *
     * @param context host context
     * @param view    focused view
     * @param sHow    whether show soft input
     */
    public static void toggleSoftInput(Context context, View view, boolean sHow) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (sHow) {
            // Showing passes SHOW_FORCED; hiding goes through the view's window token rather than
            // the view itself.
            inputMethodManager.showSoftInput(view, InputMethodManager.SHOW_FORCED);
        } else {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * query soft input mode of specified activity
     *
     * @param activity specified activity
     * @return whether the soft input mode is unspecified
     */
    public static boolean isSoftInputDefault(Activity activity) {
        WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
        // Compares the whole softInputMode, which also carries the adjust bits, so a window with
        // only an adjust flag set still reports false.
        return (attrs.softInputMode == WindowManager.LayoutParams.SOFT_INPUT_STATE_UNSPECIFIED);
    }

  /**
   * to merge new items to old list
   *
   * @param oldItems old list
   * @param newItems new list
   * @return merged items
   */
  public static ArrayList<ApkItem> mergeNewItems(ArrayList<ApkItem> oldItems, ArrayList<ApkItem> newItems) {
    ArrayList<ApkItem> mergeApkItemList = new ArrayList<>();

    // Old items all stay, in their order; a new item is appended only when no old item has the
    // same package name and label. New items are not checked against each other, so duplicates
    // within the new list are both added.
    mergeApkItemList.addAll(oldItems);

    for (ApkItem itemNew : newItems) {
      boolean exists = false;
      for (ApkItem itemOld : oldItems) {
        if (itemOld.packageName.equals(itemNew.packageName) && itemOld.label.equals(itemNew.label)) {
          exists = true;
          break;
        }
      }

      if (!exists) {
        mergeApkItemList.add(itemNew);
      }
    }

    return mergeApkItemList;
  }

  public static String formatVersionLabel(String version) {
    return "    " + "v" + truncateVersion(version);
  }

  /* for version with 4 or more segments, eg: 1.2.3.4, it will be truncated as 1.2.3 */
  private static String truncateVersion(String version) {
    // Null or empty input is returned unchanged; "2.0" rebuilds to "2.0", and "1.2." gives "1.2"
    // because split drops trailing empty segments.
    if (!TextUtils.isEmpty(version)) {
      String[] arr = version.split("\\.");
      StringBuilder sb = new StringBuilder();
      int cnt = Math.min(arr.length, 3);
      for (int i = 0; i < cnt; i++) {
        sb.append(arr[i]);
        if (i != cnt - 1)
          sb.append(".");
      }
      version = sb.toString();
    }
    return version;
  }

  public static boolean sendEmail(Context context, String subject, String content) {
    Intent send = new Intent(Intent.ACTION_SENDTO);
    Uri uri = Uri.parse("mailto:");
    send.setData(uri);

    // An empty subject or body is left out rather than sent as an empty extra; the result is false
    // only when starting the activity throws, e.g. with no mail handler.
    if (!TextUtils.isEmpty(subject)) {
      send.putExtra(Intent.EXTRA_SUBJECT, subject);
    }
    if (!TextUtils.isEmpty(content)) {
      send.putExtra(Intent.EXTRA_TEXT, content);
    }
    send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    boolean sent = true;
    try {
      context.startActivity(send);
    } catch (Exception e) {
      if (DEBUG) Log.e("CommonUtil", "", e);
      sent = false;
    }
    return sent;
  }

  public static boolean sendSms(Context context, String content) {
    Intent send = new Intent(Intent.ACTION_SENDTO);
    Uri uri = Uri.parse("smsto:");
    send.setData(uri);

    if (!TextUtils.isEmpty(content)) {
      // The body goes in the sms_body extra; with no handler for the smsto link the start throws
      // and the method returns false.
      send.putExtra("sms_body", content);
    }
    send.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    boolean sent = true;
    try {
      context.startActivity(send);
    } catch (Exception e) {
      if (DEBUG) Log.e("CommonUtil", "", e);
      sent = false;
    }
    return sent;
  }

  public static boolean isPackageInstalled(Context context, String packageName) {
    boolean isInstalled = false;

    // Empty names skip the lookup; NameNotFoundException means the package is absent, so false is
    // returned.
    if (!TextUtils.isEmpty(packageName)) {
      try {
        ApplicationInfo info = context.getPackageManager()
                .getApplicationInfo(packageName, 0);
        if (info != null) {
          isInstalled = true;
        }
      } catch (PackageManager.NameNotFoundException e) {
        // not installed
      }
    }

    return isInstalled;
  }

  public static void shareToFacebook(Context context) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    intent.putExtra(Intent.EXTRA_TEXT, context.getString(R.string.gp_url, context.getPackageName()));

    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

    PackageManager pm = context.getPackageManager();
    List<ResolveInfo> infos = pm.queryIntentActivities(intent, 0);
    // Targets the first handler whose label exactly equals "Facebook"; if none matches, the intent
    // stays implicit and the system resolves it.
    for (ResolveInfo info : infos) {
      CharSequence label = info.loadLabel(pm);
      if ((TextUtils.equals(label, "Facebook"))) {
        intent.setComponent(new ComponentName(
                info.activityInfo.packageName, info.activityInfo.name));
        break;
      }
    }

    context.startActivity(intent);
  }

  public static void copyToClipboard(Context context, String content) {
    ClipboardManager clipboardManager =
        (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

    // The clip label is fixed as "number" whatever the content.
    ClipData data = ClipData.newPlainText("number", content);
    clipboardManager.setPrimaryClip(data);
  }


  public static boolean isServerErrorCode(Context context) {
    boolean isError = false;
    String code = NetworkUtil.getResponseCode(context);
    if (!TextUtils.isEmpty(code)) {
      // Only codes whose text begins with 404, 405 or 406 count; an empty or missing code, or any
      // other status, returns false.
      if (code.startsWith("404") || code.startsWith("405") || code.startsWith("406")) {
        isError = true;
      }
    }
    return isError;
  }

  public static String getStoreUrl(Context context) {
    // Returns the web store page for this app's package; unlike openMarket it launches nothing.
    return "https://play.google.com/store/apps/details?id=" + context.getPackageName();
  }
}
