/*
 * Holds integer codes for prompt states: loading, error, success, info and warning. The class
 * declares no members other than these constants.
 */
package com.obdario.yhhd.client.loadingview;

import android.annotation.SuppressLint;

@SuppressLint("AppCompatCustomView")
public class PromptView {
    /**
     * 加载中
     */
    public static final int PROMPT_LOADING = 102;
    /**
     * 加载失败
     */
    public static final int PROMPT_ERROR = 103;
    /**
     * 加载成功
     */
    public static final int PROMPT_SUCCESS = 101;
    /**
     * 提示信息
     */
    public static final int PROMPT_INFO = 105;
    /**
     * 提示警告
     */
    public static final int PROMPT_WARN = 106;
}
