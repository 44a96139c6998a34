/*
 * Checks MainActivity's Unity-facing entry points under Robolectric: the version code, photo
 * sharing through a content URI, and the permission flow. Each permission request uses its index
 * as the request code, and whatever MainActivity passes to GameController is read back from the
 * "Unity" log that UnityPlayer.UnitySendMessage writes.
 */
package com.norridex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * SetPermission is static, yet requests are read from this activity's shadow, so the tests
     * depend on it being built and set up before any call.
     */
    private final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

    /** What reached GameController through the Unity stand-in's log. */
    private static List<String> sent() {
        List<String> messages = new ArrayList<>();
        // Keeps log order, so assertions also check the sequence of messages.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Unity")) messages.add(item.msg);
        return messages;
    }

    private static String toGameController(String message) {
        // Matches UnityPlayer's log format: the message "0" becomes "UnitySendMessage
        // GameController.MessageFromJava(0)".
        return "UnitySendMessage GameController.MessageFromJava(" + message + ")";
    }

    @Test
    public void versionCodeIsTheManifests() {
        assertEquals(1, MainActivity.GetBundleVersionCode());
    }

    @Test
    public void shareSendsAReadableContentUri() throws Exception {
        // The photo is written under external storage so that share can reach it, and the three
        // bytes let the test compare what the URI reads back.
        File photo = new File(Environment.getExternalStorageDirectory(), "myPhoto.jpg");
        byte[] bytes = {1, 2, 3};
        Files.write(photo.toPath(), bytes);

        activity.share(photo.getPath());

        // share is expected to start a chooser that wraps the actual send intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The mask isolates the read-grant bit, so other flags on the intent don't matter.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertEquals("com.norridex.desertopia.fileprovider", uri.getAuthority());
        // Reading through the resolver proves the URI resolves to the same file bytes.
        try (InputStream in = activity.getContentResolver().openInputStream(uri)) {
            assertArrayEquals(bytes, in.readAllBytes());
        }

        File outside = new File(activity.getFilesDir(), "myPhoto.jpg");
        // The same name under the app's private files directory is expected to fail with
        // IllegalArgumentException, as FileProvider does for a path outside its configured roots.
        assertThrows(IllegalArgumentException.class, () -> activity.share(outside.getPath()));
    }

    @Test
    public void setPermissionRequestsWhatIsNotHeld() {
        // Array position is the index SetPermission takes: 0 INTERNET, 1 ACCESS_NETWORK_STATE, 2
        // WRITE_EXTERNAL_STORAGE, 3 READ_EXTERNAL_STORAGE.
        String[] asked = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
        for (int index = 0; index < asked.length; index++) {
            MainActivity.SetPermission(index);
            PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
            assertArrayEquals(new String[]{asked[index]}, request.requestedPermissions);
            // The request code equals the index, which is how the results handler tells answers
            // apart.
            assertEquals(index, request.requestCode);
        }
    }

    @Test
    public void setPermissionAnswersAtOnceWhenHeld() {
        // Once WRITE_EXTERNAL_STORAGE is held, index 2 should skip the request.
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        MainActivity.SetPermission(2);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        // The reply "0" is sent at once instead of a request being made.
        assertEquals(List.of(toGameController("0")), sent());
    }

    @Test
    public void setPermissionIgnoresAnUnknownIndex() {
        // 4 is one past the last index, so nothing is requested and nothing is sent.
        MainActivity.SetPermission(4);
        assertNull(shadowOf(activity).getLastRequestedPermission());
        assertEquals(List.of(), sent());
    }

    @Test
    public void permissionResultsReachGameControllerOnlyWhenGranted() {
        int granted = PackageManager.PERMISSION_GRANTED;
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.INTERNET}, new int[]{granted});
        activity.onRequestPermissionsResult(1, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, new int[]{granted});
        // Granted code 0 yields "Granted!!" and granted code 1 yields "0", in call order.
        assertEquals(List.of(toGameController("Granted!!"), toGameController("0")), sent());

        // Clearing the log means the next assertion sees only the messages that follow.
        ShadowLog.clear();
        activity.onRequestPermissionsResult(0, new String[]{Manifest.permission.INTERNET},
                new int[]{PackageManager.PERMISSION_DENIED});
        // Code 3 with empty arrays must neither fail nor send anything.
        activity.onRequestPermissionsResult(3, new String[0], new int[0]);
        assertEquals(List.of(), sent());
    }
}
