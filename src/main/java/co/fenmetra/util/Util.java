/*
 * Small Android helpers: a connectivity check that asks ConnectivityManager for the active
 * network, and alert dialogs that show a message with one OK button.
 */
package co.fenmetra.util;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Util {

    /**
     * Returns false both when no network is active and when one exists but is not yet connected.
     */
    public static boolean isInternetConnected(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    public static void alertDialog(Context context, String message) {
        alertDialog(context, null, message);
    }

    /**
     * A null title shows the message alone. OK only closes the dialog.
     */
    public static void alertDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton("OK", null)
                .create()
                .show();
    }
}
