/*
 * Bridges a Unity game and Android: Unity calls SetPermission with an index from 0 to 3, and share
 * with a file path. When the chosen permission is already held, SetPermission sends "0" to
 * GameController.MessageFromJava at once. Otherwise it asks the user and uses the index as the
 * request code. onRequestPermissionsResult maps that code back and messages Unity only on a grant.
 * share builds an ACTION_SEND chooser for the file. onCreate stores the activity in the static
 * ctx, which GetBundleVersionCode needs, so onCreate must run before that method is called.
 */
package com.norridex;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v4.os.UnityPlayerup;
import android.util.Log;

import com.google.firebase.MessagingUnityPlayerActivity;
import com.unity3d.player.UnityPlayer;

import java.io.File;

public class MainActivity extends MessagingUnityPlayerActivity
{

    /**
     * Each index is also used as the request code, which lets onRequestPermissionsResult tell
     * which permission the answer is for.
     */
    private static final int InternetPermission = 0;
    private static final int AccessNetworkState = 1;
    private static final int WriteExternalStorage = 2;
    private static final int ReadExternalStorage = 3;

    /**
     * This is null until onCreate runs, and the static methods read it.
     */
    public static Context ctx;

    /**
     * share always passes this MIME type, which matches any image subtype.
     */
    String type = "image/*";
    String filename = "/myPhoto.jpg";
    String mediaPath = Environment.getExternalStorageDirectory()+filename;
    /**
     * param must be an absolute file path; it is passed on unchanged as the file to share.
     */
    public void share(String param) {
        createInstagramIntent(type, param);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This must come before any call to GetBundleVersionCode, which dereferences ctx.
        ctx = this;
        UnityPlayerup.c(this,  32606);

    }


    /**
     * The mediaPath parameter shadows the field, so the path comes from the caller and not from
     * the field.
     */
    private void createInstagramIntent(String type, String mediaPath){
        // Create the new Intent using the 'Send' action.
        Intent share = new Intent(Intent.ACTION_SEND);
        // Set the MIME type
        share.setType(type);
        File media = new File(mediaPath);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Log.d("desertopia", "++ media = " + media);
            // The authority must match a provider declared in the manifest, and the file must lie
            // under one of its configured paths, or getUriForFile throws IllegalArgumentException.
            Uri uri = FileProvider.getUriForFile(getApplicationContext(), "com.norridex.desertopia.fileprovider", media);
            Log.d("desertopia", "++ uri = " + uri);
            // Without this flag the receiving app could not open the content URI.
            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            share.putExtra(Intent.EXTRA_STREAM, uri);
        } else {
            Uri uri = Uri.fromFile(media);
            // Add the URI to the Intent.
            share.putExtra(Intent.EXTRA_STREAM, uri);
        }
        // Show the share chooser.
        startActivity(Intent.createChooser(share, "Share to"));
    }

    /**
     * Any index outside 0 to 3 matches no case, so nothing is sent or requested. This method uses
     * UnityPlayer.currentActivity rather than ctx.
     */
    public static void SetPermission(int PermissionIndex)
    {
        Log.d("desertopia notifi", "Internet Permission Asked : " + PermissionIndex);

        switch (PermissionIndex) {
            case InternetPermission:
                // INTERNET is a normal permission granted at install, so this check reports it as
                // granted and "0" is sent at once.
                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.INTERNET)
                        != PackageManager.PERMISSION_GRANTED) {

                    // The same request is made whether or not a rationale is suggested, and no
                    // rationale is shown to the user.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                            Manifest.permission.INTERNET)) {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.INTERNET}, InternetPermission);
                    }
                    else
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.INTERNET}, InternetPermission);

                }
                else {

                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                }
                break;
            case AccessNetworkState:

                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.ACCESS_NETWORK_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                            Manifest.permission.ACCESS_NETWORK_STATE)) {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, AccessNetworkState);
                    }
                    else
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.ACCESS_NETWORK_STATE}, AccessNetworkState);

                }
                else {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                }

                break;

            case WriteExternalStorage:

                // Storage permissions are dangerous permissions. On API 23 and later they may be
                // missing at run time, and then this path leads to a system dialog.
                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WriteExternalStorage);
                    }
                    else
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WriteExternalStorage);

                }
                else {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                }
                break;
            case ReadExternalStorage:

                if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {

                    if (ActivityCompat.shouldShowRequestPermissionRationale(UnityPlayer.currentActivity,
                            Manifest.permission.READ_EXTERNAL_STORAGE)) {
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ReadExternalStorage);
                    }
                    else
                        ActivityCompat.requestPermissions(UnityPlayer.currentActivity, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, ReadExternalStorage);

                }
                else {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                }
                break;
        }

    }

    /**
     * Only the first result is checked, because each request asks for one permission. An empty
     * array, as from a cancelled dialog, counts as denied. A denial is only logged, so Unity
     * receives no message in that case.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case InternetPermission: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // Only this index sends "Granted!!" rather than "0", so Unity's handler
                    // receives a different string for this case.
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "Granted!!");
                    Log.d("desertopia notifi", "Yeah granted");
                }
                else
                {
                    Log.d("desertopia notifi", "Internet Permission QQ denied");
                }
                return;
            }
            case AccessNetworkState: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                    Log.d("desertopia notifi", "Yeah granted");
                }
                else
                {
                    Log.d("desertopia notifi", "Internet Permission " + grantResults.toString() );
                }
                return;
            }
            case WriteExternalStorage: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                    Log.d("desertopia notifi", "Yeah granted");
                }
                else
                {
                    // The conditional keeps an empty results array from throwing while the log
                    // line is built.
                    Log.d("desertopia notifi", "Internet Permission QQ denied" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") );
                }
                return;
            }
            case ReadExternalStorage: {

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    UnityPlayer.UnitySendMessage("GameController", "MessageFromJava", "0");
                    Log.d("desertopia notifi", "Yeah granted");
                }
                else
                {
                    Log.d("desertopia notifi", "Internet Permission QQ denied" + (grantResults.length > 0 ? String.valueOf(grantResults[0]) : "") );
                }
                return;
            }
        }
    }


    /**
     * This reads versionCode of the installed package com.norridex.sma through ctx. If that
     * package is not found, it prints the stack trace and returns 0.
     */
    static public int GetBundleVersionCode()
    {
        final PackageManager pm = ctx.getPackageManager();
        try {
            PackageInfo pinfo = pm.getPackageInfo("com.norridex.sma",0);
            return  pinfo.versionCode;

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * This only defers to the base class, so nothing extra runs on start.
     */
    @Override
    protected void onStart()
    {
        super.onStart();

    }
}
