/*
 * Opens a PDF from a URL in an external viewer app. It reuses a copy already in the app's
 * downloads folder, or fetches one through the system download manager first. openPdfWithFallback
 * checks for a viewer first; without one it offers a store page or an online view in a web view
 * screen. A broadcast receiver, registered before the download is enqueued, waits for completion,
 * closes the progress dialog and opens the file only when the download succeeded.
 */
package com.melneren.towners.utils;

import android.app.AlertDialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.melneren.towners.R;
import com.melneren.towners.view.MyWebviewActivity;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class PdfUtils {
    /**
     * Asks the system to show the URI as a PDF and grants the viewer read access; any failure,
     * such as no matching activity, is only printed.
     */
    public static final void openPdfFile(Context mContext, Uri pdf) {

        Intent mIntent;
        try

        {
            mIntent = new Intent(Intent.ACTION_VIEW);
            mIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            mIntent.setDataAndType(pdf, "application/pdf");
            mContext.startActivity(mIntent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public static void openPdf(final Context context, String url) {
        if(context != null){
            // The file name is the text after the last slash: a URL ending in "/Guide:2.pdf" gives
            // "Guide2.pdf" once the characters \ / : * ? " < > | are stripped, which happens only
            // when containsInvalidFileChars reports a match. Only spaces are encoded in the
            // download URL.
            final String NAME = url.substring(url.lastIndexOf("/") + 1);
            final String FILENAME = ToyotaAppUtils.containsInvalidFileChars(NAME) ? NAME.replaceAll("[\\\\/:*?\"<>|]", "") : NAME;
            final String FILE_URL = url.replaceAll(" ", "%20");

            // This is the same folder and name the download request writes to, so a finished
            // download is found here on the next call.
            final File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), FILENAME);

            final Uri fileUri = ToyotaAppUtils.getFileUri(context, file);

            // A copy already on disk skips the download entirely.
            if (file.exists()) {
                openPdfFile(context, fileUri);
            } else {
                // Indeterminate dialog; the receiver checks whether it is still showing.
                final ProgressDialog progressDialog=ProgressDialog.show(context, context.getString(R.string.pdf_show_local_progress_title), context.getString(R.string.pdf_show_local_progress_content), true);
                final DownloadManager.Request request = new DownloadManager.Request(Uri.parse(FILE_URL));

                request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, FILENAME);
                final DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);

                BroadcastReceiver onComplete=new BroadcastReceiver() {
                    public void onReceive(Context ctxt, Intent intent) {
                        // Close the progress dialog once the download has finished.
                        if(!progressDialog.isShowing()) {
                            return;
                        }
                        ctxt.unregisterReceiver(this);
                        progressDialog.dismiss();

                        //view pdf

                        final long bytesDownloadedFileID = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
                        DownloadManager.Query query = new DownloadManager.Query();
                        // Looks up the download named by the broadcast's id extra, which reads -1
                        // when the extra is absent.
                        Cursor c = downloadManager.query(query.setFilterById(bytesDownloadedFileID));
                        if (c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(DownloadManager.COLUMN_STATUS);
                            // Only a successful status opens the file; other outcomes just close
                            // the dialog.
                            if (DownloadManager.STATUS_SUCCESSFUL == c.getInt(columnIndex)) {
                                openPdfFile(ctxt, fileUri);
                            }
                        }
                        c.close();
                    }
                };

                // Registered before enqueue so a quick completion is not missed; the receiver
                // unregisters itself on the first broadcast it handles.
                context.registerReceiver(onComplete,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                downloadManager.enqueue(request);
            }
        }
    }

    /**
     * Does nothing unless both context and url are non-null; with a viewer installed it defers to
     * openPdf, otherwise it shows a three-button dialog.
     */
    public static void openPdfWithFallback(final Context context, final String title, final String url) {
        if(context != null && url != null) {
            if (isPdfViewerInstalled(context)) {
                openPdf(context, url);
            } else {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("No PDF Viewer Found");
                builder.setMessage("Download one from Google Play Store?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Intent intent=new Intent(Intent.ACTION_VIEW);
                        // A market: URI opens the store listing for the package id given.
                        intent.setData(Uri.parse("market://details?id=com.adobe.reader"));
                        context.startActivity(intent);
                    }
                });
                builder.setNeutralButton("View Online", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        viewPdfOnline(context, title, url);
                    }
                });
                // A null listener means Cancel only dismisses the dialog.
                builder.setNegativeButton("Cancel",null);
                builder.create().show();
            }
        }
    }


    /**
     * Probes with the URI of a test.pdf in the downloads folder; the file need not exist, since
     * only activities matching the PDF MIME type are counted.
     */
    public static boolean isPdfViewerInstalled(Context context) {
        Intent testPdfViewerIntent=new Intent(Intent.ACTION_VIEW);
        testPdfViewerIntent.setDataAndType(ToyotaAppUtils.getFileUri(context, new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "test.pdf")), "application/pdf");
        return context.getPackageManager().queryIntentActivities(testPdfViewerIntent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
    }


    public static void viewPdfOnline(Context context, String title, String url) {
        final Intent intent=new Intent(context, MyWebviewActivity.class);
        try {
            // The PDF URL is form-encoded so it stays one query parameter of the online viewer;
            // the raw URL is the fallback if UTF-8 is reported unsupported.
            intent.putExtra("URL", "https://docs.google.com/gview?embedded=true&url=" + URLEncoder.encode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            intent.putExtra("URL", "https://docs.google.com/gview?embedded=true&url=" + url);
        }
        intent.putExtra("TITLE",title);
        intent.putExtra("FromManuals",true);// to load direct url b/c we're in maunals fragment
        context.startActivity(intent);
    }

}
