/*
 * Shows the signed-in user's referrer, or a phone field for entering one. onCreate starts with the
 * input panel visible and asks the presenter to load the referral. The answer comes back
 * asynchronously through onReferralData, which switches to the display panel when a name exists.
 * The commit button follows phone validation as the user types. Commit asks for confirmation
 * before saving, and onSaveReferral moves the screen to the display panel when the save succeeds.
 */
package com.obdario.yhhd.client.activity.referral;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.utils.InputCheckUtil;

public class MyReferralsActivity extends BaseActivity<ReferralView, ReferralsPresenter> implements View.OnClickListener, ReferralView {

    private EditText edtMobile;
    private TextView txtReferral;
    /**
     * Kept as a field so the anonymous text watcher can toggle it on every edit.
     */
    private View mBtnCommit;

    @Override
    public ReferralsPresenter initPresenter() {
        return new ReferralsPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_referrals);
        TextView title = (TextView) findViewById(R.id.title);
        title.setText(R.string.label_my_referrals);

        findViewById(R.id.back).setOnClickListener(this);

        View hasReferrals = findViewById(R.id.show_my_referrals);
        View inputReferral = findViewById(R.id.input_my_referrals);
        txtReferral = findViewById(R.id.my_referrals_mobile);
        txtReferral.setText("10086110000");
        // Starting state before the server answers: the input panel shows and the display panel is
        // hidden.
        hasReferrals.setVisibility(View.GONE);
        inputReferral.setVisibility(View.VISIBLE);
        edtMobile = findViewById(R.id.input_referrals);

        findViewById(R.id.clear).setOnClickListener(this);

        mBtnCommit = findViewById(R.id.commit);
        mBtnCommit.setOnClickListener(this);

        edtMobile.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            // The enabled state is recomputed on each keystroke, so the button is enabled exactly
            // while validatePhone accepts the current text.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    mBtnCommit.setEnabled(false);
                }
                mBtnCommit.setEnabled(InputCheckUtil.validatePhone(s.toString()));
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The result arrives later in onReferralData; nothing here waits for it.
        presenter.getMyReferrals();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                // Declared final so the dialog listener below can capture the value checked here,
                // not whatever the field holds when the dialog is confirmed.
                final String referral = edtMobile.getText().toString();
                if (!InputCheckUtil.validatePhone(referral)) {
                    showToast(R.string.error_referral);
                    return;
                }
                mDialogFactory.showConfirmDialog(getString(R.string.label_my_referrals), getString(R.string.content_save_my_referral, referral), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only which == 1 saves; any other button value closes the dialog without
                        // a request.
                        if (which == 1) {
                            presenter.saveMyReferral(referral);
                        }
                    }
                });

                break;
            case R.id.clear:
                // Setting empty text fires the text watcher, which recomputes the commit button's
                // state.
                edtMobile.setText("");
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    public void onReferralData(boolean netResult, String referralName) {
        if (netResult) {
            if (TextUtils.isEmpty(referralName)) {
                findViewById(R.id.show_my_referrals).setVisibility(View.GONE);
                findViewById(R.id.input_my_referrals).setVisibility(View.VISIBLE);
            } else {
                txtReferral.setText(referralName);
                findViewById(R.id.show_my_referrals).setVisibility(View.VISIBLE);
                findViewById(R.id.input_my_referrals).setVisibility(View.GONE);
            }
        } else {
            showToast(R.string.network_err);
            // Posted on the edit text's handler to close the screen 15 * 1000 = 15000 ms after the
            // error toast.
            edtMobile.postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 15 * 1000);

        }

    }


    @Override
    public void onSaveReferral(boolean result, String msg) {
        showToast(msg);
        if (result) {
            txtReferral.setText(edtMobile.getText().toString());
            findViewById(R.id.show_my_referrals).setVisibility(View.VISIBLE);
            findViewById(R.id.input_my_referrals).setVisibility(View.GONE);
        }
    }
}
