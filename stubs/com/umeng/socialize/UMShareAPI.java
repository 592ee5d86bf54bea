// Stand-in for Umeng share's UMShareAPI: the share board reports results itself, so no other app
// hands a result back through the activity.
package com.umeng.socialize;

import android.content.Context;
import android.content.Intent;

public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    /**
     * Nothing to forward: ShareAction has already reported the share to its listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
