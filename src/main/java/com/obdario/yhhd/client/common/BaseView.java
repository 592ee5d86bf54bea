package com.obdario.yhhd.client.common;

/**
 * In BaseActivity, dismissLoading toasts its tip only when result equals 103.
 */
public interface BaseView {

    /**
     * 显示进度
     */
    void showLoading(String wait);

    /**
     * 隐藏进度
     */
    void dismissLoading(String tip,int result);

    /**
     * 网络错误
     *
     * @param msg 错误信息
     */
    void onNetworkError(String msg);

}
