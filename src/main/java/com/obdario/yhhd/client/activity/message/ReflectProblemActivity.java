/*
 * Feedback screen: the user types a problem and submits it, and the text goes to the server in a
 * PUT request with the token and user id. A loading indicator shows while the request runs and is
 * dismissed once it ends, whether it succeeded or failed. The server's message is toasted, and the
 * screen closes only when the server reports success. The activity makes the request itself,
 * without a presenter.
 */
package com.obdario.yhhd.client.activity.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.common.BaseActivity;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.okgocallback.JsonCallback;

import okhttp3.Call;
import okhttp3.Response;

public class ReflectProblemActivity extends BaseActivity implements View.OnClickListener {
    private EditText edtInput;

    @Override
    public BasePresenter initPresenter() {
        // No presenter, because the request is sent straight from postToServer.
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reflect_problem);
          ((TextView)findViewById(R.id.title)).setText(R.string.label_reflect_problem);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
        // The text is read from this field when commit is tapped.
        edtInput=(EditText)findViewById(R.id.edt_reflect)       ;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.commit:
                String reason=edtInput.getText().toString();
                // Empty input is rejected with the empty-feedback message. Any other text,
                // including whitespace, is sent.
                if(TextUtils.isEmpty(reason)){
                    showToast(R.string.empty_reflect);
                    return;
                }
                postToServer(reason);
                break;
            case R.id.back:
                onBackPressed();
                break;
            default:
                break;
        }

    }

    /**
     * Sends the text as the content parameter along with the client type, token and current user
     * id.
     */
    private void postToServer(String msg) {
        OkGo.put(NetApi.POST_FEEDBACK).params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .params("content",msg)
                .params("token", HhdApplication.getApplication().getToken())
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .execute(new JsonCallback<BaseResult>() {
                    @Override
                    public void onBefore(BaseRequest request) {
                        super.onBefore(request);
                        showLoading("");
                    }

                    @Override
                    public void onSuccess(BaseResult result, Call call, Response response) {
                        // The server's message is shown whether or not the request succeeded. On
                        // failure the screen stays open with the text kept.
                        showToast(result.getMsg());
                        if (result.isSuccess()) {
                          finish();
                        }
                    }

                    @Override
                    public void onError(Call call, Response response, Exception e) {
                        super.onError(call, response, e);
                        showToast(R.string.network_err);
                    }

                    @Override
                    public void onAfter(BaseResult result, Exception e) {
                        super.onAfter(result, e);
                        dismissLoading("",0);
                    }
                });

    }
}
