/*
 * Shows the app version and routes the about-page rows, and runs a manual update check. onCreate
 * wires every row to onClick and fills the version label. The version row sends a GET to the
 * update endpoint, and its success callback hands the payload to dealAppInfos. That method either
 * shows an up-to-date notice or a chain of confirm dialogs. The chain ends, once storage write
 * permission is granted, by starting UpdateService with the download URL and the version info.
 */
package com.obdario.yhhd.client.activity.message;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.referral.MyReferralsActivity;
import com.obdario.yhhd.client.bean.AppVersionInfo;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.service.UpdateService;
import com.obdario.yhhd.client.utils.AppInfoUtils;
import com.obdario.yhhd.client.utils.Navigator;
import com.tbruyelle.rxpermissions.RxPermissions;

import okhttp3.Call;
import okhttp3.Response;

import rx.functions.Action1;

public class AboutActivity extends BaseActivity implements View.OnClickListener {
    @Override
    public BasePresenter initPresenter() {
        // No presenter is created, so the clicks and the update request are handled directly in
        // this activity.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        findViewById(R.id.left_btn).setOnClickListener(this);

        findViewById(R.id.ll_about_charges).setOnClickListener(this);
        findViewById(R.id.ll_my_referrals).setOnClickListener(this);
        findViewById(R.id.ll_user_protocol).setOnClickListener(this);
        findViewById(R.id.ll_about_1hhd).setOnClickListener(this);
        findViewById(R.id.ll_about_app_version).setOnClickListener(this);

        TextView appVersion = (TextView) findViewById(R.id.app_version);
        // Builds against a base URL containing "test" get a prefix before the version text. For
        // example, version 1.2.0 reads as the prefix followed by 1.2.0, while other builds show
        // just 1.2.0.
        if (NetApi.HTTP_URL.contains("test")) {
            appVersion.setText("测试" + AppInfoUtils.getAppVersion(this));
        } else {
            appVersion.setText(AppInfoUtils.getAppVersion(this));
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.ll_about_charges:
                Navigator.gotoUrl(this, NetApi.PRICE_STANDARD, getString(R.string.label_charges));
                break;
            case R.id.ll_my_referrals:
                Navigator.gotoUrl(this, MyReferralsActivity.class);
                break;
            case R.id.ll_user_protocol:
                Navigator.gotoUrl(this, NetApi.PROTOCOL_CONSIGNOR, getString(R.string.label_user_protocol));
                break;
            case R.id.ll_about_1hhd:
                Navigator.gotoUrl(this, NetApi.ABOUT_US, getString(R.string.title_about_us));
                break;
            case R.id.ll_about_app_version:
                // The query sends deviceType 1, the hoster client type and the installed version
                // code, so the server can compare that code with its latest release.
                OkGo.<BaseResult<AppVersionInfo>>get(NetApi.CHECK_UPDATE)
                        .params("deviceType", 1)
                        .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                        .params("versionIndex", AppInfoUtils.getAppVersionCode(this))
                        .execute(
                                new JsonCallback<BaseResult<AppVersionInfo>>() {
                                    @Override
                                    public void onSuccess(BaseResult<AppVersionInfo> result, Call call, Response response) {

                                        // A successful result hands its payload to dealAppInfos. A
                                        // non-success result that is not null shows the up-to-date
                                        // notice, without any remark.
                                        if (result.isSuccess()) {
                                            dealAppInfos(result.getResponse());
                                        } else if (result!=null) {
                                            mDialogFactory.showConfirmDialog("版本提示", "已是最新版本!", true, null);
                                        }

                                    }
                                });
                break;

        }
    }

    /**
     * 处理app版本
     */
    private void dealAppInfos(final AppVersionInfo appInfo) {
        // A null payload shows no dialog at all.
        if (appInfo != null) {
            if (appInfo.hasUpdate()) {
                // The third argument is the negation of needForceUpdate, so a forced update passes
                // false here, while the plain notices in this class pass true.
                mDialogFactory.showConfirmDialog("发现新版本" + appInfo.getShowVersion(), appInfo.getRemark(), !appInfo.needForceUpdate(), new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A confirm (which == 1) on the first dialog opens an identical dialog.
                        // Only a confirm on that second one goes on to request permission.
                        if (which == 1) {

                            mDialogFactory.showConfirmDialog("发现新版本" + appInfo.getShowVersion(), appInfo.getRemark(), !appInfo.needForceUpdate(), new ConfirmDialogFragment.ConfirmDialogListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    if (which == 1) {

                                        RxPermissions rxPermissions = new RxPermissions(AboutActivity.this);
                                        rxPermissions
                                                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .subscribe(new Action1<Boolean>() {
                                                    @Override
                                                    public void call(Boolean aBoolean) {
                                                        // The download starts only when RxPermissions
                                                        // reports a grant and a direct ActivityCompat check
                                                        // also reports WRITE_EXTERNAL_STORAGE as granted. If
                                                        // the permission is denied, nothing happens.
                                                        if (aBoolean && ActivityCompat.checkSelfPermission(AboutActivity.this, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                                == PackageManager.PERMISSION_GRANTED) {

                                                            // UpdateService receives the download URL under
                                                            // UPDATE_URL_KEY and the whole AppVersionInfo as a
                                                            // Parcelable under "app".
                                                            Intent intent = new Intent(AboutActivity.this, UpdateService.class);

                                                            Bundle bundle = new Bundle();
                                                            bundle.putString(UpdateService.UPDATE_URL_KEY, appInfo.getVersionUrl());
                                                            bundle.putParcelable("app", appInfo);
                                                            intent.putExtras(bundle);

                                                            startService(intent);
                                                        }
                                                    }
                                                });

                                    }
                                }
                            });

                        }
                    }
                });
            } else {
                // When no update exists, the server's show-version and remark are still displayed.
                mDialogFactory.showConfirmDialog("已是最新版本" + appInfo.getShowVersion(), appInfo.getRemark(), true, null);
            }
        }
    }
}
