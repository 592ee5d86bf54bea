/*
 * Shows the prepaid balance and links to top-up, transaction history and withdrawal-password
 * management. Every resume asks the presenter for fresh account info. The reply sets the amount
 * and stores, as a tag on the menu view, whether a withdrawal password exists. The menu reads that
 * tag to offer either setting a password or changing and recovering one. If the tag is still
 * empty, it shows an error toast instead.
 */
package com.obdario.yhhd.client.activity.wallet;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.activity.wallet.transaction.TransactionActivity;
import com.obdario.yhhd.client.bean.AccountInfoVO;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.dialogfragment.ConfirmDialogFragment;
import com.obdario.yhhd.client.dialogfragment.ListDialogFragment;
import com.obdario.yhhd.client.utils.Navigator;

/**
 * 预付款统一管理
 */
public class WalletActivity extends BaseActivity<ViewContract.WalletView, WalletPresenter> implements View.OnClickListener, ViewContract.WalletView {
    /**
     * This request code marks the return from the check before a password change.
     */
    private static final int REQUEST_SET_PWD = 1000;
    /**
     * 预付款总额。
     */
    private TextView txtAmount;
    /**
     * Its tag holds the Boolean from the last account reply; it stays null until a non-null reply
     * arrives.
     */
    View menu;//右上角菜单

    @Override
    public WalletPresenter initPresenter() {
        return new WalletPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet);

        txtAmount = (TextView) findViewById(R.id.amount);
        menu = findViewById(R.id.menu);
        menu.setOnClickListener(this);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.top_up).setOnClickListener(this);
        findViewById(R.id.detail_transaction).setOnClickListener(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshing on each resume picks up changes made on the top-up or password screens.
        presenter.initAccountInfo();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.menu:
                showOperateWithdrawPwdDialog();
                break;
            case R.id.top_up:
                Navigator.gotoUrl(this, TopUpActivity.class);
                break;
            case R.id.detail_transaction:
                Navigator.gotoUrl(this, TransactionActivity.class);
                break;


            default:
                break;
        }
    }

    @Override
    public void onAccountInfo(AccountInfoVO accountInfoVO) {
        if (accountInfoVO != null) {
            txtAmount.setText(String.valueOf(accountInfoVO.currentAmount));
            // This tag is the only state the menu dialog reads.
            menu.setTag(accountInfoVO.hasWithdrawPwd());
        } else {
            // A null reply shows 0 but leaves the tag unchanged, so the menu still uses any
            // earlier value.
            txtAmount.setText("0");
        }
    }

    private void showOperateWithdrawPwdDialog() {
        Object object = menu.getTag();
        if (object != null) {
            // False offers to set a password; true offers a list to change it, recover it or
            // cancel.
            if (!(Boolean) object) {
                mDialogFactory.showConfirmDialog(getString(R.string.title_set_withdraw_pwd), getString(R.string.hint_for_set_withdraw_pwd), true, new ConfirmDialogFragment.ConfirmDialogListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only the choice reported as 1 opens the set flow; any other choice just
                        // closes the dialog.
                        if (which == 1) {//设置提现密码
                            Navigator.gotoUrl(WalletActivity.this, CheckMobileSetPwdActivity.class);
                        }
                    }
                });
            } else {
                mDialogFactory.showListDialog(new String[]{getString(R.string.title_change_withdraw_pwd), getString(R.string.title_forget_withdraw_pwd), getString(R.string.cancel)}, true, new ListDialogFragment.ListDialogListener() {
                    @Override
                    public void onItemClick(int position) {
                        if (position == 0) {//修改提现密码
                            Intent intent = new Intent(WalletActivity.this, WithdrawPwdCheckForResetActivity.class);
                            // This is started for a result, so the change screen opens only after
                            // the check returns RESULT_OK.
                            startActivityForResult(intent, REQUEST_SET_PWD);
                        } else if (position == 1) {//忘记提现密码
                            // Recovery skips the old-password check and goes through SMS
                            // verification instead.
                            Navigator.gotoUrl(WalletActivity.this, CheckMobileFindWithdrawPwdActivity.class, false);
                        }
                    }
                });
            }

        } else {
            showToast(R.string.error_get_info);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed check returns another code, and nothing opens.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_SET_PWD:
                    Navigator.gotoUrl(this, WithdrawPwdChangeActivity.class);
                    break;
            }
        }
    }

}
