/*
 * Sends the cached list of installed apps to a peer as an AppListMessage stamped with the local
 * device. The list is kept in a field across calls and loaded on the calling thread when empty. If
 * it is still empty, a background task reloads it and sends from its completion callback. Peers at
 * version 128 or lower are skipped before any loading.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public final class AppListSender {

  private static final boolean DEBUG = AppContext.DEBUG;
  /**
   * Cached list shared by the direct path and the task's callback; a null or empty list makes the
   * next call load again.
   */
  private List<AppListMessage.AppInfo> appList;

  public final void sendAppListToDevice(final DeviceInfo device) {
    if (device.version <= 128) {
      if (DEBUG) {
        Log.i("AppListSender", String
            .format("<sendInstalledAppInfoListToDevice> 对方版本%d, 低于129, 不支持商店",
                device.version));
      }
      return;
    }

    if (appList == null || appList.size() == 0) {
      appList = AppListProvider.getAppList(AppContext.getContext());
    }

    if (appList != null && appList.size() > 0) {
      AppListMessage request = new AppListMessage(appList);
      request.device = DeviceInfo.getLocalDevice(AppContext.getContext());

      // A peer with a live connection gets the message directly; otherwise the shared sender
      // delivers it.
      if (device.connection != null) {
        device.sendMessage(request);
      } else {
        MessageSender.getInstance().send(device, request);
      }
    } else {
      // load the app list in the background, then send it
      new AsyncTask<Context, Void, ArrayList<AppListMessage.AppInfo>>() {
        @Override
        protected ArrayList<AppListMessage.AppInfo> doInBackground(Context... params) {
          return AppListProvider.getAppList(params[0]);
        }

        @Override
        protected void onPostExecute(ArrayList<AppListMessage.AppInfo> appInfos) {
          super.onPostExecute(appInfos);

          appList = appInfos;

          if (appList != null && appList.size() > 0) {
            AppListMessage request = new AppListMessage(appList);
            request.device = DeviceInfo.getLocalDevice(AppContext.getContext());

            if (device.connection != null) {
              device.sendMessage(request);
            } else {
              MessageSender.getInstance().send(device, request);
            }
          }
        }
      }.execute(AppContext.getContext());
    }
  }
}
