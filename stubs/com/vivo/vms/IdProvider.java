/* Stand-in for the device's OAID provider (content://com.vivo.vms.IdProvider/IdentifierId/OAID): answers
 * the query with a "value" column holding one id made when the provider is made. Register it as the
 * device would: Robolectric.buildContentProvider(IdProvider.class).create("com.vivo.vms.IdProvider"). */
package com.vivo.vms;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.UUID;

public class IdProvider extends ContentProvider {
    private final String oaid = UUID.randomUUID().toString();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"value"});
        cursor.addRow(new Object[]{oaid});
        return cursor;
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
