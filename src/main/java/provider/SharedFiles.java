/*
 * getUriForFile turns a file into a content URI whose path is relative to the cache folder.
 * openFile maps such a URI back onto the cache folder and opens the file read-only, and every URI
 * is typed as PDF.
 */
package provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import java.io.File;
import java.io.FileNotFoundException;

/** Lends files of the app's cache folder to other apps as content://authority/path (read only). */
public class SharedFiles extends ContentProvider {
    public static Uri getUriForFile(Context context, String authority, File file) {
        // relativize gives the path below the cache folder, e.g. cache/x/a.pdf becomes x/a.pdf;
        // for a file outside it, the file URI comes back unchanged, so the path stays absolute.
        String path = context.getCacheDir().toURI().relativize(file.toURI()).getPath();
        return new Uri.Builder().scheme("content").authority(authority).path(path).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        // Any path containing ".." is refused with FileNotFoundException before it is joined to
        // the cache folder.
        if (uri.getPath().contains("..")) {
            throw new FileNotFoundException(uri.toString());
        }
        // File(parent, child) places the URI path under the cache folder even though the path
        // starts with "/".
        File file = new File(getContext().getCacheDir(), uri.getPath());
        return ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
    }

    @Override
    public String getType(Uri uri) {
        // Every URI reports the PDF type, whatever the file holds.
        return "application/pdf";
    }

    @Override
    public boolean onCreate() {
        // Returning true reports the provider as loaded; it has nothing to set up.
        return true;
    }

    // Nothing to query or change: the provider only serves files.
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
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
