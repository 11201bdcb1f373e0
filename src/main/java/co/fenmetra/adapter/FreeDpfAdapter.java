/*
 * Shows a list of PDFs from a JSON array, one row per element with its title, and a divider
 * between rows but none after the last. Tapping view opens ViewPdfWebViewActivity with the file
 * name, but only while Util reports a connection. Tapping download goes through downloadPDF, which
 * needs both storage permissions, builds the full URL from PDF_HOST and hands it to DownloadTask
 * with a ".pdf" file name. Without permission it asks the activity given at construction for it,
 * and this adapter does not start the download once access is granted, so the user must tap again.
 */
package co.fenmetra.adapter;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.RecyclerView;

import co.fenmetra.R;
import co.fenmetra.ViewPdfWebViewActivity;
import co.fenmetra.service.DownloadTask;
import co.fenmetra.service.UserFunction;
import co.fenmetra.util.Util;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FreeDpfAdapter extends RecyclerView.Adapter<FreeDpfAdapter.ViewHolder> {
    private Context context;
    /**
     * Used only as the target of the permission request; the context field serves everything else.
     */
    private AppCompatActivity activity;
    private JSONArray jsonArray;

    public FreeDpfAdapter(Context context, AppCompatActivity activity, JSONArray jsonArray) {
        this.context = context;
        this.activity = activity;
        this.jsonArray = jsonArray;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_my_pdf, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        try {
            // An index past the end throws JSONException, and each element must be a JSONObject
            // for the cast to succeed.
            JSONObject jsonObject = (JSONObject) jsonArray.get(position);
            // Missing "pdfFile" or "pdfTitle" keys throw and end this row's bind early.
            final String pdfFile = jsonObject.getString("pdfFile");
            final String pdfTitle = jsonObject.getString("pdfTitle");
            jsonObject.getString("access");
            holder.pdfNameTextView.setText(pdfTitle);
            // Both branches set visibility because recycled rows keep the last state they were
            // given; with 4 items only position 3 hides the divider.
            if (position == getItemCount() - 1) {
                holder.dividerLine.setVisibility(View.GONE);
            } else {
                holder.dividerLine.setVisibility(View.VISIBLE);
            }
            holder.viewPdfRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent viewPdfIntent = new Intent(context, ViewPdfWebViewActivity.class);
                    viewPdfIntent.putExtra("pdfFile", pdfFile);
                    // The intent is built first but started only when Util.isInternetConnected
                    // returns true.
                    if (Util.isInternetConnected(context)) {
                        context.startActivity(viewPdfIntent);
                    }
                }
            });


            holder.downloadPdfRelativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (Util.isInternetConnected(context)) {
                        // The title becomes the saved file name, so "Notes" is passed as
                        // "Notes.pdf".
                        downloadPDF(pdfFile,pdfTitle + ".pdf");
                    }
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return jsonArray != null ? jsonArray.length() : 0;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView pdfNameTextView;
        public RelativeLayout viewPdfRelativeLayout, downloadPdfRelativeLayout;
        public View dividerLine;

        public ViewHolder(View v) {
            super(v);
            pdfNameTextView = v.findViewById(R.id.pdfNameTextView);
            viewPdfRelativeLayout = v.findViewById(R.id.viewPdfRelativeLayout);
            downloadPdfRelativeLayout = v.findViewById(R.id.downloadPdfRelativeLayout);
            dividerLine = v.findViewById(R.id.dividerLine);

        }
    }

    /**
     * The second argument is the full file name with its extension, not the bare title.
     */
    private void downloadPDF(String pdfFile, String pdfTitle) {
        if (hasFilePermission()) {


            // The server file name is appended directly to the host constant with no separator
            // added here.
            String downloadPdf = UserFunction.PDF_HOST + pdfFile;
            if (Util.isInternetConnected(context)) {
                // Connectivity is checked again at this point; the task is created with the
                // context, full URL and file name and is not kept.
                new DownloadTask(context, downloadPdf,pdfTitle);
            }
        } else {
            requestFilePermission();
        }

    }

    /**
     * Returns false at the first permission not granted, so read and write must both be held for a
     * true result.
     */
    private boolean hasFilePermission() {
        String[] permissions = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        for (String permission : permissions) {
            int hasPermission = ActivityCompat.checkSelfPermission(context, permission);
            if (hasPermission != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void requestFilePermission() {
        String[] permission = new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
        // Code 5 is the request code the activity receives in its permission result callback.
        ActivityCompat.requestPermissions(activity, permission, 5);
    }
}
