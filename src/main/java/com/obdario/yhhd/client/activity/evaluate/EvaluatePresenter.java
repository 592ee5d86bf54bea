/*
 * Drives the order-evaluation screen: each public method sends one OkGo HTTP request tagged with
 * this presenter and hands the parsed BaseResult to the EvaluateView. Most calls bracket the
 * request with showLoading and dismissLoading. initOrderInfo stores the order id and starts both
 * the order-detail and evaluation-status queries; requestCouponAfterShare later reuses that stored
 * id, so it depends on initOrderInfo having run first. Option labels come from ACache under
 * "CLIENT_OPTION_LABEL" when present and are fetched from the server otherwise. detach cancels
 * every request carrying this tag, so no callback reaches a detached view, then closes the Realm
 * helper.
 */
package com.obdario.yhhd.client.activity.evaluate;

import android.app.Activity;
import android.content.Context;

import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.BaseRequest;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;
import com.obdario.yhhd.client.bean.BaseResult;
import com.obdario.yhhd.client.bean.EvaluateStatus;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.bean.ShareContent;
import com.obdario.yhhd.client.cache.ACache;
import com.obdario.yhhd.client.common.BasePresenter;
import com.obdario.yhhd.client.config.EntpConstant;
import com.obdario.yhhd.client.config.NetApi;
import com.obdario.yhhd.client.loadingview.PromptView;
import com.obdario.yhhd.client.okgocallback.JsonCallback;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.request.EvaluateCreateRequest;
import com.obdario.yhhd.client.request.ShareInput;

import okhttp3.Call;
import okhttp3.Response;

public class EvaluatePresenter extends BasePresenter<EvaluateView> {

	/**
	 * Set only by initOrderInfo and read by requestCouponAfterShare as the share's relation
	 * parameter; it stays null until initOrderInfo is called.
	 */
	private String orderId;
	/**
	 * Released in detach.
	 */
	private RealmHelper realmHelper = new RealmHelper();

	public EvaluatePresenter(Context context, EvaluateView baseView) {
		super(context, baseView);
	}

	public void initOptions() {
		// A cache hit skips the network entirely; nothing here sets an expiry, so a stored entry
		// is reused by later calls for as long as the cache keeps it.
		Object object = ACache.get(getContext()).getAsObject("CLIENT_OPTION_LABEL");
		if (object != null) {
			OptionResult optionResult = (OptionResult) object;
			getView().onOptionResult(optionResult);
		} else {
			// Sends updateTime 0L. On failure, or on a success with no payload, nothing is
			// delivered or cached, so the view gets no options and the next call tries the network
			// again.
			OkGo.<BaseResult<OptionResult>>get(NetApi.SYS_CONFIG).tag(this)
					.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
					.params("updateTime", 0L)
					.tag(this).execute(new JsonCallback<BaseResult<OptionResult>>() {
						@Override
						public void onSuccess(BaseResult<OptionResult> result, Call call, Response response) {
							if (result != null && result.isSuccess() && result.getResponse() != null) {
								getView().onOptionResult(result.getResponse());
								// Cached after delivery, so the next initOptions call takes the
								// cache branch.
								ACache.get(getContext()).put("CLIENT_OPTION_LABEL", result.getResponse());
							}
						}
					});
		}
	}

	public void initOrderInfo(String orderId) {
		this.orderId = orderId;
		// Passes prompt=true so the user sees the loading, error and result prompts. The two
		// requests run concurrently, and nothing orders their callbacks relative to each other.
		queryOrderInfo(orderId, true);
		requestOrderEvaluateStatus(orderId);
	}

	/**
	 * prompt gates every piece of user-facing feedback. With false, the loading prompt, error
	 * toast and final dismissal are all skipped, and only the view calls in hanldeOrderInfoResult
	 * remain.
	 */
	private void queryOrderInfo(final String orderId, final boolean prompt) {
		OkGo.<BaseResult<OrderInfo>>get(NetApi.ORDER_INFO + orderId).tag(this)
				.params("orderNo", orderId)
				.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
				.params("userId", HhdApplication.getApplication().getCurrentUserId())
				.params("token", HhdApplication.getApplication().getToken())
				.tag(this).execute(new JsonCallback<BaseResult<OrderInfo>>() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				if (prompt) {
					getView().showLoading("正在查询");
				}
			}

			@Override
			public void onSuccess(BaseResult<OrderInfo> baseResult, Call call, Response response) {
				// onAfter runs after this and dismisses the loading prompt based on the same
				// result.
				hanldeOrderInfoResult(baseResult);
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				if (prompt) {
					showToast(R.string.network_err);
					getView().onNetworkError(getContext().getString(R.string.network_err));
				}
			}

			@Override
			public void onAfter(BaseResult<OrderInfo> baseResult, Exception e) {
				super.onAfter(baseResult, e);
				// onAfter runs after both success and error. On a transport error baseResult is
				// null, which selects the failure prompt.
				if (prompt)
					if (baseResult != null && baseResult.isSuccess()) {
						getView().dismissLoading("查询成功！", PromptView.PROMPT_SUCCESS);
					} else {
						getView().dismissLoading("查询失败！", PromptView.PROMPT_ERROR);
					}
			}

		});
	}

	/**
	 * A null result does nothing. A result that is not a success forwards the server's message to
	 * the view as a network error.
	 */
	private void hanldeOrderInfoResult(BaseResult<OrderInfo> baseResult) {
		if (baseResult != null && baseResult.isSuccess()) {
			OrderInfo mOrderInfo = baseResult.getResponse();
			getView().onOrderInfo(mOrderInfo);
		} else if (baseResult != null) {
			getView().onNetworkError(baseResult.getMsg());
		}
	}

	/**
	 * 获取司机信息
	 */
	public void requestDriverInfo(String driverId) {
		// driverId is appended to the URL as a path segment after "/".
		OkGo.<BaseResult<DriverInfo>>get(NetApi.GET_DRIVER_INFO + "/" + driverId)
				.params("token", HhdApplication.getApplication().getToken())
				.tag(this).execute(new JsonCallback<BaseResult<DriverInfo>>() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				getView().showLoading("正在处理");
			}

			@Override
			public void onSuccess(BaseResult<DriverInfo> baseResult, Call call, Response response) {
				// The loading prompt is dismissed with an empty message before the result is
				// checked, so a failure is reported only through the toast.
				getView().dismissLoading("", PromptView.PROMPT_SUCCESS);
				if (baseResult.isSuccess()) {
					getView().onDriverInfo(baseResult.getResponse());
				} else {
					showToast(baseResult.getMsg());
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
			}
		});
	}

	/**
	 * 获取评价状态
	 */
	public void requestOrderEvaluateStatus(String orderNo) {
		// This request shows no loading prompt. A server-side failure appears only as a toast, and
		// a transport error shows nothing because onError is not overridden.
		OkGo.<BaseResult<EvaluateStatus>>get(NetApi.GET_EVALUATE_STATUS)
				.params("orderNo", orderNo)
				.params("userId", HhdApplication.getApplication().getCurrentUserId())
				.params("token", HhdApplication.getApplication().getToken())
				.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
				.tag(this).execute(new JsonCallback<BaseResult<EvaluateStatus>>() {

			@Override
			public void onSuccess(BaseResult<EvaluateStatus> baseResult, Call call, Response response) {
				if (baseResult.isSuccess()) {
					getView().onEvaluateStatus(baseResult.getResponse());
				} else {
					showToast(baseResult.getMsg());
				}
			}

		});
	}

	/**
	 * 生成评价单
	 */
	public void requestEvaluateOrder(EvaluateCreateRequest evaluateCreateRequest) {
		// The token goes in the query string because the body carries the JSON-serialized request.
		OkGo.<BaseResult<EvaluateStatus>>post(NetApi.CREAT_EVALUATE + "?token=" + HhdApplication.getApplication().getToken())
				.upJson(new Gson().toJson(evaluateCreateRequest))
				.tag(this).execute(new JsonCallback<BaseResult<EvaluateStatus>>() {

			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				getView().showLoading("正在处理");
			}

			@Override
			public void onSuccess(BaseResult<EvaluateStatus> baseResult, Call call, Response response) {
				if (baseResult != null && baseResult.isSuccess()) {
					getView().dismissLoading("处理成功!", PromptView.PROMPT_SUCCESS);
					// isSuccess() is always true on this branch, so the view always receives true
					// here.
					getView().onEvaluateResult(baseResult.isSuccess(), baseResult.getResponse());
				} else {
					if (baseResult != null) {
						showToast(baseResult.getMsg());
					}
					getView().dismissLoading("处理失败!", PromptView.PROMPT_ERROR);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
			}
		});
	}

	public void requestCouponAfterShare() {
		ShareInput request = new ShareInput();
		request.userId = HhdApplication.getApplication().getCurrentUserId();
		request.clientType = EntpConstant.CLIENT_TYPE_HOSTER;
		// Uses the orderId stored by initOrderInfo rather than a parameter. The other fields match
		// requestShareContent.
		request.relationParameter = orderId;
		request.shareType = 1;

		OkGo.<BaseResult>post(NetApi.SHARE_CALLBACK + "?token=" + HhdApplication.getApplication().getToken())
				.upJson(new Gson().toJson(request))
				.tag(this).execute(new JsonCallback<BaseResult>() {
			@Override
			public void onSuccess(BaseResult baseResult, Call call, Response response) {
				// The toast and the screen closing happen whatever baseResult's success flag is.
				// finish runs only when the context is an Activity.
				showToast("分享成功！");
				if (getContext() instanceof Activity) {
					((Activity) getContext()).finish();
				}
			}
		});
	}


	/**
	 * 请求分享的内容
	 */
	public void requestShareContent(String orderId) {
		ShareInput request = new ShareInput();
		request.userId = HhdApplication.getApplication().getCurrentUserId();
		request.clientType = EntpConstant.CLIENT_TYPE_HOSTER;
		request.relationParameter = orderId;
		request.shareType = 1;

		OkGo.<BaseResult<ShareContent>>post(NetApi.SHARE_COUPON + "?token=" + HhdApplication.getApplication().getToken())
				.upJson(new Gson().toJson(request))
				.tag(this).execute(new JsonCallback<BaseResult<ShareContent>>() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				getView().showLoading("正在获取");
			}

			@Override
			public void onSuccess(BaseResult<ShareContent> shareContentBaseResult, Call call, Response response) {
				if (shareContentBaseResult != null && shareContentBaseResult.isSuccess()) {
					getView().dismissLoading("获取成功!", PromptView.PROMPT_SUCCESS);
					getView().onShareContent(shareContentBaseResult.getResponse());
				} else {
					if (shareContentBaseResult != null) {
						showToast(shareContentBaseResult.getMsg());
					}
					getView().dismissLoading("获取失败!", PromptView.PROMPT_ERROR);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				super.onError(call, response, e);
				getView().dismissLoading(getContext().getString(R.string.network_err), PromptView.PROMPT_ERROR);
			}
		});
	}


	/**
	 * 订单投诉
	 */
	public void complainOrderInfo(String orderId, String reason) {
		// Everything, including the token, is sent as request params, unlike the JSON-body posts
		// above.
		OkGo.<BaseResult>post(NetApi.ORDER_COMLPAIN).tag(this)
				.params("orderNo", orderId)
				.params("content", reason)
				.params("clientType", EntpConstant.CLIENT_TYPE_HOSTER)
				.params("userId", HhdApplication.getApplication().getCurrentUserId())
				.params("token", HhdApplication.getApplication().getToken())
				.tag(this).execute(new JsonCallback<BaseResult>() {
			@Override
			public void onBefore(BaseRequest request) {
				super.onBefore(request);
				getView().showLoading("正在处理");
			}

			@Override
			public void onSuccess(BaseResult baseResult, Call call, Response response) {
				if (baseResult != null && baseResult.isSuccess()) {
					getView().dismissLoading("投诉成功！", PromptView.PROMPT_SUCCESS);
				} else {
					getView().dismissLoading("投诉失败！", PromptView.PROMPT_ERROR);
				}
			}

			@Override
			public void onError(Call call, Response response, Exception e) {
				// Uses a fixed message here instead of R.string.network_err.
				getView().dismissLoading("网络错误!", PromptView.PROMPT_ERROR);
			}
		});
	}


	@Override
	public void detach() {
		super.detach();
		// Cancels requests by this presenter's tag before the Realm helper is closed.
		OkGo.getInstance().cancelTag(this);
		realmHelper.close();
	}
}
