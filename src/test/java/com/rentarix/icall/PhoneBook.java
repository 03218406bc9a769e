/*
 * Test code fills the static row list through of(), which also registers this class as the
 * provider for the contacts authority, and the app's contact queries then reach query(). query()
 * builds a cursor with the caller's projection from those rows, keeping all rows when no selection
 * is given and otherwise only rows whose number equals the first argument. Every write method does
 * nothing.
 */
package com.rentarix.icall;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/** The phone's contacts: a contacts provider answering the app's phone-number queries from rows a test puts in. */
public final class PhoneBook extends ContentProvider {

    /**
     * Static, so the instance Robolectric creates in of() reads the rows put in before it; each
     * row holds contact id, name, number, type and photo id, in the order of query's column list.
     */
    private static final List<Object[]> rows = new ArrayList<Object[]>();

    /** Installs a phone book holding the contacts given as name, number pairs (a name given twice: one contact). */
    public static void of(String... nameNumber) {
        rows.clear();
        List<String> names = new ArrayList<String>();
        // Arguments are read in pairs, so an odd count throws at nameNumber[i + 1].
        for (int i = 0; i < nameNumber.length; i += 2) {
            if (!names.contains(nameNumber[i])) {
                names.add(nameNumber[i]);
            }
            // The contact id is the 1-based place where the name first appeared:
            // of("A","1","B","2","A","3") gives ids 1, 2, 1.
            rows.add(new Object[] { names.indexOf(nameNumber[i]) + 1L, nameNumber[i], nameNumber[i + 1],
                    Phone.TYPE_MOBILE, 0L });
        }
        Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        List<String> columns = java.util.Arrays.asList(Phone.CONTACT_ID, Phone.DISPLAY_NAME, Phone.NUMBER, Phone.TYPE,
                Phone.PHOTO_ID);
        MatrixCursor c = new MatrixCursor(projection);
        for (Object[] row : rows) {
            // The selection text itself is never parsed; a non-null selection with null args
            // matches no row.
            if (selection == null || args != null && args[0].equals(row[2])) {
                Object[] out = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    // A projection column outside the five known ones gives index -1 and throws.
                    out[i] = row[columns.indexOf(projection[i])];
                }
                c.addRow(out);
            }
        }
        return c;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
