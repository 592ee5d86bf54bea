/*
 * Shows the user's invite rewards and shares a sign-up link. onCreate asks InvitePresenter to load
 * the invite data, and the presenter calls back onInviteBean to fill the amount, count and
 * description. Tapping invite builds a ShareEntity whose target URL carries the stored consignor's
 * user name and passes it to ShareUtils. The RealmHelper is created lazily on the first share and
 * closed in onDestroy.
 */
package com.obdario.yhhd.client.activity.message;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.InviteBean;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.share.ShareEntity;
import com.obdario.yhhd.share.ShareUtils;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class InviteActivity extends BaseActivity<ViewContract.InviteView,InvitePresenter> implements View.OnClickListener,ViewContract.InviteView{
    private TextView txtMoney;
    private TextView txtNum;
    private TextView txtInvite;
    private TextView txtDes;

    private RealmHelper realmHelper;
    @Override
    public InvitePresenter initPresenter() {
        // The activity passes itself both as the presenter's context and as its view.
        return new InvitePresenter(this,this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invite);

        txtMoney = (TextView) findViewById(R.id.txt_money);
        txtNum = (TextView) findViewById(R.id.txt_num);
        txtInvite = (TextView) findViewById(R.id.btn_invite);
        txtDes = (TextView) findViewById(R.id.txt_instro);
        txtInvite.setOnClickListener(this);

        findViewById(R.id.left_btn).setOnClickListener(this);

        // Loading starts as soon as the views are bound, so onInviteBean can fill them when the
        // response arrives.
        presenter.requestPullnew();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_invite:
                shareContent();
                break;
        }
    }

    private void shareContent() {
        // The helper is kept in a field, made once for all taps, so onDestroy can close it.
        if (realmHelper == null) {
            realmHelper = new RealmHelper();
        }
        // Looks up the stored consignor matching both the current user id and token. Without one
        // there is no user name for the link, so nothing is shared.
        Consignor mConsignor = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userId", HhdApplication.getApplication().getCurrentUserId())
                .equalTo("token", HhdApplication.getApplication().getToken())
                .findFirst();
        if (mConsignor == null) {
            showToast(R.string.error_share);
            return;
        }
        ShareEntity entity = new ShareEntity();
        entity.title = "[活动]新用户注册立得20元用车优惠券！";
        entity.imageUrl = "http://share-host.example/images/logo-01.png";
        entity.content = "找车拉货，就选1号货的，一键下单，极速响应";
        // The link is the pull-new endpoint with recommenderUserName set to the consignor's user
        // name, so a sign-up through it can be tied to this user.
        entity.targetUrl = NetApi.SYSTEM_PULLNEW + "?recommenderUserName=" + mConsignor.getUserName();
        ShareUtils.share(this,entity,new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {

            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                // Only a share error shows a message. Start, result and cancel do nothing.
                showToast(R.string.error_share);
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {

            }

        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The helper is null if the user never tapped invite, so there is nothing to close.
        if (realmHelper!=null) {
            realmHelper.close();
        }
    }

    @Override
    public void onInviteBean(InviteBean bean) {
        if (bean!=null) {
            // Both numbers are shown as plain String.valueOf text, with no formatting.
            txtMoney.setText(String.valueOf(bean.consinorAwardAmount));
            txtNum.setText(String.valueOf(bean.consinorInviteCount));
            // "###" in the description marks a line break. For example, "a###b" shows as two
            // lines, a and b.
            txtDes.setText(bean.description.replace("###","\n"));

        }
    }
}
