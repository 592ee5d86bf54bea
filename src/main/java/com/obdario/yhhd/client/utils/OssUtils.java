/*
 * Uploads a local image file on a new background thread by streaming its bytes as the body of an
 * HTTP PUT to the image host joined with the object key. Only a 200 response counts as stored. The
 * outcome is posted to the main looper, where the listener receives the key on success or onFailed
 * otherwise. getImageHost also lets callers build the served address of a stored key, and
 * getUserInfoPath gives the key prefix for avatars.
 */
package com.obdario.yhhd.client.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

/**
 * Image upload to the object store: an HTTP PUT of the file to the image address plus its key,
 * where the store then serves it. Listeners are called on the main thread.
 */
public class OssUtils {

    public interface OssUploadListener {
        /** imgPath is the object key the image was stored under. */
        void onSuccess(String imgPath);

        void onFailed();
    }

    /** Key prefix of user avatars. */
    public static String getUserInfoPath() {
        return "userinfo/";
    }

    /** Where the store serves each object by its key: the system property yhhd.images, if set. */
    public static String getImageHost() {
        // Read on every call, so a property set while the app runs applies to the next upload.
        return System.getProperty("yhhd.images", "http://images.example/");
    }

    public static void uploadImg(final String localPath, final String objectKey, final OssUploadListener listener) {
        // Each call starts its own thread, so several uploads can run at once and finish in any
        // order.
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean stored;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(getImageHost() + objectKey).openConnection();
                    connection.setRequestMethod("PUT");
                    connection.setDoOutput(true);
                    // try-with-resources closes the body stream, which completes the request,
                    // before the response code is read.
                    try (OutputStream out = connection.getOutputStream()) {
                        // A missing or unreadable file makes Files.copy throw, which lands in the
                        // catch below and reports failure.
                        Files.copy(new File(localPath).toPath(), out);
                    }
                    // Only exactly 200 counts; a 201 or 204 from the store is reported as a
                    // failure.
                    stored = connection.getResponseCode() == HttpURLConnection.HTTP_OK;
                    connection.disconnect();
                } catch (IOException e) {
                    Log.e("OssUtils", "upload of " + localPath + " failed", e);
                    stored = false;
                }
                // Copied into a final local because the inner Runnable can only capture
                // effectively final variables.
                final boolean success = stored;
                // Posting to the main looper lets the listener update views directly in both
                // callbacks.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (success) {
                            listener.onSuccess(objectKey);
                        } else {
                            listener.onFailed();
                        }
                    }
                });
            }
        }).start();
    }
}
