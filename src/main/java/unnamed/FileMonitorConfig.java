/*
 * Singleton over fb_gl_fm.prop that supplies the window request chance and, on reset, pushes that
 * value into FileMonitorService.
 */
package unnamed;

import android.content.Context;

import com.belvoto.filemanager.filemonitor.FileMonitorService;

public class FileMonitorConfig extends PropConfig {

    private static volatile FileMonitorConfig instance;

    public static FileMonitorConfig getInstance(Context context) {
        if (instance == null) {
            synchronized (FileMonitorConfig.class) {
                if (instance == null) {
                    instance = new FileMonitorConfig(context);
                }
            }
        }
        return instance;
    }

    public static void reset(Context context) {
        synchronized (FileMonitorConfig.class) {
            instance = new FileMonitorConfig(context);
            // This runs under the same lock after the swap, so getInstance returns the new
            // instance and the service receives the freshly built instance's value.
            FileMonitorService.windowRequestChance = getInstance(context).getWindowRequestChance();
        }
    }

    private FileMonitorConfig(Context context) {
        super(context, "fb_gl_fm.prop");
    }

    public final int getWindowRequestChance() {
        int chance = getInt("window.request.chance", -1);
        // Only 1 and 2 pass through. A missing key (-1) or any other value becomes 1.
        return chance == 1 || chance == 2 ? chance : 1;
    }
}
