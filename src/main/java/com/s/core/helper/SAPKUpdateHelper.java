/*
 * Downloads an APK from the update info's url into filePath with a horizontal progress dialog,
 * then opens the system installer on the finished file. The dialog is shown on the calling thread
 * before the request is enqueued. The OkHttp Callback runs on a worker thread, so every later
 * change to the dialog (indeterminate mode, progress, dismiss) and every toast is posted through a
 * Handler on the main looper. A transport error, a non-2xx status and an exception while copying
 * all end in onDownloadFailed, which logs, closes the dialog and toasts. Only a full copy reaches
 * installAPK.
 */
package com.s.core.helper;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.StrictMode;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.common.SUtils;
import com.s.core.entity.SAppUpdateInfo;
import com.s.core.language.SLanguage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * In-app update: downloads the new APK to a given file with a progress dialog, then hands the
 * file to the system installer.
 */
public final class SAPKUpdateHelper {

    /**
     * The type the installer matches on the ACTION_VIEW intent built in installAPK.
     */
    private static final String APK_MIME_TYPE = "application/vnd.android.package-archive";

    /**
     * One client shared by every download; the 60 s read timeout limits the wait between reads,
     * not the whole transfer, so a large but steady download is not cut off.
     */
    private static final OkHttpClient OK_HTTP_CLIENT = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .build();

    /**
     * Call on the UI thread. The dialog can't be cancelled; on failure it closes and a toast
     * shows the error, on success the installer is asked to open the file.
     *
     * @param filePath where the APK is written; an older file there is replaced
     * @param updateInfo its url is the download address
     */
    public static void downloadAPK(final Context context, final String filePath, SAppUpdateInfo updateInfo) {

        // With no url or no path, nothing is shown and no request is made; only a log line records
        // it.
        if (updateInfo == null || TextUtils.isEmpty(updateInfo.url) || TextUtils.isEmpty(filePath)) {
            SLog.e("downloadAPK: no download url or file path");
            return;
        }

        // Bound to the main looper whatever thread runs the callbacks, so the posted Runnables
        // below touch the dialog on the UI thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        final ProgressDialog progressDialog = new ProgressDialog(context);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        if (!TextUtils.isEmpty(updateInfo.title))
            progressDialog.setTitle(updateInfo.title);
        progressDialog.setMessage(SLanguage.getInstance().getLocalizedString("loading"));
        // Matches the 0 to 100 percent computed in the copy loop.
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        // show can throw when the context has no usable window; the exception is only printed and
        // the download still starts.
        try {
            progressDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }

        SLog.d("downloadAPK: " + updateInfo.url + " -> " + filePath);
        Request request = new Request.Builder().url(updateInfo.url).get().build();
        // enqueue returns at once; onFailure or onResponse later runs on an OkHttp worker thread.
        OK_HTTP_CLIENT.newCall(request).enqueue(new Callback() {

            @Override
            public void onFailure(Call call, IOException e) {

                onDownloadFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) {

                // A non-2xx reply goes to the failure path with a message such as "404 Not Found",
                // and the response is closed before returning.
                if (!response.isSuccessful()) {
                    onDownloadFailed(response.code() + " " + response.message());
                    response.close();
                    return;
                }

                final File file = new File(filePath);
                InputStream in = null;
                OutputStream out = null;
                try {
                    ResponseBody body = response.body();
                    // contentLength is -1 when the size is unknown, for example a reply without
                    // Content-Length.
                    final long total = body.contentLength();
                    // Without a known size no percent can be computed, so the bar switches to
                    // indeterminate and the loop below posts no progress.
                    if (total <= 0) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.setIndeterminate(true);
                            }
                        });
                    }
                    in = body.byteStream();
                    // FileOutputStream truncates any existing file at filePath before writing.
                    out = new FileOutputStream(file);
                    byte[] buf = new byte[8192];
                    long loaded = 0;
                    int lastPercent = -1;
                    int num;
                    while ((num = in.read(buf)) != -1) {
                        out.write(buf, 0, num);
                        loaded += num;
                        if (total > 0) {
                            // Multiplying in long before dividing keeps the percent from
                            // truncating to 0; e.g. 4,194,304 of 10,485,760 bytes gives
                            // 419,430,400 / 10,485,760 = 40.
                            final int percent = (int) (loaded * 100 / total);
                            // Only whole-percent changes go to the UI thread.
                            if (percent != lastPercent) {
                                // With this check the UI gets at most about 101 posts, not one per
                                // 8 KB chunk.
                                lastPercent = percent;
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        progressDialog.setProgress(percent);
                                    }
                                });
                            }
                        }
                    }
                    out.flush();
                } catch (Exception e) {
                    e.printStackTrace();
                    onDownloadFailed(e.getMessage());
                    // Returning here skips the install; the finally block still closes both
                    // streams and the response.
                    return;
                } finally {
                    // Each close has its own try, so a failure closing one stream does not stop
                    // the next close or response.close.
                    try {
                        if (out != null)
                            out.close();
                    } catch (Exception e2) {
                    }
                    try {
                        if (in != null)
                            in.close();
                    } catch (Exception e2) {
                    }
                    response.close();
                }

                // Reached only after the loop ended at end of stream; the dialog is dismissed
                // before the installer activity starts.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(progressDialog);
                        installAPK(context, file);
                    }
                });
            }

            // Shared by all three failure paths; message may be null (e.g. from getMessage), and
            // then the toast shows only the localized text.
            private void onDownloadFailed(final String message) {

                SLog.e("downloadAPK failed: " + message);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        dismiss(progressDialog);
                        SUtils.showToast(context, SLanguage.getInstance().getLocalizedString("error_network")
                                + (TextUtils.isEmpty(message) ? "" : ": " + message));
                    }
                });
            }
        });
    }

    /**
     * Opens the installer on the file through an ACTION_VIEW intent with the APK type.
     */
    private static void installAPK(Context context, File file) {

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), APK_MIME_TYPE);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // From Android 7 a file:// URI leaving the app is fatal under the default VM policy, and
        // no FileProvider is bundled; the policy is relaxed for this one start only.
        StrictMode.VmPolicy oldPolicy = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            oldPolicy = StrictMode.getVmPolicy();
            // A builder with no detections enabled gives a policy that flags nothing.
            StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());
        }
        try {
            // startActivity can throw, e.g. when no app handles the APK type; the error text is
            // then shown as a toast.
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            SUtils.showToast(context, e.getMessage());
        } finally {
            // Restored in finally, so the previous policy is back whether or not the start
            // succeeded.
            if (oldPolicy != null)
                StrictMode.setVmPolicy(oldPolicy);
        }
    }

    private static void dismiss(ProgressDialog dialog) {

        // isShowing is checked first because the dialog may never have been shown or may already
        // be gone.
        try {
            if (dialog.isShowing())
                dialog.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
