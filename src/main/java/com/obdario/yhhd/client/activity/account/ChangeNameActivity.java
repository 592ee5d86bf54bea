/*
 * Screen for editing the user's display name. The title bar's right text submits the entered name
 * through ModifyInfoPresenter, the clear control empties the field, and the left button closes the
 * screen. The presenter answers through onModifyResult, which shows its message and closes the
 * screen only on success.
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

public class ChangeNameActivity extends BaseActivity<ViewContract.ModifyInfoView, ModifyInfoPresenter> implements View.OnClickListener, ViewContract.ModifyInfoView {


    private EditText edtName;

    @Override
    public ModifyInfoPresenter initPresenter() {
        return new ModifyInfoPresenter(this, this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_name);
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.mRightText.setTextColor(Color.parseColor("#ea413c"));
        // Clicks from the title bar and the clear control all reach onClick, which tells the
        // actions apart by view id.
        titleBar.setOnClickListener(this);
        findViewById(R.id.clear).setOnClickListener(this);
        edtName = (EditText) findViewById(R.id.input_name);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.right_text:
                String name = edtName.getText().toString();
                // Only an empty field is rejected; whitespace-only text is passed to the presenter
                // unchanged.
                if (TextUtils.isEmpty(name)) {
                    showToast(getString(R.string.error_empty_name));
                    return;
                }
                presenter.requestModifyName(name);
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
        // On failure the screen stays open with the entered text so the user can try again.
        if (result) {
            finish();
        }
    }
}
