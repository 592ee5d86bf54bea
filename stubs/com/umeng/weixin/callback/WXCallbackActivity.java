// Stand-in for Umeng's WeChat callback Activity: no WeChat app calls back here, so it just closes.
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Umeng's version first hands WeChat's response to the share SDK before closing.
        finish();
    }
}
