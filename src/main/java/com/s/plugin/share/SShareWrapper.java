/*
 * Turns the share params into one ACTION_SEND intent and opens it in a system chooser. With
 * imageLocalPath, the file is first copied into the media store and the intent carries its content
 * URI as a stream. Otherwise the intent is plain text. Text falls back to description, and title
 * fills the subject, the title extra and the chooser heading. Each path that returns reports
 * exactly once, either through doShareFailure with code 1, 2 or 3, or through doShareSuccess with
 * SOCIAL_ID_SYSTEM.
 */
package com.s.plugin.share;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.s.core.common.SLog;
import com.s.core.entity.SError;
import com.s.core.plugin.share.SBasePluginShare;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.Map;

/**
 * 功能：分享对接类
 * Shares through Android's share sheet (an ACTION_SEND chooser). The sheet does not tell which app
 * was picked or whether the share was sent, so success is reported once the sheet has opened.
 */
public final class SShareWrapper extends SBasePluginShare {

    /** socialId reported for the system share sheet. */
    public static final int SOCIAL_ID_SYSTEM = 0;

    /**
     * Failure codes: 1 means there is no activity, 2 means the image could not be copied into the
     * media store, and 3 means the chooser failed to start.
     */
    private static final int ERROR_NO_ACTIVITY = 1;
    private static final int ERROR_IMAGE = 2;
    private static final int ERROR_SHARE = 3;

    /**
     * text is the message (description when text is absent), title the subject and the sheet's
     * title, imageLocalPath a local image file that is attached through the media store.
     */
    @Override
    public void doShare(Map<String, Object> params) {
        super.doShare(params);
        // A null activity ends the share with code 1 before any intent is built.
        Activity activity = getActivity();
        if (activity == null) {
            doShareFailure(new SError(ERROR_NO_ACTIVITY, "share plugin not initialized"));
            return;
        }

        String title = getString(params, "title");
        String text = getString(params, "text");
        // An empty or missing text falls back to description. For example, params that hold only
        // description send that value as EXTRA_TEXT.
        if (TextUtils.isEmpty(text)) {
            text = getString(params, "description");
        }
        String imagePath = getString(params, "imageLocalPath");

        Intent sendIntent = new Intent(Intent.ACTION_SEND);
        // The image is copied before the intent type is set. If the copy fails, the share stops
        // with code 2 instead of falling back to text only.
        if (!TextUtils.isEmpty(imagePath)) {
            Uri imageUri;
            try {
                imageUri = publishImage(activity, new File(imagePath));
            } catch (Exception e) {
                e.printStackTrace();
                doShareFailure(new SError(ERROR_IMAGE, "image not shareable: " + e.getMessage()));
                return;
            }
            // The type comes from the path's extension, for example "a.png" gives image/png. A
            // non-image or unknown type such as "a.txt" falls back to image/jpeg.
            sendIntent.setType(getImageMimeType(imagePath));
            sendIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
            // The read grant lets the receiving app open the content URI.
            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            sendIntent.setType("text/plain");
        }
        // The text is added in both branches, so an image share can carry a caption.
        if (!TextUtils.isEmpty(text)) {
            sendIntent.putExtra(Intent.EXTRA_TEXT, text);
        }
        if (!TextUtils.isEmpty(title)) {
            sendIntent.putExtra(Intent.EXTRA_SUBJECT, title);
            sendIntent.putExtra(Intent.EXTRA_TITLE, title);
        }

        try {
            // Any exception from starting the chooser is reported as code 3 with its message, and
            // no success is sent.
            activity.startActivity(Intent.createChooser(sendIntent, title));
        } catch (Exception e) {
            e.printStackTrace();
            doShareFailure(new SError(ERROR_SHARE, e.getMessage()));
            return;
        }
        // Success is reached only after startActivity returns, meaning the chooser has opened.
        doShareSuccess(SOCIAL_ID_SYSTEM);
    }

    private static String getString(Map<String, Object> params, String key) {
        if (params == null) {
            return null;
        }
        Object value = params.get(key);
        // Values are read through toString, so a number 5 gives "5". A missing key, a null value
        // or a null map gives null.
        return value != null ? value.toString() : null;
    }

    private static String getImageMimeType(String path) {
        String mime = URLConnection.guessContentTypeFromName(path);
        return mime != null && mime.startsWith("image/") ? mime : "image/jpeg";
    }

    /**
     * Copies the file into the media store and returns its content URI, which other apps may
     * read (a file:// URI may not leave the app).
     */
    private static Uri publishImage(Activity activity, File file) throws IOException {
        // A missing path or a directory fails here, before any media store row is created.
        if (!file.isFile()) {
            throw new IOException("no such file " + file.getPath());
        }
        ContentResolver resolver = activity.getContentResolver();
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.Media.MIME_TYPE, getImageMimeType(file.getName()));
        // The row exists from this point on, so every IOException below deletes it again.
        Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("media store refused the image");
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(file);
            out = resolver.openOutputStream(uri);
            // A null stream is raised as an IOException, so the catch below removes the empty row.
            if (out == null) {
                throw new IOException("media store gave no output stream");
            }
            byte[] buf = new byte[8192];
            int num;
            // Copies in 8 KB chunks until read returns -1 at end of file.
            while ((num = in.read(buf)) != -1) {
                out.write(buf, 0, num);
            }
            out.flush();
        } catch (IOException e) {
            // The half-written row is deleted before the exception is rethrown. doShare then
            // reports it as code 2.
            resolver.delete(uri, null, null);
            throw e;
        } finally {
            // Each close has its own try, so a failure closing the input still lets the output
            // close. Close errors are ignored because the copy has already finished or failed.
            try {
                if (in != null) {
                    in.close();
                }
            } catch (Exception e2) {
            }
            try {
                if (out != null) {
                    out.close();
                }
            } catch (Exception e2) {
            }
        }
        SLog.d("share image published as " + uri);
        return uri;
    }
}
