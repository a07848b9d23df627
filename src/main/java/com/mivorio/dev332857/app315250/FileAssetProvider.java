/*
 * Serves files bundled in the app's assets through a content provider, where the URI path minus
 * its leading slash names the asset. query answers with a one-row cursor of display name, MIME
 * type, data and, when the length is known, size; openAssetFile and openTypedAssetFile hand back a
 * descriptor from AssetManager.openFd. A missing path or an IOException becomes a
 * FileNotFoundException with a message built from a string resource. getType and query report
 * image/jpeg for every URI; insert returns null and update and delete return zero.
 */
package com.mivorio.dev332857.app315250;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private AssetManager assetManager;

    @Override
    public boolean onCreate() {
        // query and both open methods read this field, so they depend on onCreate having run
        // first.
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {

        // Drop the leading slash so the URI path names an asset: "/img/a.jpg" becomes "img/a.jpg".
        // A URI with no path names no asset.
        String path = uri.getPath();
        path = TextUtils.isEmpty(path) ? null : path.substring(1);
        // Zero also means unknown: a missing path, a failed open and an empty asset all leave it
        // at 0, which drops the size column.
        long size = 0;
        if (path != null) {
            AssetFileDescriptor assetFileDescriptor = null;
            try {
            // openFd throws IOException for assets stored compressed in the package, so those are
            // reported without a size.
            assetFileDescriptor = assetManager.openFd(path);
                if (assetFileDescriptor != null) {
                    size = assetFileDescriptor.getLength();
                }
            } catch (IOException e) {
                // unreadable asset: size stays 0
            } finally {
                // Only the length was needed, so the descriptor is closed here rather than
                // returned.
                try {
                    if (assetFileDescriptor != null) {
                        assetFileDescriptor.close();
                    }
                } catch (IOException e) {
                }
            }
        }

        // The size column is only reported when the asset length is known
        String[] cols = size == 0 ? new String[] {
                OpenableColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        } : new String[] {
                OpenableColumns.DISPLAY_NAME,
                OpenableColumns.SIZE,
                MediaStore.MediaColumns.MIME_TYPE,
                MediaStore.MediaColumns.DATA
        };

        MatrixCursor out = new MatrixCursor(cols);
        // Row values must follow the column order chosen above; for an asset of 2048 bytes at
        // "/img/a.jpg" the row is "a.jpg", 2048, "image/jpeg", "a.jpg". The data column holds the
        // last path segment, not a filesystem path.
        if (size == 0) {
            out.addRow(new Object[] {
                    uri.getLastPathSegment(),
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        } else {
            out.addRow(new Object[]{
                    uri.getLastPathSegment(),
                    size,
                    "image/jpeg",
                    uri.getLastPathSegment()
            });
        }

        return out;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        String path = uri.getPath();
        path = TextUtils.isEmpty(path) ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            // The returned descriptor belongs to the caller, who must close it.
            return this.assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeType, Bundle opts)
            throws FileNotFoundException {

        // The requested mimeType and opts are not consulted; the asset is opened exactly as in
        // openAssetFile.
        String path = uri.getPath();
        path = TextUtils.isEmpty(path) ? null : path.substring(1);
        if (path == null) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }

        try {
            return this.assetManager.openFd(path);
        } catch (IOException e) {
            throw new FileNotFoundException(buildOpenErrorMessage(uri));
        }
    }

    private static String buildOpenErrorMessage(Uri uri) {
        // The URI is passed as a format argument to the string resource; the application context
        // is fetched statically because this method has no instance.
        return MivorioApplication.getAppContext().getString(R.string.unable_to_open_file, uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }
}
