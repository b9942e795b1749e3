// Stand-in for the phone's contacts provider (authority com.android.contacts), which Robolectric
// does not have: one SQLite table of contacts (name and number) that answers the PhoneLookup query
// phone_lookup/<number> with the matching contacts' display_name and _id, and takes inserts. The
// start command and the tests register it; the app's manifest does not.
package providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.PhoneLookup;

public class ContactsProvider extends ContentProvider {

	private SQLiteDatabase db;

	@Override
	public boolean onCreate() {
		db = SQLiteDatabase.create(null);
		db.execSQL("CREATE TABLE contacts (" + PhoneLookup._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ PhoneLookup.DISPLAY_NAME + " TEXT, " + PhoneLookup.NUMBER + " TEXT)");
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		if (!"phone_lookup".equals(uri.getPathSegments().get(0))) {
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		// This matches the number exactly, while the phone's PhoneLookup also matches other
		// formats of the same number.
		return db.query("contacts", projection, PhoneLookup.NUMBER + " = ?",
				new String[] { uri.getLastPathSegment() }, null, null, sortOrder);
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return ContentUris.withAppendedId(uri, db.insert("contacts", null, values));
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("delete");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("update");
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
