/*
 * Shows the floating window through FloatWindowService, passing an Options object left exactly as
 * constructed.
 */
package unnamed;

import android.content.Context;

import common.window.FloatWindowService;

public final class FloatWindowLauncher {

    public static void startFloatWindow(
            final Context context) {

        // 选项
        FloatWindowService.Options option = new FloatWindowService.Options();

        FloatWindowService.show(context, option);
    }
}
