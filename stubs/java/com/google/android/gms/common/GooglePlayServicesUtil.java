/*
 * Stand-in for Google Play services' GooglePlayServicesUtil, with the members the app calls. The
 * real class checks the Play services package's Google signature, and its error dialog needs
 * androidx, which this build does not carry; so it is left out of the build (pom.xml) and this
 * one stands in: Play services count as available when the package com.google.android.gms is
 * installed on the device (no signature or version check), and the error dialog is a plain
 * AlertDialog with the library's own texts whose Install button opens the store page.
 */
package com.google.android.gms.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.google.android.gms.base.R;

public final class GooglePlayServicesUtil {

    private static final String GOOGLE_PLAY_SERVICES_PACKAGE = "com.google.android.gms";

    private GooglePlayServicesUtil() {
    }

    public static int isGooglePlayServicesAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(GOOGLE_PLAY_SERVICES_PACKAGE, 0);
            return ConnectionResult.SUCCESS;
        } catch (PackageManager.NameNotFoundException e) {
            return ConnectionResult.SERVICE_MISSING;
        }
    }

    /** Shows the dialog that offers to install Play services; true when one was shown. */
    public static boolean showErrorDialogFragment(int errorCode, final Activity activity, int requestCode) {
        if (errorCode == ConnectionResult.SUCCESS) {
            return false;
        }
        CharSequence appName = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        new AlertDialog.Builder(activity)
                .setTitle(R.string.common_google_play_services_install_title)
                .setMessage(activity.getString(R.string.common_google_play_services_install_text, appName))
                .setPositiveButton(R.string.common_google_play_services_install_button, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        activity.startActivity(new Intent(Intent.ACTION_VIEW,
                                Uri.parse("market://details?id=" + GOOGLE_PLAY_SERVICES_PACKAGE)));
                    }
                })
                .show();
        return true;
    }
}
