/*
 * Parses the vCard file whose path is in extra "vcard" and lists one row per card. importContacts
 * turns every card into a single ContentProvider batch of raw-contact and data inserts. It runs
 * from onCreate when extra "import" is true, or when ok is pressed.
 */
package com.belvoto.transfer.ui.activity;

import android.content.ContentProviderOperation;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.View;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvoto.transfer.R;
import com.belvoto.transfer.widget.TitleBar;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import ezvcard.Ezvcard;
import ezvcard.VCard;
import ezvcard.property.Email;
import ezvcard.property.Telephone;
import unnamed.BaseActivity;
import unnamed.UiUtils;

/**
 * Shows the contacts of a received vCard file (extra "vcard") and adds them to the contacts
 * provider: at once with extra "import", else when the import button is pressed.
 */
public class ContactImportActivity extends BaseActivity {
    /**
     * Starts empty, so a parse failure leaves an empty list and an import that adds nothing.
     */
    private List<VCard> cards = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_contact_import);
        ((TitleBar) findViewById(R.id.title_bar)).setTitle(getString(R.string.contact_import_title));
        findViewById(R.id.ic_back).setOnClickListener(this);
        findViewById(R.id.ok).setOnClickListener(this);
        // The stream is closed by try-with-resources; a missing path, a missing file or a parse
        // error is caught here and shown as a toast.
        try (InputStream in = new FileInputStream(getIntent().getStringExtra("vcard"))) {
            cards = Ezvcard.parse(in).all();
        } catch (Exception e) {
            UiUtils.showToastText(this, getString(R.string.contact_import_failed));
        }
        // Each row is the name followed by every phone number, each one after two spaces.
        String[] names = new String[cards.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = getName(cards.get(i));
            for (Telephone phone : cards.get(i).getTelephoneNumbers()) {
                names[i] += "  " + phone.getText();
            }
        }
        ((ListView) findViewById(R.id.list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
        // Runs once the list is filled, so the rows show whether or not the import succeeds.
        if (getIntent().getBooleanExtra("import", false)) {
            importContacts();
        }
    }

    /**
     * Prefers the formatted name, then given and family names joined and trimmed, and gives ""
     * when the card has neither.
     */
    private static String getName(VCard card) {
        if (card.getFormattedName() != null) {
            return card.getFormattedName().getValue();
        }
        return card.getStructuredName() == null ? ""
                : (card.getStructuredName().getGiven() + " " + card.getStructuredName().getFamily()).trim();
    }

    /** One raw contact per card, with its name, phone numbers and e-mail addresses. */
    private void importContacts() {
        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        for (VCard card : cards) {
            // Index in ops of this card's raw-contact insert; the data rows point to it through a
            // back reference, because the id exists only once the batch runs. A first card with
            // two phones fills ops 0 to 3, so the next card gets back = 4.
            int back = ops.size();
            // A null account type and account name create a raw contact that belongs to no
            // account.
            ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                    .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null).build());
            ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                    .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                    .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, getName(card)).build());
            for (Telephone phone : card.getTelephoneNumbers()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, phone.getText())
                        .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE).build());
            }
            for (Email email : card.getEmails()) {
                ops.add(ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                        .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, back)
                        .withValue(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                        .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, email.getValue()).build());
            }
        }
        try {
            // All cards go in one batch; if the batch throws, only the failure toast is shown.
            getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
            UiUtils.showToastText(this, getString(R.string.contact_import_done, cards.size()));
            // Disables ok after a success, so pressing it again can't add every contact a second
            // time.
            findViewById(R.id.ok).setEnabled(false);
        } catch (Exception e) {
            UiUtils.showToastText(this, getString(R.string.contact_import_failed));
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ic_back) {
            finish();
        } else if (v.getId() == R.id.ok) {
            importContacts();
        }
    }
}
