// Stand-in for the Baidu map SDK's initializer: the stand-ins need no key, engine or native library,
// so there is nothing to set up.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    public static void initialize(Context context) {
        // Nothing to load: maps and searches run in-process over the bundled place list.
    }
}
