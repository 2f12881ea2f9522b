/*
 * Returns an IDeviceId backed by a system content provider: supportOAID checks that the provider
 * exists, and doGet reads its OAID row and reports through an IOAIDGetter. Both run on the
 * caller's thread, and doGet calls exactly one of the getter's two methods.
 */
package com.pelronor.hybird.module.mdDevice.oaid;

import android.content.ContentProviderClient;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.pelronor.hybird.md.engine.util.MDTextUtil;

/**
 * Reads the OAID from the device's identifier provider.
 */
public class DeviceID {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";
    private static final Uri OAID_URI = Uri.parse("content://" + AUTHORITY + "/IdentifierId/OAID");

    public static IDeviceId with(final Context context) {
        return new IDeviceId() {
            @Override
            public boolean supportOAID() {
                ContentProviderClient client = context.getContentResolver().acquireContentProviderClient(AUTHORITY);
                // The client is acquired only to prove the authority resolves, then closed at
                // once.
                if (client == null) {
                    return false;
                }
                client.close();
                return true;
            }

            @Override
            public void doGet(IOAIDGetter getter) {
                String oaid = null;
                Exception error = null;
                try (Cursor cursor = context.getContentResolver().query(OAID_URI, null, null, null, null)) {
                    if (cursor != null && cursor.moveToFirst()) {
                        // Only the first row's value column is read. A null cursor or no rows
                        // leaves oaid null; a missing column throws and is kept as the error.
                        oaid = cursor.getString(cursor.getColumnIndexOrThrow("value"));
                    }
                } catch (Exception e) {
                    error = e;
                }
                if (MDTextUtil.isEmpty(oaid)) {
                    // An empty or absent value with no exception still fails, with an
                    // IllegalStateException, so the getter is never handed an empty id.
                    getter.onOAIDGetError(error != null ? error : new IllegalStateException("OAID为空"));
                } else {
                    getter.onOAIDGetComplete(oaid);
                }
            }
        };
    }
}
