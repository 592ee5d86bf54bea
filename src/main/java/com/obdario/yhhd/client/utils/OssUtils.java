package com.obdario.yhhd.client.utils;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.obdario.yhhd.client.HhdApplication;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Image upload to the object store. The store stands in as the folder "oss" in the app's files
 * dir, where each object is a file named by its key. Listeners are called on the main thread.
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

    public static void uploadImg(final String localPath, final String objectKey, final OssUploadListener listener) {
        final File store = new File(HhdApplication.getApplication().getFilesDir(), "oss");
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean stored;
                try {
                    File target = new File(store, objectKey);
                    target.getParentFile().mkdirs();
                    Files.copy(new File(localPath).toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
                    stored = true;
                } catch (IOException e) {
                    Log.e("OssUtils", "upload of " + localPath + " failed", e);
                    stored = false;
                }
                final boolean success = stored;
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
