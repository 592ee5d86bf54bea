/*
 * Drives the personal-info screen around one cached Realm row, mConsignor, for the current user
 * and token. requestInfo shows that row if it exists, then fetches the server copy, stores it
 * under the same key, and reloads and shows it. Edits go out through updateInfo or
 * updateBusinessInfo, and only after the server accepts them are the changed fields written into
 * mConsignor. Those local writes happen only after requestInfo has found or stored a row. An
 * avatar change first uploads the image through OssUtils, then posts the new photo name with key
 * 1, which selects the avatar prompts and an EventBus "Avatar" event. Logout, the district list
 * and detach round it out.
 */
package com.obdario.yhhd.client.activity.account;

import android.content.Context;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.lzy.okgo.request.GetRequest;
import com.lzy.okgo.request.PostRequest;
import com.lzy.okgo.request.PutRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.DistrictInfo;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.Consignor;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.request.ConsignorInfoRequest;
import com.obdario.yhhd.client.timedown.WeakHandler;
import com.obdario.yhhd.client.utils.OssUtils;

import java.util.List;

import okhttp3.Call;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;

public class PersonInfoPresenter extends BasePresenter<ViewContract.PersonInfoView> {

    private RealmHelper realmHelper;
    /**
     * The managed Realm row for the current user and token, or null until requestInfo finds or
     * stores one. Any change to it has to run inside a Realm transaction, as hanldeResult and
     * updateBusinessInfo do.
     */
    private Consignor mConsignor;

    /**
     * Used only to delay closing the prompt when an avatar upload fails.
     */
    private WeakHandler weakHandler;


    public PersonInfoPresenter(Context context, ViewContract.PersonInfoView personInfoView) {
        super(context, personInfoView);
        realmHelper = new RealmHelper();
        weakHandler = new WeakHandler();
    }


    /**
     * Shows the locally stored record first, matched on both the current userId and the current
     * token, if there is one, and then refreshes it from the server.
     */
    public void requestInfo() {
        // Matching on the token as well means a row saved under an earlier token is not shown, and
        // it is not reused as the key target below.
        mConsignor = realmHelper.getRealm().where(Consignor.class)
                .equalTo("userId", HhdApplication.getApplication().getCurrentUserId())
                .equalTo("token", HhdApplication.getApplication().getToken())
                .findFirst();
        if (mConsignor != null) {
            getView().onPersonInfoView(mConsignor);
        }
        String url = NetApi.GET_CONSIGNOR_INFO;
        // The user id is appended to the endpoint path as is, and it is also sent as a query
        // parameter.
        url += HhdApplication.getApplication().getCurrentUserId();
        GetRequest getRequest = OkGo.get(url)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("token", HhdApplication.getApplication().getToken())
                .tag(this);
        // This callback handles only a successful result with a body. On any other outcome nothing
        // changes, and the view keeps whatever the cached row showed.
        getRequest.execute(new JsonCallback<BaseResult<Consignor>>() {
            @Override
            public void onSuccess(BaseResult<Consignor> baseResult, Call call, Response response) {
                if (baseResult.isSuccess() && baseResult.getResponse() != null) {
                    Consignor consignor = baseResult.getResponse();
                    // Taking over the local key makes insertOrUpdate overwrite the existing row
                    // rather than add one; with no local row, a new key adds it as login does.
                    // Setting the current token keeps the userId and token query below able to
                    // find that row.
                    consignor.setKey(mConsignor != null ? mConsignor.getKey() : System.currentTimeMillis());
                    consignor.setToken(HhdApplication.getApplication().getToken());
                    realmHelper.insertOrUpdate(consignor);

                    // After this, mConsignor is the managed row again, and the view receives it.
                    mConsignor = realmHelper.getRealm().where(Consignor.class)
                            .equalTo("userId", HhdApplication.getApplication().getCurrentUserId())
                            .equalTo("token", HhdApplication.getApplication().getToken())
                            .findFirst();
                    getView().onPersonInfoView(mConsignor);
                }
            }

        });
    }

    /**
     * The loading prompt shows at once, before the upload starts. After the upload, the server
     * update records name as headPhoto and the image host as filePath, so hanldeResult later
     * builds the head URL as host + name. For example, "h/" and "a.jpg" give "h/a.jpg". Key 1
     * marks this as the avatar flow.
     */
    public void uploadAvatar(String path, final String name) {
        getView().showLoading("正在上传头像");
        OssUtils.uploadImg(path, name, new OssUtils.OssUploadListener() {
            @Override
            public void onSuccess(String imgPath) {
                ConsignorInfoRequest request = new ConsignorInfoRequest();
                request.headPhoto = name;
                request.filePath = OssUtils.getImageHost();   //图片服务地址
                updateInfo(request, false, 1);
            }

            @Override
            public void onFailed() {
                // The error prompt closes 10 ms later through the handler, while
                // onAvatarResult(false) below runs right away. The view therefore gets the result
                // before the prompt closes.
                weakHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getView().dismissLoading("头像上传失败!", PromptView.PROMPT_ERROR);
                    }
                }, 10);

                getView().onAvatarResult(false);
            }
        });
    }

    /**
     * Sets the current user id, then posts the request as JSON to the endpoint + "/?token=" + the
     * current token. key is passed through to hanldeResult and the error branch; only the value 1
     * selects avatar prompts and the avatar result callback.
     */
    public void updateInfo(final ConsignorInfoRequest request, final boolean showLoadingView, final int key) {
        request.userId = HhdApplication.getApplication().getCurrentUserId();
        Gson gson = new Gson();
        String jsonStr = gson.toJson(request);
        String url = NetApi.POST_CONSIGNOR_INFO;
        url += "/?token=";
        url += HhdApplication.getApplication().getToken();
        PostRequest postRequest = OkGo.post(url)
                .tag(this)
                .upJson(jsonStr)
                .tag(this);
        postRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                hanldeResult(request, baseResult, key);
            }
            @Override
            public void onError(Call call, Response response, Exception e) {
                // In the avatar flow a network error is reported as a failed upload; for other
                // keys it shows the generic network-error prompt.
                if (key == 1) {
                    getView().dismissLoading("头像上传失败!", PromptView.PROMPT_ERROR);
                    getView().onAvatarResult(false);
                } else {
                    getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
                }
            }
        });
    }

    /**
     * On success, only the non-empty request fields are written into mConsignor, all inside one
     * transaction. With no local record loaded there is nothing to write; the next requestInfo
     * stores the server's.
     */
    public void hanldeResult(ConsignorInfoRequest request, BaseResult baseResult, int key) {
        if (baseResult != null && baseResult.isSuccess()) {
            if (mConsignor != null) {
                realmHelper.getRealm().beginTransaction();
                if (!TextUtils.isEmpty(request.address)) {
                    mConsignor.setAddress(request.address);
                }
                if (!TextUtils.isEmpty(request.filePath)) {
                    // The head URL is filePath joined directly to headPhoto, with no separator
                    // added.
                    String url = request.filePath + request.headPhoto;
                    mConsignor.setHeadUrl(url);
                }
                if (!TextUtils.isEmpty(request.realName)) {
                    mConsignor.setRealName(request.realName);
                }
                realmHelper.getRealm().commitTransaction();
            }
            // Only the avatar flow closes the prompt and notifies here; other keys update the
            // local row silently.
            if (key == 1) {
                getView().dismissLoading("头像上传成功!", PromptView.PROMPT_SUCCESS);
                getView().onAvatarResult(true);
                MessageEvent messageEvent = new MessageEvent("Avatar");
                // The EventBus event carries the stored URL when a row is loaded, otherwise the
                // same filePath + headPhoto join built from the request.
                messageEvent.obj = mConsignor != null ? mConsignor.getHeadUrl() : request.filePath + request.headPhoto;
                EventBus.getDefault().post(messageEvent);
            }
        } else {
            // A rejection with any key other than 1 shows nothing.
            if (key == 1) {
                getView().dismissLoading("头像上传失败!", PromptView.PROMPT_ERROR);
                getView().onAvatarResult(false);
            }
        }

    }

    /**
     * The view's onLogout runs both when the server answers and when the request fails, so leaving
     * does not depend on the server. Each path closes the loading prompt with no text first.
     */
    public void logout() {
        PutRequest putRequest = OkGo.put(NetApi.USER_LOGOUT)
                .params("userId", HhdApplication.getApplication().getCurrentUserId())
                .params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
                .tag(this);
        putRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onBefore(BaseRequest request) {
                super.onBefore(request);
                getView().showLoading("正在退出");
            }

            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                getView().dismissLoading(null, 0);
                getView().onLogout();
            }

            @Override
            public void onError(Call call, Response response, Exception e) {
                super.onError(call, response, e);
                getView().dismissLoading(null, 0);
                getView().onLogout();
            }
        });
    }

    @Override
    public void detach() {
        super.detach();
        OkGo.getInstance().cancelTag(this);
        realmHelper.close();
    }

    /**
     * Passes the list to the view only on success with a non-null body; any failure is silent.
     */
    public void getAllBusinessInfo() {
        GetRequest getRequest = OkGo.get(NetApi.GET_DISTRICT_LIST)
                .tag(this);
        getRequest.execute(new JsonCallback<BaseResult<List<DistrictInfo>>>() {
            @Override
            public void onSuccess(BaseResult<List<DistrictInfo>> listBaseResult, Call call, Response response) {
                if (listBaseResult.isSuccess() && listBaseResult.getResponse() != null) {
                    getView().onBusinessInfo(listBaseResult.getResponse());
                }
            }
        });
    }

    /**
     * The local businessName is changed only after the server accepts the new businessId, and only
     * when a local record is loaded. A rejection shows a retry message.
     */
    public void updateBusinessInfo(final String businessName, int code) {
        final ConsignorInfoRequest infoRequest = new ConsignorInfoRequest();
        infoRequest.businessId = code;
        infoRequest.userId = HhdApplication.getApplication().getCurrentUserId();
        String url = NetApi.POST_CONSIGNOR_INFO;
        url += "/?token=";
        url += HhdApplication.getApplication().getToken();
        PostRequest postRequest = OkGo.post(url)
                .tag(this)
                .upJson(new Gson().toJson(infoRequest))
                .tag(this);
        // No loading prompt opens and no success prompt shows. Only a server rejection produces a
        // message, and network errors get no handling in this callback.
        postRequest.execute(new JsonCallback<BaseResult>() {
            @Override
            public void onSuccess(BaseResult baseResult, Call call, Response response) {
                if (baseResult.isSuccess()) {
                    // When no row has been loaded, the accepted change is not stored locally.
                    if (mConsignor != null) {
                        realmHelper.getRealm().beginTransaction();
                        mConsignor.setBusinessName(businessName);
                        realmHelper.getRealm().commitTransaction();
                    }
                } else {
                    getView().dismissLoading("更新商圈失败，请重试", PromptView.PROMPT_ERROR);
                }
            }
        });
    }
}
