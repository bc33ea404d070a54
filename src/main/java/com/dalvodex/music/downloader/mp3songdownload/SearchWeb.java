/*
 * Shows a music search page in a WebView and, when the page loads a resource from one particular
 * host, asks the user for a song name and downloads that resource into a folder on external
 * storage. PageClient watches page loads: each page start shows a loading dialog, and finishing or
 * a main-frame error dismisses it. Each matching resource load opens a name dialog whose Set
 * button stores songName and starts a DownloadTask. The task reads songName for both its progress
 * message and the saved file name, so the name must be set before execute is called. The task
 * streams the bytes on a background thread, reports percentages to its dialog, and deletes a
 * partial file on failure.
 */
package com.dalvodex.music.downloader.mp3songdownload;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.Normalizer;

public class SearchWeb extends Activity {
    /**
     * Static, so one value is shared by every instance of the activity; onPostExecute sets it back
     * to 0 after every download, whether it succeeded or failed.
     */
    public static int downloadState=0;
    /**
     * Holds the dialog of the most recently started download; onDestroy dismisses it if it is
     * still showing.
     */
    public ProgressDialog downloadDialog;
    /**
     * Written by the Set button on the UI thread, then read by onPreExecute for the message and by
     * doInBackground for the file name.
     */
    public String songName;
    public EditText input1;
    /**
     * Created once in onCreate and reused across page loads: PageClient shows it and hideLoading
     * dismisses it.
     */
    public ProgressDialog loadingDialog;
    public WebView webView;

    /**
     * Takes the file URL as its first parameter, publishes progress as numeric strings, and
     * returns the saved file's path, or null on failure.
     */
    public class DownloadTask extends AsyncTask<String, String, String> {
        // This download's own dialog; a download started during it replaces downloadDialog.
        ProgressDialog dialog;

        DownloadTask() {
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            downloadDialog = new ProgressDialog(SearchWeb.this);
            downloadDialog.setMessage(getResources().getString(R.string.downloading) + ":  " + songName);
            // Style 1 is the horizontal bar style, and setMax(100) below matches the 0 to 100
            // percentages that doInBackground publishes.
            downloadDialog.setProgressStyle(1);
            downloadDialog.setProgressDrawable(getResources().getDrawable(R.drawable.custom_progress_bar_horizontal));
            downloadDialog.setCancelable(false);
            downloadDialog.show();
            downloadDialog.setMax(100);
            downloadDialog.setProgress(0);
            dialog = downloadDialog;
        }

        @Override
        public String doInBackground(String... f_url) {
            // The folder sits at the root of external storage; mkdirs below creates it when absent
            // and just returns false without throwing when it already exists.
            File path = new File(android.os.Environment.getExternalStorageDirectory(), "Mp3MusicDownloader");
            InputStream input = null;
            java.io.OutputStream output = null;
            File saveFile = null;
            try {
                URL url = new URL(f_url[0]);
                URLConnection connection = url.openConnection();
                // This one connection gives both the content length and the bytes.
                connection.connect();
                int lengthOfFile = connection.getContentLength();
                input = new BufferedInputStream(connection.getInputStream());
                path.mkdirs();
                // The file name keeps only the letters and digits of the entered song name
                saveFile = new File(path.toString() + "/" + Normalizer.normalize(songName, Normalizer.Form.NFD).replaceAll("[^\\p{L}\\p{N}]", " ") + ".mp3");
                output = new FileOutputStream(saveFile);
                // Copies in 1024-byte chunks; a read that returns -1 marks the end of the stream.
                byte[] data = new byte[1024];
                long total = 0;
                while (true) {
                    int count = input.read(data);
                    if (count == -1) {
                        break;
                    }
                    total += (long) count;
                    // The long cast and multiplying before dividing keep the percentage exact:
                    // 512000 of 1024000 bytes gives 100*512000/1024000 = 50. Without a content
                    // length (-1) there is no percentage to show.
                    if (lengthOfFile > 0) {
                        // The progress type is String, so the percentage travels as text and
                        // onProgressUpdate parses it back to an int.
                        publishProgress("" + (int) ((100 * total) / ((long) lengthOfFile)));
                    }
                    output.write(data, 0, count);
                }
                output.flush();
                // The finally block still runs before this path reaches onPostExecute, so both
                // streams are closed first.
                return saveFile.getPath();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            // Only a failed download gets here: its partial file is removed.
            if (saveFile != null) {
                saveFile.delete();
            }
            return null;
        }

        @Override
        public void onProgressUpdate(String... progress) {
            // Updates this task's own dialog rather than downloadDialog, so a later download
            // cannot redirect this bar.
            dialog.setProgress(Integer.parseInt(progress[0]));
        }

        @Override
        public void onPostExecute(String result) {
            // This runs on the UI thread once doInBackground returns, including after a caught
            // exception, so the dialog always closes; a null result tells of a failed download.
            dialog.dismiss();
            downloadState = 0;
            if (result == null) {
                Toast.makeText(SearchWeb.this, getResources().getString(R.string.download_failed), 1).show();
            }
        }
    }

    /**
     * Dismisses only a dialog that is showing, so a second call, for example an error after the
     * page has already finished, does nothing.
     */
    public static void hideLoading(SearchWeb searchWeb) {
        if (searchWeb.loadingDialog != null && searchWeb.loadingDialog.isShowing()) {
            searchWeb.loadingDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        // Dismissing here keeps a showing dialog from staying attached to the window that is being
        // destroyed.
        if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
        if (this.downloadDialog != null && this.downloadDialog.isShowing()) {
            this.downloadDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        super.onBackPressed();
        overridePendingTransition(R.anim.finish_left_to_right, R.anim.finish_right_to_left);
    }

    @Override
    @SuppressLint({"WrongConstant"})
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        this.webView = (WebView) findViewById(R.id.webView);
        // The constructor ignores both arguments; the inner class reaches the activity through
        // SearchWeb.this.
        this.webView.setWebViewClient(new PageClient(this, null));
        this.webView.getSettings().setLoadsImagesAutomatically(true);
        this.webView.getSettings().setJavaScriptEnabled(true);
        // 0 is View.SCROLLBARS_INSIDE_OVERLAY.
        this.webView.setScrollBarStyle(0);
        this.webView.loadUrl("https://my-free-mp3s.com/mp3juice");
        // loadUrl returns without waiting, and onPageStarted runs later on the UI thread, so
        // loadingDialog is already set when that callback shows it.
        this.loadingDialog = new ProgressDialog(this);
        this.loadingDialog.setMessage("Loading...");
        this.loadingDialog.setCancelable(false);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 100 matches the request code used in onLoadResource, and 0 is
        // PackageManager.PERMISSION_GRANTED.
        if (requestCode == 100 && grantResults.length > 0 && grantResults[0] == 0) {
        }
    }

    public class PageClient extends WebViewClient {
        public PageClient(SearchWeb searchWeb, Object unused) {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start shows the dialog. Finishing or an error of the page itself hides it.
            SearchWeb.this.loadingDialog.show();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            SearchWeb.hideLoading(SearchWeb.this);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            // An image or ad that fails to load leaves the page itself showing.
            if (!request.isForMainFrame()) {
                return;
            }
            SearchWeb.hideLoading(SearchWeb.this);
            Toast.makeText(SearchWeb.this, "Unexpected error occurred.Reload page again.", 0).show();
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            if (!request.isForMainFrame()) {
                return;
            }
            SearchWeb.hideLoading(SearchWeb.this);
            Toast.makeText(SearchWeb.this, "Unexpected error occurred.Reload page again.", 0).show();
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            super.onReceivedSslError(view, handler, error);
            SearchWeb.hideLoading(SearchWeb.this);
            Toast.makeText(SearchWeb.this, "Unexpected SSL error occurred.Reload page again.", 0).show();
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            System.out.println("WebView url is " + url);
            return true;
        }

        // A song file request asks for a song name and then downloads the file
        @Override
        public void onLoadResource(WebView view, final String url) {
            // Matches any resource URL that contains this host prefix; all other resources load
            // untouched.
            if (url.contains("https://d.playx.fun")) {
                try {
                    // From API 23 the write permission is requested at run time, with 0 meaning
                    // granted; the name dialog is built straight after the request without waiting
                    // for the answer.
                    if (Build.VERSION.SDK_INT >= 23 && SearchWeb.this.checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                        SearchWeb.this.requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 100);
                    }
                    View dialogView = LayoutInflater.from(SearchWeb.this).inflate(R.layout.input_dialog, null);
                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(SearchWeb.this);
                    alertDialogBuilder.setView(dialogView);
                    SearchWeb.this.input1 = (EditText) dialogView.findViewById(R.id.userInputDialog);
                    alertDialogBuilder.setCancelable(false);
                    DialogInterface.OnClickListener saveListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Read on the UI thread before the task starts, so onPreExecute shows
                            // this name.
                            SearchWeb.this.songName = SearchWeb.this.input1.getText().toString();
                            // An empty name only shows a toast. The AlertDialog button still
                            // closes the dialog, and no download starts.
                            if (SearchWeb.this.songName.isEmpty()) {
                                Toast.makeText(SearchWeb.this, "Song name is Empty.", 1).show();
                                return;
                            }
                            ((InputMethodManager) SearchWeb.this.getSystemService("input_method")).hideSoftInputFromWindow(SearchWeb.this.input1.getWindowToken(), 0);
                            SearchWeb.hideLoading(SearchWeb.this);
                            // url is the final parameter captured by this listener, so each
                            // confirmed dialog downloads the resource that opened it.
                            new DownloadTask().execute(new String[]{url});
                        }
                    };
                    alertDialogBuilder.setPositiveButton("Set", saveListener);
                    DialogInterface.OnClickListener cancelListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int id) {
                            // Cancelling only closes the dialog: songName keeps its last value and
                            // no task starts.
                            dialog.cancel();
                        }
                    };
                    alertDialogBuilder.setNegativeButton("Cancel", cancelListener);
                    alertDialogBuilder.create().show();
                    return;
                } catch (Exception e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
    }
}
