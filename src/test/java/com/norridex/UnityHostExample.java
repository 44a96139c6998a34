/*
 * Runs MainActivity as a console demo, acting for both the system and the game scripts. It
 * requests each permission index listed in -Dpermissions, answers every request that starts with
 * the single grant or denial chosen by -Danswer, then shares each file named in -Dphotos and
 * prints the resulting send intent.
 */
package com.norridex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start: plays Android's and the game scripts' part for MainActivity. Run with
 * mvn -B test -Dtest=UnityHostExample [-Dpermissions=0,1,2,3] [-Danswer=denied] [-Dphotos=myPhoto.jpg]
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHostExample {

    @Test
    public void run() throws Exception {
        // Sends log output, including the Unity messages, to the console as it is written.
        ShadowLog.stream = System.out;
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("GetBundleVersionCode: " + MainActivity.GetBundleVersionCode());

        // Every value except "denied" grants, and a missing property also grants.
        boolean grant = !"denied".equals(System.getProperty("answer"));
        // Spaces around indices are trimmed, and a non-numeric entry makes parseInt throw
        // NumberFormatException.
        for (String index : System.getProperty("permissions", "0,1,2,3").split(",")) {
            MainActivity.SetPermission(Integer.parseInt(index.trim()));
            IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            // Null when no request started, for example when the permission is already held or the
            // index is ignored.
            if (request == null) continue;
            String[] asked = request.intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES);
            // Granting before the result is delivered makes the permission show as held from then
            // on.
            if (grant) shadowOf(activity.getApplication()).grantPermissions(asked);
            int answer = grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
            // Delivers the answer the way the system's permission screen returns it, so the
            // activity's result handling runs; it carries one result because each request names
            // one permission.
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent()
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                    .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
        }

        for (String name : System.getProperty("photos", "myPhoto.jpg").split(",")) {
            File photo = new File(Environment.getExternalStorageDirectory(), name.trim());
            // Three bytes are enough for the file to exist and be shareable.
            try (FileOutputStream out = new FileOutputStream(photo)) {
                out.write(new byte[]{1, 2, 3});
            }
            activity.share(photo.getPath());
            // Unwraps the chooser to the send intent it carries.
            Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
            System.out.println("share " + name + ": " + send.getAction() + " " + send.getType() + " "
                    + send.getParcelableExtra(Intent.EXTRA_STREAM) + " flags=0x" + Integer.toHexString(send.getFlags()));
        }
    }
}
