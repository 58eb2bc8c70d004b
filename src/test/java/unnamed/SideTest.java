package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;

import com.belvoto.transfer.R;
import com.belvoto.transfer.ui.activity.AboutUsActivity;
import com.belvoto.transfer.ui.activity.ContactImportActivity;
import com.belvoto.transfer.ui.activity.WebShareActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;


/** Web share, contact import and the about screen. */
@RunWith(RobolectricTestRunner.class)
public class SideTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    private static HttpURLConnection get(int port, String path) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        connection.setConnectTimeout(5000);
        connection.setReadTimeout(5000);
        return connection;
    }

    private static String read(InputStream in) {
        try (Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        }
    }

    @Test
    public void webShareServesOnlyTheSharedFiles() throws Exception {
        File shared = FileOpsTest.write(new File(tmp.getRoot(), "notes.txt"), "hello");
        FileOpsTest.write(new File(tmp.getRoot(), "secret.txt"), "keep");
        ShareFileHolder.getInstance().setFiles(new ArrayList<FileItem>(Collections.singletonList(new FileEntry2(shared))));
        Intent intent = new Intent(app, WebShareActivity.class).putExtra("extra_shareLocalFiles", true);
        ActivityController<WebShareActivity> controller = Robolectric.buildActivity(WebShareActivity.class, intent).setup();
        int port = new PropConfig(app, "web_share.prop").getInt("web_share.port", 0);
        try {
            HttpURLConnection index = get(port, "/");
            assertEquals(200, index.getResponseCode());
            assertTrue(read(index.getInputStream()).contains("href=\"/0/notes.txt\""));
            HttpURLConnection file = get(port, "/0/notes.txt");
            assertEquals(200, file.getResponseCode());
            assertEquals("hello", read(file.getInputStream()));
            assertEquals(404, get(port, "/0/secret.txt").getResponseCode());
            assertEquals(404, get(port, "/1/secret.txt").getResponseCode());
        } finally {
            controller.destroy();
        }
    }

    @Test
    public void vcardBecomesAContactWhenImported() throws Exception {
        File vcard = FileOpsTest.write(new File(tmp.getRoot(), "ada.vcf"), "BEGIN:VCARD\r\nVERSION:2.1\r\n"
                + "N:Lovelace;Ada;;;\r\nFN:Ada Lovelace\r\nTEL;CELL:+44 20 7946 0000\r\nEMAIL:ada@example.org\r\nEND:VCARD\r\n");
        Intent intent = new Intent(app, ContactImportActivity.class).putExtra("import", false).putExtra("vcard", vcard.getPath());
        ContactImportActivity activity = Robolectric.buildActivity(ContactImportActivity.class, intent).setup().get();
        assertEquals(0, shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY).size());

        activity.findViewById(R.id.ok).performClick();
        List<ContentProviderOperation> ops = shadowOf(app.getContentResolver()).getContentProviderOperations(ContactsContract.AUTHORITY);
        assertEquals(4, ops.size());
        assertEquals(ContactsContract.RawContacts.CONTENT_URI, ops.get(0).getUri());
        ContentProviderResult[] rawContact = {new ContentProviderResult(Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, "7"))};
        ContentValues name = ops.get(1).resolveValueBackReferences(rawContact, 1);
        assertEquals(7L, (long) name.getAsLong(ContactsContract.Data.RAW_CONTACT_ID));
        assertEquals("Ada Lovelace", name.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
        assertEquals("+44 20 7946 0000", ops.get(2).resolveValueBackReferences(rawContact, 1)
                .getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER));
        assertEquals("ada@example.org", ops.get(3).resolveValueBackReferences(rawContact, 1)
                .getAsString(ContactsContract.CommonDataKinds.Email.ADDRESS));
    }

    @Test
    public void aboutOpensAndOkClosesIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AboutUsActivity.start(activity);
        Intent intent = shadowOf(activity).getNextStartedActivity();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, intent).setup().get();
        about.findViewById(R.id.ok).performClick();
        assertTrue(about.isFinishing());
    }

    @Test
    public void colorDotsStopRotatingOnceTheirIndicatorIsCancelled() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ColorDotsIndicator indicator = new ColorDotsIndicator();
        indicator.view = new View(activity);
        activity.setContentView(indicator.view);
        indicator.animators = indicator.createAnimators();
        ShadowLooper.idleMainLooper(200, TimeUnit.MILLISECONDS);
        indicator.controlAnimators(LoadingIndicator.AnimatorAction.CANCEL);
        Paint paint = new Paint();
        indicator.drawIndicator(new Canvas(), paint);
        int lastDot = paint.getColor();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        indicator.drawIndicator(new Canvas(), paint);
        assertEquals(lastDot, paint.getColor());
    }
}
