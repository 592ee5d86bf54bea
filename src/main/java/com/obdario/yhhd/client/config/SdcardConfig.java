/*
 * Names the app's photo and download folders on external storage and creates them on demand.
 */
package com.obdario.yhhd.client.config;

import android.os.Environment;

import java.io.File;

/**
 * The app's folders on external storage.
 */
public class SdcardConfig {

    /**
     * Resolved once, when the class loads, to a 1hhd folder at the root of external storage.
     */
    private static final String ROOT_FOLDER = Environment.getExternalStorageDirectory() + "/1hhd";
    /**
     * Camera captures.
     */
    public static final String PHOTO_FOLDER = ROOT_FOLDER + "/photo";
    /**
     * Downloaded update packages.
     */
    public static final String DOWNLOAD_FOLDER = ROOT_FOLDER + "/download";

    private static final SdcardConfig INSTANCE = new SdcardConfig();

    private SdcardConfig() {
    }

    public static SdcardConfig getInstance() {
        return INSTANCE;
    }

    /**
     * Creates the folders; needs the storage permissions.
     */
    public void initSdcard() {
        // The mkdirs results are ignored; a folder that cannot be made stays absent and no error
        // is raised.
        new File(PHOTO_FOLDER).mkdirs();
        new File(DOWNLOAD_FOLDER).mkdirs();
    }
}
