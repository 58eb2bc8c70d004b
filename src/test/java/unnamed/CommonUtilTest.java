/*
 * Checks two CommonUtil helpers under Robolectric. The first reads a share hotspot's quoted
 * network name into a DeviceInfo. The second joins per-type file counts into one sentence using
 * the application's strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.util.SparseIntArray;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilTest {

    @Test
    public void shareHotspotNamesGiveTheDeviceAndVersion() {
        // The surrounding quotes are dropped and the ssid keeps the rest. The name is what lies
        // between the TShare prefix and the last dash, and the version follows that dash. A name
        // without the prefix, or an empty one, gives null.
        DeviceInfo device = CommonUtil.parseShareInfo("\"TShare-My-Pixel-3\"");
        assertEquals("My-Pixel", device.name);
        assertEquals(3, device.version);
        assertEquals("TShare-My-Pixel-3", device.ssid);
        assertNull(CommonUtil.parseShareInfo("HomeWifi"));
        assertNull(CommonUtil.parseShareInfo(""));
    }

    @Test
    public void countSummaryJoinsTheLastItemWithAnd() {
        SparseIntArray tasks = new SparseIntArray();
        tasks.put(13, 2700);
        tasks.put(12, 20);
        tasks.put(18, 400);
        // SparseIntArray keeps its keys ascending, so the parts come out in key order 12, 13, 18
        // rather than in the order they were put. A single entry gets no "and".
        assertEquals("20 pics, 2700 music and 400 docs",
                CommonUtil.buildCountSummary(tasks, RuntimeEnvironment.getApplication()));
        SparseIntArray one = new SparseIntArray();
        one.put(11, 1);
        assertEquals("1 videos", CommonUtil.buildCountSummary(one, RuntimeEnvironment.getApplication()));
    }
}
