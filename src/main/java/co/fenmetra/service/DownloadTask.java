/*
 * Downloads one file over HTTP GET into a "Career Classes" folder and, on success, posts a
 * notification whose tap offers apps to open the file as a PDF. Constructing the object starts the
 * work at once: onPreExecute shows a progress dialog on the UI thread, doInBackground streams the
 * body to disk, and onPostExecute dismisses the dialog, toasts the result and builds the
 * notification. The outer fields carry state between these steps, above all outputFile, which the
 * background step sets and the final step reads.
 */
package co.fenmetra.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import co.fenmetra.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadTask {
    private static final String TAG = "DownloadTask";
    Context context;

    private NotificationManager mNotificationManager;
    private NotificationCompat.Builder mBuilder;

    private String downloadUrl = "", downloadFileName = "";

    private ProgressDialog progressDialog;

    /**
     * Assigned in doInBackground before any bytes are written; onPostExecute reads it only when
     * the task returned true, so by then it is set.
     */
    File outputFile = null;

    public DownloadTask(Context context, String downloadUrl, String downloadFileName) {
        this.context = context;

        this.downloadUrl = downloadUrl;
        this.downloadFileName = downloadFileName;

        // AsyncTask.execute must be called on the main thread, so this constructor must be too;
        // the caller needs no further call.
        new DownloadingTask().execute();
    }

    private class DownloadingTask extends AsyncTask<Void, Void, Boolean> {

        File apkStorage = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            progressDialog = new ProgressDialog(context);
            progressDialog.setMessage("Downloading...");
            // Cancelling only hides the dialog, because nothing cancels the task, so the download
            // still finishes and shows its toast.
            progressDialog.setCancelable(true);
            progressDialog.show();
        }

        @Override
        protected Boolean doInBackground(Void... arg0) {
            try {
                URL url = new URL(downloadUrl);//Create Download URl
                HttpURLConnection c = (HttpURLConnection) url.openConnection();//Open Url Connection
                c.setRequestMethod("GET");//Set Request Method to "GET" since we are grtting data
                c.connect();//connect the URL Connection

                // App-specific storage on Android 10 and later, shared external storage before
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // This folder needs no storage permission, and mkdirs also creates any missing
                    // parent folders.
                    apkStorage = context.getExternalFilesDir("Career Classes");
                    if (!apkStorage.exists())
                        apkStorage.mkdirs();
                    outputFile = new File(apkStorage, downloadFileName);
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                    }
                } else {
                    apkStorage = new File(
                            Environment.getExternalStorageDirectory() + "/"
                                    + "Career Classes");

                    //If File is not present create directory
                    if (!apkStorage.exists()) {
                        // mkdir creates only the last folder and its result is ignored, as with
                        // mkdirs above; if the folder is still missing, createNewFile throws an
                        // IOException and the task returns false.
                        apkStorage.mkdir();
                    }
                    outputFile = new File(apkStorage, downloadFileName);//Create Output file in Main File

                    //Create New File if not present
                    if (!outputFile.exists()) {
                        outputFile.createNewFile();
                    }
                }


                // An existing file with the same name is reused. FileOutputStream truncates it, so
                // the new download replaces its contents.
                //Close all connection after doing task, or after a failed read or write
                try (FileOutputStream fos = new FileOutputStream(outputFile);//Get OutputStream for NewFile Location
                     InputStream is = c.getInputStream()) {//Get InputStream for connection

                    // Only len1 bytes are written per pass because any read may fill just part of
                    // the buffer: a 2500-byte body might arrive as 1024, 1024 and 452 bytes before
                    // read returns -1.
                    byte[] buffer = new byte[1024];//Set buffer type
                    int len1 = 0;//init length
                    while ((len1 = is.read(buffer)) != -1) {
                        fos.write(buffer, 0, len1);//Write new file
                    }
                } finally {
                    // Placed in finally so the connection is released even when opening the file
                    // or copying fails.
                    c.disconnect();
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                return false;
            } catch (IOException e) {
                // Also catches connect failures, file creation errors and an HTTP status of 400 or
                // above, for which getInputStream throws; returning false then skips the
                // notification.
                e.printStackTrace();
                return false;
            }

            return true;
        }

        @Override
        protected void onPostExecute(Boolean isSuccess) {
            super.onPostExecute(isSuccess);
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // isSuccess is checked for null before unboxing, since unboxing null would throw.
            Toast.makeText(context, (isSuccess != null && isSuccess ? "Downloaded Successfully." : "Download Failed!"), Toast.LENGTH_SHORT).show();

            if (isSuccess != null && isSuccess) {
                try {
                    Uri path;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        // Get URI and MIME type of file
                        path = FileProvider.getUriForFile(context, context.getApplicationContext().getPackageName() + ".provider", outputFile);
                    } else {
                        // File lies in the file:// area, no need to convert the uri
                        path = Uri.fromFile(outputFile);
                    }

                    // Open file with user selected app
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    // The MIME type is fixed to PDF, whatever downloadFileName ends with.
                    intent.setDataAndType(path, "application/pdf");
                    intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                    // Lets the chosen viewer read the content URI without storage access of its
                    // own.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // Request code 0 with FLAG_CANCEL_CURRENT replaces a matching earlier pending
                    // intent instead of reusing it.
                    PendingIntent contentIntent = PendingIntent.getActivity(context, 0, Intent.createChooser(intent, "Open With..."),
                            PendingIntent.FLAG_CANCEL_CURRENT);




                    final NotificationCompat.Builder builder = new NotificationCompat.Builder(
                            context);
                    final Notification notification;
                    builder.setSmallIcon(R.mipmap.ic_launcher);

                    String msg = "Check in your file manager under Career Classes folder";
                    builder.setStyle(new NotificationCompat.BigTextStyle().bigText(msg).setBigContentTitle(
                            "Download Completed").setSummaryText(msg));
                    builder.setAutoCancel(true).setSound(
                            Settings.System.DEFAULT_NOTIFICATION_URI);

                   builder.setContentIntent(contentIntent);
                    NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {

                        // On Android 8 and later a notification must name an existing channel or
                        // it is not shown; creating channel "10001" again on later downloads does
                        // not change its settings.
                        NotificationChannel notificationChannel = new NotificationChannel("10001", "NOTIFICATION_CHANNEL_NAME", NotificationManager.IMPORTANCE_HIGH);
                        notificationChannel.enableLights(true);
                        notificationChannel.setLightColor(Color.RED);
                        notificationChannel.enableVibration(true);
                        notificationChannel.setVibrationPattern(new long[]{100, 200, 300, 400, 500, 400, 300, 200, 400});

                        builder.setChannelId("10001");
                        notificationManager.createNotificationChannel(notificationChannel);
                    }
                    notification = builder.build();
                    // The fixed id 0 means each completed download replaces the previous
                    // download's notification.
                    notificationManager.notify(0, notification);

                } catch (Exception e) {
                    // Failures while building the URI or the notification are only printed, and
                    // the success toast has already been shown.
                    e.printStackTrace(); }
            }
        }
    }
}
