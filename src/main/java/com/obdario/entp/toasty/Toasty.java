/*
 * Creates a short-duration Toast through Toast.makeText; nothing appears until the caller calls
 * show.
 */
package com.obdario.entp.toasty;

import android.content.Context;
import android.widget.Toast;

/**
 * Short informational toasts. The caller shows the returned toast.
 */
public class Toasty {

    public static Toast info(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
