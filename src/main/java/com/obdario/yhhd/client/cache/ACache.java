/*
 * Stores Serializable values on disk, one file per key, in an ACache folder under the app's cache
 * directory, and reads them back with Java deserialization. put and getAsObject lock on the class
 * object, so two instances over the same folder never write and read at the same time. Keys become
 * file names through URL encoding.
 */
package com.obdario.yhhd.client.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Persistent key/value cache: one file per key under the app's cache folder, each value written
 * with Java serialization. Reads return null for a missing or unreadable entry.
 */
public class ACache {

    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
        // The mkdirs result is ignored; if the folder is missing, put catches the open failure and
        // reads find no file.
        mDir.mkdirs();
    }

    public static ACache get(Context context) {
        return new ACache(new File(context.getCacheDir(), "ACache"));
    }

    /**
     * Strings, boxed numbers and Serializable beans alike.
     */
    public void put(String key, Serializable value) {
        synchronized (ACache.class) {
            try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file(key)))) {
                out.writeObject(value);
            } catch (IOException e) {
                // Removes a partly written file, so the key then reads as missing instead of
                // failing on every read.
                file(key).delete();
            }
        }
    }

    public Object getAsObject(String key) {
        synchronized (ACache.class) {
            File file = file(key);
            if (!file.exists()) {
                return null;
            }
            try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(file))) {
                return in.readObject();
            } catch (IOException | ClassNotFoundException e) {
                return null;
            }
        }
    }

    /**
     * Null when the entry is missing or not a String.
     */
    public String getAsString(String key) {
        Object value = getAsObject(key);
        return value instanceof String ? (String) value : null;
    }

    private File file(String key) {
        try {
            // URL encoding keeps each name a single path segment: "a/b" becomes "a%2Fb", so a key
            // containing a slash cannot point into a subfolder.
            return new File(mDir, URLEncoder.encode(key, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(e);
        }
    }
}
