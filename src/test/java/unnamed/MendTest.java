package unnamed;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Which office files the text reader takes. */
@RunWith(RobolectricTestRunner.class)
public class MendTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void smallPdfIsNotOpenedAsText() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertFalse(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "a.pdf"), "%PDF").getPath()));
        assertTrue(ShareHelper.openTextFile(activity, FileOpsTest.write(new File(tmp.getRoot(), "b.rtf"), "{\\rtf1}").getPath()));
    }
}
