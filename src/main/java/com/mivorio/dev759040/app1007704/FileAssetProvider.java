/*
 * A read-only content provider that serves app assets as image/jpeg, where the URI path without
 * its leading slash names the asset. onCreate must run first to set assetManager. query returns
 * one row with the display name, MIME type and data, plus the size when openFd can read the
 * asset's length. openAssetFile and openTypedAssetFile return the asset's descriptor or throw
 * FileNotFoundException. Insert, update and delete change nothing and return null or 0.
 */
package com.mivorio.dev759040.app1007704;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {
    private static final String[] COLUMNS;
    private static final String[] COLUMNS_WITHOUT_LENGTH;
    private static final String MIME_TYPE = "image/jpeg";
    private AssetManager assetManager;

    @Override
    public Uri insert(Uri uri, ContentValues contentValues) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues contentValues, String selection, String[] selectionArgs) {
        return 0;
    }

    static {
        // The column set without _size is used when no length is known.
        COLUMNS_WITHOUT_LENGTH = new String[]{"_display_name", "mime_type", "_data"};
        COLUMNS = new String[]{"_display_name", "_size", "mime_type", "_data"};
    }

    @Override
    public boolean onCreate() {
        this.assetManager = getContext().getAssets();
        return true;
    }

    @Override
    public String getType(Uri uri) {
        return MIME_TYPE;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        long length = 0;
        String path = uri.getPath().substring(1);
        if (path != null) {
            try {
                // Any IOException, such as an asset that openFd cannot map, leaves length at 0
                // instead of failing the query.
                AssetFileDescriptor descriptor = this.assetManager.openFd(path);
                if (descriptor != null) {
                    length = descriptor.getLength();
                    try {
                        descriptor.close();
                    } catch (IOException e) {
                    }
                }
            } catch (IOException e2) {
            }
        }
        // A zero length, whether read or left from a failure, drops the _size column, so an empty
        // asset looks the same as an unreadable one.
        MatrixCursor matrixCursor = new MatrixCursor(length == 0 ? COLUMNS_WITHOUT_LENGTH : COLUMNS);
        // Display name and _data are both the last path segment, so images/a.jpg gives a.jpg.
        matrixCursor.addRow(length == 0 ? new Object[]{uri.getLastPathSegment(), MIME_TYPE, uri.getLastPathSegment()} : new Object[]{uri.getLastPathSegment(), length, MIME_TYPE, uri.getLastPathSegment()});
        return matrixCursor;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        return null;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        // A missing asset and any other open failure both become FileNotFoundException with a
        // message that contains the URI.
        String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter, Bundle opts) throws FileNotFoundException {
        // The MIME filter and options are ignored, so every request gets the raw asset descriptor.
        String file = uri.getPath().substring(1);
        if (file == null) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
        try {
            return this.assetManager.openFd(file);
        } catch (IOException e) {
            throw new FileNotFoundException(getErrorMessage(uri));
        }
    }

    private static String getErrorMessage(Uri uri) {
        // Formats the unable_to_open_file string with the URI, using the application instance for
        // resources.
        return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
    }
}
