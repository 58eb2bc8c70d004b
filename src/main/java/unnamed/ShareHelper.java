/*
 * Launches other apps and in-app screens for files, folders, feedback mail and sharing, and totals
 * installed-package sizes. An extension-to-MIME table, built once in the static block, feeds both
 * file opening and multi-file sharing. The other helpers check the file or context first and then
 * start an intent, swallowing or reporting failures instead of throwing. Package sizes come from a
 * reflective getPackageSizeInfo call whose observer answers through AppListProvider.SizeCallback,
 * and computeAllPackageSizes drives that call one package at a time on a background thread.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.belvoto.transfer.ui.activity.DirectoryActivity;
import com.belvoto.transfer.ui.activity.TextReaderActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class ShareHelper
{
    private static final HashMap<String, String> mimeTypes = new HashMap<>();

    static
    {
        mimeTypes.put(".apk", "application/vnd.android.package-archive");
        mimeTypes.put(".avi", "video/x-msvideo");
        mimeTypes.put(".bmp", "image/*");
        mimeTypes.put(".doc", "application/msword");
        mimeTypes.put(".docx", "application/vnd.openxmlformats-officedocument.wordprocessingml.document");
        mimeTypes.put(".xls", "application/vnd.ms-excel");
        mimeTypes.put(".xlsx", "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        mimeTypes.put(".gif", "image/*");
        mimeTypes.put(".jpeg", "image/*");
        mimeTypes.put(".jpg", "image/*");
        mimeTypes.put(".mp3", "audio/x-mpeg");
        mimeTypes.put(".mp4", "video/mp4");
        mimeTypes.put(".ogg", "audio/ogg");
        mimeTypes.put(".pdf", "application/pdf");
        mimeTypes.put(".png", "image/*");
        mimeTypes.put(".ppt", "application/vnd.ms-powerpoint");
        mimeTypes.put(".pptx", "application/vnd.openxmlformats-officedocument.presentationml.presentation");
        mimeTypes.put(".rmvb", "video/*");
        mimeTypes.put(".wma", "audio/x-ms-wma");
        mimeTypes.put(".wmv", "video/x-ms-wmv");
        mimeTypes.put(".wps", "application/vnd.ms-works");
        mimeTypes.put(".vcf", "text/x-vcard");
        mimeTypes.put(".flv", "video/*");
        mimeTypes.put(".vcf", "text/x-vcard");
        mimeTypes.put(".txt", "text/plain");
        mimeTypes.put(".html", "text/html");
        mimeTypes.put(".htm", "text/html");
    }

    public static boolean openFile(Context context, File file)
    {
        return tryOpenFile(context, file);
    }

    private static boolean tryOpenFile(Context context, File file)
    {
        // Directories, names without a dot and unknown extensions all keep this wildcard type.
        String mimeType = "*/*";
        boolean fileOpened = false;

        // A null context, a null file or a path that does not exist skips the launch, and the
        // method returns false.
        if((context != null) && (file != null) && (file.exists()))
        {
            String path = file.getAbsolutePath();
            String extension;

            if(file.isFile())
            {
                final int dotPosition = path.lastIndexOf('.');

                if (dotPosition != -1)
                {
                    // Example: "/sdcard/Docs/Report.PDF" gives ".PDF", lowercased to ".pdf", which
                    // maps to application/pdf. A dot inside a folder name, as in
                    // "/sdcard/my.dir/readme", yields ".dir/readme" and no match.
                    extension = path.substring(dotPosition).toLowerCase();

                    if (mimeTypes.containsKey(extension))
                    {
                        mimeType = mimeTypes.get(extension);
                    }
                }
            }

            final Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            // The context may be a non-Activity, and starting an activity from such a context
            // needs FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setDataAndType(Uri.fromFile(new File(path)), mimeType);

            // Any failure, including no app for the type, is swallowed, so the method just reports
            // false.
            try
            {
                context.startActivity(intent);
                fileOpened = true;
            }
            catch(Exception ex)
            {

            }
        }

        return fileOpened;
    }

    /** False, opening nothing, where the path is no folder. */
    public static boolean openDirectory(final Context context, final String directoryPath)
    {
        // A path that does not exist also fails isDirectory, so it is treated the same as a plain
        // file.
        if (!new File(directoryPath).isDirectory())
        {
            return false;
        }
        Intent directoryIntent = new Intent(context, DirectoryActivity.class);

        // Only an Activity context can start an activity inside its own task; any other context
        // needs a new task.
        if (!(context instanceof Activity))
        {
            directoryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        directoryIntent.putExtra("extra_directory", directoryPath);
        context.startActivity(directoryIntent);
        return true;
    }

    public static void sendFeedbackEmail(final Context context)
    {
        // Does nothing for a null context or for an Activity that is already finishing, so no mail
        // app or dialog is started from a closing screen.
        if (context != null && ((!(context instanceof Activity)) || (!((Activity) context).isFinishing())))
        {
            Intent sendMailIntent = new Intent(Intent.ACTION_SENDTO);
            Resources resources = context.getResources();

            // ACTION_SENDTO with a mailto URI limits the choice to apps that handle email
            // addresses.
            sendMailIntent.setData(Uri.parse("mailto:" + resources.getString(R.string.feedback_email)));
            sendMailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            StringBuilder subjectBuilder = new StringBuilder(resources.getString(R.string.feedback_subject));
            // The subject joins the feedback subject, the app name, the default locale such as
            // en_US and the verse string, each separated by a space.
            subjectBuilder.append(" ").append(resources.getString(R.string.app_name)).append(" ").append(Locale.getDefault().toString()).append(" ").append(resources.getString(R.string.verse));
            sendMailIntent.putExtra(Intent.EXTRA_SUBJECT, subjectBuilder.toString());

            String manufacturer = Build.MANUFACTURER;

            if (!TextUtils.isEmpty(manufacturer))
            {
                // Every '&' is removed from manufacturer and model before they go into the body.
                // Empty values are left as they are, and a null value would print as "null" when
                // appended.
                manufacturer = manufacturer.replace("&", "");
            }

            String model = android.os.Build.MODEL;

            if (!TextUtils.isEmpty(model))
            {
                model = model.replace("&", "");
            }

            String signature = SignatureHelper.getSignature(context.getApplicationContext(), "");

            // An empty signature adds no marker block, so the body then ends right after the
            // channel id.
            if (!TextUtils.isEmpty(signature))
            {
                signature = "\n----- BEGIN SIGNATURE ------\n" + signature + "\n----- END SIGNATURE ------\n";
            }
            else
            {
                signature = "";
            }

            StringBuilder textBuilder = new StringBuilder("\n\n\n--------\nTo help us diagnose your issue, the following information will be sent to us:\n\n");
            textBuilder.append("Phone Manufacturer: ").append(manufacturer).append("\n");
            textBuilder.append("Phone Model: ").append(model).append("\n");
            textBuilder.append("OS Version: ").append(android.os.Build.VERSION.RELEASE).append("\n");
            textBuilder.append("Channel ID: ").append(SignatureHelper.getChannelId(context.getApplicationContext())).append(signature);

            sendMailIntent.putExtra(Intent.EXTRA_TEXT, textBuilder.toString());

            try
            {
                context.startActivity(sendMailIntent);
            }
            catch (ActivityNotFoundException ex)
            {
                MessageDialog errorDialog = new MessageDialog(context)
                        .setTitleRes(R.string.bt_failed_open_file_title)
                        .setMessageRes(R.string.error_failed_open_web_page)
                        .setNegativeRes(R.string.bt_ok, null);

                DialogManager.show(errorDialog);
            }
        }
    }

    public static boolean isSystemAppPath(String path)
    {
        // A plain prefix test: "/data/app/x.apk" and "/system/app/y.apk" match, while
        // "/storage/data/app" does not. A null path throws NullPointerException.
        return path.startsWith("/data/app") || path.startsWith("/sdcard/app") || path.startsWith("/system/app") || path.startsWith("/data/dalvik-cache");
    }

    public static boolean shareFiles(final Context context, final String[] filePaths)
    {
        boolean result = false;
        ArrayList<Uri> fileUris = new ArrayList<Uri>(filePaths.length);
        String mimeType = null;
        boolean oneMimeType = true;

        for(final String path : filePaths)
        {
            // Track whether all files share one MIME type.
            if (oneMimeType)
            {
                // Once oneMimeType is false, the extension check stops for the remaining paths,
                // but every path still gets a URI.
                int dotPos = path.lastIndexOf('.');

                if (dotPos != -1)
                {
                    String extension = path.substring(dotPos).toLowerCase();

                    if (mimeTypes.containsKey(extension))
                    {
                        String type = mimeTypes.get(extension);

                        if (mimeType != null)
                        {
                            if (!type.equalsIgnoreCase(mimeType))
                            {
                                oneMimeType = false;
                                type = mimeType;
                            }
                        }

                        mimeType = type;
                    }
                    else
                    {
                        // A file of no known type shares no type with the rest.
                        oneMimeType = false;
                    }
                }
                else
                {
                    // A path with no dot has no type to share.
                    oneMimeType = false;
                }
            }

            fileUris.add(Uri.parse("file:///" + path));
        }

        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, fileUris);
        // The common type when every file has the same known one, else any type.
        intent.setType(oneMimeType && mimeType != null ? mimeType : "*/*");

        try
        {
            Intent messageIntent = Intent.createChooser(intent, AppResources.getStringById(R.string.send_message_title));
            // The context may be any Context, so the chooser needs its own task.
            messageIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(messageIntent);
            result = true;
        }
        catch(Exception e)
        {
            // Any failure to start the chooser shows a short toast and returns false.
            UiUtils.showToast(context, R.string.bt_failed_share_file);
        }

        return result;
    }

    public static boolean openFileByPath(Context context, String path)
    {
        // Works like openFile but takes a path string. A null path throws in the File constructor
        // before tryOpenFile runs.
        return tryOpenFile(context, new File(path));
    }

    public static void deleteVideoFromMediaStore(Context context, String filePath)
    {
        Cursor cursor = null;

        // A null or empty path skips the query entirely.
        if (!TextUtils.isEmpty(filePath))
        {
            try
            {
                // Selects the _ID of video rows whose DATA column equals the exact path string,
                // with the path bound as a selection argument rather than pasted into the
                // selection.
                cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Video.Media._ID}, MediaStore.Video.Media.DATA + "=?", new String[] {filePath}, null);
                // Only the first matching row is deleted. A null cursor throws here and lands in
                // the catch like any other provider error.
                if (cursor.moveToFirst())
                {
                    long id = cursor.getLong(0);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, id);

                    context.getContentResolver().delete(contentUri, null, null);
                }
            }
            catch (Exception e)
            {
                // Does not need to lead to crash
            }
            finally
            {
                // The cursor is closed whether the delete worked or failed, and an error while
                // closing is ignored too.
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        }
    }

    public static void deleteImageFromMediaStore(Context context, String filePath)
    {
        Cursor cursor = null;

        if (!TextUtils.isEmpty(filePath))
        {
            try
            {
                // Same flow as the video method but against the images table, so a path indexed as
                // video is left untouched here.
                cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=?", new String[]{filePath}, null);
                if (cursor.moveToFirst())
                {
                    long id = cursor.getLong(0);
                    Uri contentUri = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, id);

                    context.getContentResolver().delete(contentUri, null, null);
                }
            }
            catch (Exception e)
            {
                // Does not need to lead to crash
            }
            finally
            {
                if (cursor != null)
                {
                    try
                    {
                        cursor.close();
                    }
                    catch (Exception ex)
                    {
                    }
                }
            }
        }
    }

    public static boolean isSmallTextFile(final String filePath)
    {
        boolean result = false;

        // Files below 2 MB only
        if (FileOpener.getFileSize(filePath) < 2097152L)
        {
            // The limit above is 2 × 1024 × 1024 = 2097152 bytes and is exclusive, so a file of
            // exactly that size fails. Below it, both text and office extensions count.
            final String fileExtension = FileOpener.getExtension(filePath);

            result = FileTypeUtils.isTextExtension(fileExtension) || FileTypeUtils.isOfficeExtension(fileExtension);
        }

        return result;
    }

    public static boolean openTextFile(final Activity activity, final String filePath)
    {
        boolean result = false;

        // Large or non-text files return false and open nothing.
        if (isSmallTextFile(filePath))
        {
            TextReaderActivity.open(activity, filePath);
            result = true;
        }

        return result;
    }

    public static void openFacebookPage(final Context activity)
    {
        // Only a false return from the opener gives feedback, and that feedback reuses the
        // share-failure message.
        boolean openUrl = FacebookOpener.openFacebookPage(activity);

        if (!openUrl)
        {
            UiUtils.showToast(activity, R.string.bt_failed_share_file);
        }
    }

    public static Dialog createDialog(final Activity activity, final DialogListener cancelListener)
    {
        FeedbackDialog result = null;

        // Returns null and shows nothing for a null or finishing activity. Otherwise the dialog
        // has already been shown through DialogManager when it is returned.
        if (activity != null && !activity.isFinishing())
        {
            result = new FeedbackDialog(activity, cancelListener);
            DialogManager.show(result);
        }

        return result;
    }

    public static void queryPackageSize(final PackageManager packageManager, final String packageName, final AppListProvider.SizeCallback callback)
    {
        try
        {
            // getPackageSizeInfo is looked up by reflection, so a platform without it, or one that
            // refuses the call, ends in the catch.
            PackageManager.class.getMethod("getPackageSizeInfo", String.class, IPackageStatsObserver.class).invoke(packageManager, packageName, new PackageSizeObserver(callback));
        }
        catch (Exception ex)
        {
            // On failure the callback fires at once with 0 on the calling thread, so a caller that
            // counts results still gets one per package.
            callback.onResult(0);
        }
    }

    public static void computeAllPackageSizes(final Context context, final AppListProvider.SizeCallback callback)
    {
        // Queries the packages one at a time, waiting for each size callback before the next.
        new AsyncTask<Void, Long, Void>()
        {
            // These counters belong to the task. finishedCount is volatile because the main thread
            // raises it in onProgressUpdate while the background loop polls it.
            int packageCount;
            volatile int finishedCount;
            int startedCount;
            long totalSize;

            @Override
            protected final Void doInBackground(Void... params)
            {
                return computeSizes();
            }

            @Override
            protected final void onProgressUpdate(Long... values)
            {
                // Runs on the main thread for each published size; this increment is what releases
                // the wait loop below.
                finishedCount++;
                totalSize += values[0];
            }

            private Void computeSizes()
            {
                PackageManager packageManager = context.getPackageManager();

                try
                {
                    List<PackageInfo> list = packageManager.getInstalledPackages(0);

                    // A null or empty list means the loop never runs, and onPostExecute reports 0.
                    if ((list != null) && ((packageCount = list.size()) > 0))
                    {
                        for(PackageInfo pack : list)
                        {
                            // Raised before the query, so the wait below holds until this
                            // package's size has passed through publishProgress and
                            // onProgressUpdate.
                            startedCount++;
                            queryPackageSize(packageManager, pack.packageName, new AppListProvider.SizeCallback()
                            {
                                @Override
                                public void onResult(long result)
                                {
                                    publishProgress(result);
                                }
                            });

                            // Polls every millisecond, so each size reaches totalSize before the
                            // next package is queried. Example: three packages of 10, 20 and 30
                            // bytes end with totalSize 60.
                            while(startedCount != finishedCount)
                            {
                                Thread.sleep(1);
                            }
                        }
                    }
                }
                catch(Throwable e)
                {
                }

                // Any error, including an interrupted sleep, ends the loop early; the sizes added
                // so far are still reported.
                return null;
            }

            @Override
            protected final void onPostExecute(Void result)
            {
                // Runs on the main thread after the loop; a null callback discards the total.
                if (callback != null)
                {
                    callback.onResult(totalSize);
                }
            }
        }.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Receives the platform's size result and forwards the sum of code, external code, data and
     * external data sizes; cache sizes are not counted.
     */
    public final static class PackageSizeObserver extends IPackageStatsObserver.Stub
    {
        private AppListProvider.SizeCallback callback;

        public PackageSizeObserver(AppListProvider.SizeCallback callback)
        {
            this.callback = callback;
        }

        @Override
        public final void onGetStatsCompleted(PackageStats packageStats, boolean succeeded) throws RemoteException
        {
            // Example: code 5000000, external code 0, data 2000000 and external data 1000000 bytes
            // report 8000000.
            callback.onResult(packageStats.codeSize + packageStats.externalCodeSize + packageStats.dataSize + packageStats.externalDataSize);
        }
    }
}
