// Stand-in for the device's media store (the "media" content provider), which a host without a
// device lacks. Like a media scanner it lists the audio files on external storage in a table
// (here an in-memory SQLite one) and keeps a row once scanned, even after its file is gone. A row's
// content URI opens its file for reading.
package standins;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Locale;

public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, title TEXT, artist TEXT,"
                + " _data TEXT UNIQUE, date_added INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the external audio URI answers here, and other URIs give null. Each query also
        // rescans storage first, unlike the device's provider.
        if (!uri.equals(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI)) return null;
        scan(Environment.getExternalStorageDirectory());
        return database.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        for (File file : files) {
            String name = file.getName();
            if (file.isDirectory()) {
                scan(file);
            } else if (name.toLowerCase(Locale.ROOT).matches(".*\\.(mp3|m4a|ogg|wav|flac|aac)")) {
                ContentValues values = new ContentValues();
                // The title comes from the file name and the artist is always unknown, whereas the
                // device's media scanner takes them from the file's tags where present.
                values.put(MediaStore.Audio.Media.TITLE, name.substring(0, name.lastIndexOf('.')));
                values.put(MediaStore.Audio.Media.ARTIST, MediaStore.UNKNOWN_STRING);
                values.put(MediaStore.Audio.Media.DATA, file.getAbsolutePath());
                values.put(MediaStore.Audio.Media.DATE_ADDED, file.lastModified() / 1000);
                values.put(MediaStore.Audio.Media.IS_MUSIC, 1);
                database.insertWithOnConflict("audio", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
        }
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        try (Cursor cursor = database.query("audio", new String[]{MediaStore.Audio.Media.DATA}, "_id = ?",
                new String[]{String.valueOf(ContentUris.parseId(uri))}, null, null, null)) {
            if (!cursor.moveToFirst()) throw new FileNotFoundException(uri.toString());
            return ParcelFileDescriptor.open(new File(cursor.getString(0)), ParcelFileDescriptor.MODE_READ_ONLY);
        }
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
