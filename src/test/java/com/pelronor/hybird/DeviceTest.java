/*
 * Checks how the device module answers getDeviceId, registering the identifier provider under its
 * authority before the call. With the stock provider the answer has code 0 and the OAID message. A
 * provider that returns no rows gives code -3. With the phone permission granted, the test expects
 * the answer to say ANDROID_ID or uuid, with a nonempty result.
 */
package com.pelronor.hybird;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.vivo.vms.IdProvider;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;

public class DeviceTest extends PageTest {
    private static final String AUTHORITY = "com.vivo.vms.IdProvider";

    /** A device whose provider holds no OAID. */
    public static class EmptyIdProvider extends IdProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A cursor with the value column but no rows, so DeviceID reaches its empty-OAID
            // error.
            return new MatrixCursor(new String[]{"value"});
        }
    }

    @Test
    public void oaidComesFromTheDeviceProvider() throws Exception {
        Robolectric.buildContentProvider(IdProvider.class).create(AUTHORITY);
        call("MDDevice", "getDeviceId", "");
        JSONObject answer = answer();
        assertEquals(0, answer.getInt("code"));
        assertEquals("获取OAID", answer.getString("msg"));
        assertFalse(answer.getString("result").isEmpty());
    }

    @Test
    public void providerWithoutOaidAnswersMinus3() throws Exception {
        Robolectric.buildContentProvider(EmptyIdProvider.class).create(AUTHORITY);
        call("MDDevice", "getDeviceId", "");
        assertEquals(-3, answer().getInt("code"));
    }

    @Test
    public void withoutImeiFallsBackToAndroidIdOrUuid() throws Exception {
        // Granted ahead of time, so no permission request interrupts the call and the answer is
        // ready right after it.
        Shadows.shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        call("MDDevice", "getDeviceId", "");
        JSONObject answer = answer();
        assertEquals(0, answer.getInt("code"));
        assertTrue(answer.toString(), answer.getString("msg").equals("获取ANDROID_ID") || answer.getString("msg").equals("获取uuid"));
        assertFalse(answer.getString("result").isEmpty());
    }
}
