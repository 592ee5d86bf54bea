/*
 * Callbacks through which EvaluatePresenter delivers each request's payload to the evaluation
 * screen, one per request type; loading, dismissal and network-error calls come from BaseView.
 */
package com.obdario.yhhd.client.activity.evaluate;

import com.obdario.yhhd.client.bean.EvaluateStatus;
import com.obdario.yhhd.client.bean.OptionResult;
import com.obdario.yhhd.client.bean.ShareContent;
import com.obdario.yhhd.client.common.BaseView;
import com.obdario.yhhd.client.realm.DriverInfo;
import com.obdario.yhhd.client.realm.OrderInfo;

public interface  EvaluateView extends BaseView {

	void onOptionResult(OptionResult optionResult);

	void onOrderInfo(OrderInfo mOrderInfo);

	void onDriverInfo(DriverInfo mDriverInfo);

	void onEvaluateStatus(EvaluateStatus evaluateStatus);

	/**
	 * EvaluatePresenter only calls this after a successful result, so result is true whenever it
	 * is invoked.
	 */
	void onEvaluateResult(boolean result, EvaluateStatus status);

	void onShareContent(ShareContent response);
}
