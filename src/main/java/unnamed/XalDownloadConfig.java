/*
 * Lazily created singleton over xal_download_config.prop, built once under a class lock from the
 * application context, with no accessors of its own.
 */
package unnamed;

import android.content.Context;

public class XalDownloadConfig extends PropConfig {

    private static volatile XalDownloadConfig mInstance;

    public static XalDownloadConfig getInstance(Context context) {
        if (mInstance == null) {
            synchronized (XalDownloadConfig.class) {
                if (mInstance == null) {
                    mInstance = new XalDownloadConfig(context.getApplicationContext());
                }
            }
        }
        return mInstance;
    }

    private XalDownloadConfig(Context context) {
        super(context, "xal_download_config.prop");
    }
}
