/*
 * Opens other apps through intents: the store page listing the developer's apps, and a new e-mail
 * with the app name as subject. Both go through openLink.
 */
package com.ads.control.funtion;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.mellerix.gainvolumebooster.R;

public class UtilsApp {
    /**
     * Opens the store's page of the developer's apps.
     */
    public static void showMoreApps(Activity activity) {
        // The developer name from resources is URL-encoded, so spaces or symbols in it keep the
        // query intact.
        openLink(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id="
                + Uri.encode(activity.getString(R.string.developer_name)))));
    }

    /**
     * Opens a new e-mail to the given address with the given body.
     */
    public static void OpenEmail(Context context, String email, String body) {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email));
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        openLink(context, intent);
    }

    // With no app to take the intent, nothing opens.
    private static void openLink(Context context, Intent intent) {
        // Any exception is swallowed here, ActivityNotFoundException included.
        try {
            context.startActivity(intent);
        } catch (Exception e) {

        }
    }
}
