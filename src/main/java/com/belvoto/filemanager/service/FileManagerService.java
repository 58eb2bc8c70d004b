/*
 * Uploads collected stats from a background service. Each start command calls reportStats, which
 * reads the send schedule from pref_tsr and, when it is due, builds a StatReporter on the
 * background executor. The report carries a version string, the product id, a tablet flag and
 * every stat_pref entry. The task writes the next "sch" time before sending, so that value is both
 * the due check and the spacing between reports.
 */
package com.belvoto.filemanager.service;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.belvoto.transfer.TheApplication;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Set;

import unnamed.BaseService;
import unnamed.BackgroundExecutor;
import unnamed.AppMeta;
import unnamed.StatReporter;

public class FileManagerService extends BaseService {

    /**
     * Copies each stat_pref entry into a {key, value} pair, turning values into text with
     * String.valueOf, so an Integer 3 becomes "3". An empty preference file yields an empty list.
     */
    private static ArrayList<String[]> getStatEntries(Context context) throws IOException {
        Set<? extends Map.Entry<String, ?>> set = context.getSharedPreferences("stat_pref", Context.MODE_PRIVATE).getAll().entrySet();
        set.size();
        ArrayList<String[]> list = new ArrayList<String[]>(1024);
        for (Map.Entry<String, ?> entry : set) {
            list.add(new String[]{entry.getKey(), String.valueOf(entry.getValue())});
        }
        return list;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        super.onStartCommand(intent, flags, startId);
        reportStats(getApplication());
        // START_STICKY asks the system to recreate the service after it is killed, which runs
        // reportStats again.
        return START_STICKY;
    }

    public static void reportStats(final Context context) {
        boolean shouldSend = false;
        StatReporter statsScheduler = new StatReporter(context);
        if (!StatReporter.disabled) {
            long scheduledAt = statsScheduler.context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE).getLong("sch", 0L);
            // Send once the scheduled time has passed or lies more than three days ahead
            if (scheduledAt > 1000L) {
                long now = System.currentTimeMillis();
                // With now at 1,000,000,000: sch 999,999,000 is past and sends. now+345,600,000
                // (four days) is more than 259,200,000 ahead and sends. now+86,400,000 (one day)
                // waits. An sch of 1000 or less, including the missing-key default 0, never sends.
                if (now > scheduledAt || scheduledAt - now > 259200000L) {
                    shouldSend = true;
                }
            }
        }
        if (shouldSend) {
            BackgroundExecutor.getInstance().execute(new Runnable() {
                @Override
                public void run() {
                    // Any exception inside the task is swallowed; if it comes after the commit,
                    // the next schedule is already stored.
                    try {
                        StatReporter report = new StatReporter(context);
                        String ver = AppMeta.getValue(context, "app_version");
                        String build = AppMeta.getValue(context, "app_build");
                        // An empty version becomes "0", so build "12" gives "0.12"; a null build
                        // is concatenated as "null".
                        if (TextUtils.isEmpty(ver)) {
                            ver = "0";
                        }
                        report.version = ver + "." + build;
                        report.productId = 630;

                        WindowManager wm = (WindowManager) TheApplication.appContext.getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        DisplayMetrics dm = new DisplayMetrics();
                        display.getMetrics(dm);
                        // Diagonal in inches from pixels over dpi. 1080x1920 at 440 dpi gives
                        // about 5.0 and the flag is 0; 1200x1920 at 224 dpi gives about 10.1 and
                        // the flag is 1.
                        if (Math.sqrt(Math.pow((dm.widthPixels / dm.xdpi), 2) + Math.pow((dm.heightPixels / dm.ydpi), 2)) >= 6) {
                            report.tabletFlag = 1;
                        } else {
                            report.tabletFlag = 0;
                        }
                        report.recentStats = getStatEntries(context);
                        if (!StatReporter.disabled) {
                            SharedPreferences sp = report.context.getSharedPreferences("pref_tsr", Context.MODE_PRIVATE);
                            long retry = sp.getLong("retry", 0L);
                            // A retry below 1000, including the default 0, becomes 300,000 ms
                            // (five minutes). The new sch is committed before sending, so a
                            // failing send still leaves the next attempt scheduled.
                            long nextSend = (retry < 1000L ? 300000L : retry) + System.currentTimeMillis();
                            SharedPreferences.Editor editor = sp.edit();
                            editor.putLong("sch", nextSend);
                            editor.commit();
                            String url = sp.getString("url", null);
                            // With no stored URL, send() runs directly. Otherwise send() runs only
                            // when sendTo(url) returns true.
                            if (TextUtils.isEmpty(url)) {
                                report.send();
                            } else {
                                if (report.sendTo(url)) {
                                    report.send();
                                }
                            }
                        }
                    } catch (Exception ignored) {

                    }
                }
            });
        }
    }
}
