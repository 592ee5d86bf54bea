/*
 * Splash screen that asks for location, storage, phone-state and contacts permissions, then fades
 * in the splash image and routes to the guide or the main screen. The fade starts only after the
 * permission result arrives. When it ends, first start goes to GuideActivity and any later start
 * goes to MainActivity. The guide's result either marks first start as done or, if cancelled,
 * sends a logout action to MainService. EventBus registration in onCreate is paired with
 * unregistering in onDestroy.
 */
package com.obdario.yhhd.client.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.SdcardConfig;
import com.obdario.yhhd.client.service.MainService;
import com.obdario.yhhd.client.utils.PreferencesUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;

/**
 * 展示 Splash View，并申请必要的权限。
 */
public class SplashActivity extends BaseActivity implements Animation.AnimationListener {

    private PreferencesUtil preferencesUtil;
    private boolean init = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme_NoActionBar);
        super.onCreate(savedInstanceState);
        // The system sets this flag when an existing activity is brought to the front of its task.
        // Closing at once shows that task without running the start-up flow again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            EventBus.getDefault().register(this);
            preferencesUtil = new PreferencesUtil(this);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            setContentView(R.layout.activity_splash);
            final ImageView iv = (ImageView) findViewById(R.id.iv_splash);
            final AlphaAnimation anmi = new AlphaAnimation(0.5f, 1.0f);
            // The image fades from alpha 0.5 to 1.0 over 1200 ms, and fillAfter keeps it at full
            // opacity after the end, when onAnimationEnd navigates.
            anmi.setFillAfter(true);
            anmi.setDuration(1200);
            anmi.setAnimationListener(this);
            RxPermissions rxPermissions = new RxPermissions(SplashActivity.this);
            rxPermissions.request(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE, Manifest.permission.READ_CONTACTS,
                    Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(new Action1<Boolean>() {
                        @Override
                        public void call(Boolean aBoolean) {
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                                showToast("请允许地址权限，方便定位！");
                            }
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(),
                                    Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED) {
                                // Records the contacts grant under this preference key; a denial
                                // writes nothing and leaves any earlier value.
                                preferencesUtil.saveBoolean("GUIDE_SP_CONSTACT", true);
                            }
                            if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                    && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                                // SD card setup runs only when both read and write storage access
                                // are granted.
                                SdcardConfig.getInstance().initSdcard();
                            } else {
                                showToast("请允许读写SD卡权限，否则可能会导致异常退出！");
                            }
                            // Starting the fade here makes navigation wait until the permission
                            // dialogs are answered.
                            iv.startAnimation(anmi);
                        }
                    });
        }
    }

    /**
     * Left empty so the back key cannot leave the splash while it is routing.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // The flag defaults to true, so a fresh install goes to the guide; it is cleared only when
        // the guide returns RESULT_OK.
        boolean isFirstStart = preferencesUtil.getBoolean("1hhd_is_first_start", true);
        if (isFirstStart) {
            Intent intent = new Intent(this, GuideActivity.class);
            // The splash stays open under the guide so that onActivityResult can handle request
            // code 16.
            startActivityForResult(intent, 16);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    @Subscribe
    public void onEventChange(MessageEvent event) {
        // Records that a MessageEvent with classname Init has arrived.
        if (event.classname.equals("Init")) {
            this.init = true;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 16) {
            preferencesUtil.saveBoolean("1hhd_is_first_start", false);
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            finish();
            System.gc();
        } else if (resultCode == RESULT_CANCELED && requestCode == 16) {
            Intent intent = new Intent(this, MainService.class);
            intent.setAction("IHHD_ACTION_LOGOUT");
            intent.putExtra("QIUT", true);
            startService(intent);
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }
}
