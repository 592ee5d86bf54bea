/*
 * Screen for editing the business type, reusing the name-edit layout with its own title and hint.
 * Submitting non-empty text sends it to ModifyInfoPresenter.requestModifyTrade, and the result
 * comes back through onModifyResult, which shows the message and closes the screen only on
 * success. The clear control empties the field and the left button closes the screen.
 */
package com.obdario.yhhd.client.activity.account;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.widget.TitleBar;

/**
 * 修改经营类型
 */

public class ChangeTradeActivity extends BaseActivity<ViewContract.ModifyInfoView, ModifyInfoPresenter> implements View.OnClickListener, ViewContract.ModifyInfoView {

    private EditText edtName;

    @Override
    public ModifyInfoPresenter initPresenter() {
        return new ModifyInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the name screen, so the title and hint are replaced below to
        // suit business-type input.
        setContentView(R.layout.activity_change_name);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.mRightText.setTextColor(Color.parseColor("#ea413c"));
        titleBar.mTitle.setText(R.string.title_change_trade);
        titleBar.setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        edtName = (EditText) findViewById(R.id.input_name);
        edtName.setHint(R.string.hint_input_trade);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                String name = edtName.getText().toString();
                // Whitespace-only text is not empty and is still sent.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.error_empty_trade));
                    return;
                }
                presenter.requestModifyTrade(name);
                break;
            case R.id.clear:
                edtName.setText("");
                break;
            case R.id.left_btn:
                finish();
                break;
        }
    }

    @Override
    public void onModifyResult(boolean result, String msg) {
        showToast(msg);
        // A failed update keeps the screen open with the entered text for another try.
        if (result) {
            finish();
        }
    }
}
