/*
 * Checks the property-file readers against the app's prop assets: typed lookups return the file's
 * value when there is one and the given default when the key, the file or the parse fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PropConfigTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void readsThePropAssetAndFallsBackToDefaults() {
        GgConfig config = GgConfig.getInstance(context);
        assertEquals(720L, config.getLong("interval", 0L));
        assertEquals(1, config.getInt("jumptype", 9));
        // With no default given, a missing key reads as null.
        assertNull(config.getString("title"));
        assertEquals("bottom", FileMonitorConfig.getInstance(context).getString("window.ad.position", "top"));
        assertEquals(1, FileMonitorConfig.getInstance(context).getWindowRequestChance());
    }

    @Test
    public void missingFileOrUnreadableValueGivesTheDefault() {
        PropConfig missing = new PropConfig(context, "no_such.prop");
        assertEquals(5, missing.getInt("any", 5));
        assertEquals("d", missing.getString("any", "d"));
        // This key holds a text value, so reading it as an int falls back to 3.
        assertEquals(3, new PropConfig(context, "fb_gl_fm.prop").getInt("window.ad.position", 3));
    }
}
