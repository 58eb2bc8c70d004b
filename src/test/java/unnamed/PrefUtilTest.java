package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PrefUtilTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void avatarUtilAndPrefUtilShareOneFile() {
        AvatarUtil.saveAccountName(context, "amy_9f2c");
        assertEquals("amy_9f2c", AvatarUtil.getAccountName(context));
        int index = AvatarUtil.getOrCreateAvatarIndex(context);
        assertEquals(index, PrefUtil.getInt(context, "account_head_photo", -1));
        assertEquals(index, AvatarUtil.getOrCreateAvatarIndex(context));
    }

    @Test
    public void ratePromptIsDueUntilShownOrRated() {
        assertTrue(PrefUtil.canShowRateDialog(context));
        PrefUtil.markRateDialogShown(context);
        assertFalse(PrefUtil.canShowRateDialog(context));
    }
}
