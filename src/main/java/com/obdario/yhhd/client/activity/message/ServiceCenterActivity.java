/*
 * Service center menu with three entries: the operation guide opens a web page, feedback opens
 * ReflectProblemActivity, and contact service asks for confirmation before dialing the service
 * phone number. Every click, back included, goes through one onClick switch on the view id. The
 * activity uses no presenter.
 */
package com.obdario.yhhd.client.activity.message;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.utils.Navigator;

public class ServiceCenterActivity  extends BaseActivity implements View.OnClickListener{

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_center);
        ((TextView)findViewById(R.id.title)).setText(R.string.title_service_center);
        findViewById(R.id.back).setOnClickListener((this));
        findViewById(R.id.ll_operation_guide).setOnClickListener(this);
        findViewById(R.id.ll_reflect_problem).setOnClickListener(this);
        findViewById(R.id.ll_contact_service).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.ll_operation_guide:
                // Opens the guide URL with the guide label as the page title.
                Navigator.gotoUrl(this, NetApi.MANUAL_CONSIGNOR,getString(R.string.label_operate_guide));
                break;
            case R.id.ll_contact_service:
                // The confirm dialog shows the contact question and the service phone number.
                mDialogFactory.showConfirmDialog(getString(R.string.ask_for_contact_service),
                        getString(R.string.service_phone),
                        true,
                        new ConfirmDialogFragment.ConfirmDialogListener() {
                                         @Override
                                         public void onClick(DialogInterface dialog, int which) {
                                             // Only button value 1 dials the number. Any other
                                             // value places no call.
                                             if (which == 1) {
                                                 Navigator.callPhone(ServiceCenterActivity.this,getString(R.string.service_phone));
                                             }
                                         }
                                     }
                );
                break;
            case R.id.ll_reflect_problem:
                // Opens the feedback screen.
                Navigator.gotoUrl(this,ReflectProblemActivity.class);
                break;
            default:
                break;
        }

    }
}
