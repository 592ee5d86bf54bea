/*
 * Generic wrapper whose payload type T is picked per request, as in BaseResult<VersionInfo>;
 * callers check isSuccess and a non-null getResponse before using the payload.
 */
package com.obdario.yhhd.client.bean;

import com.obdario.yhhd.client.loadingview.PromptView;

/**
 * Envelope of every server answer: success flag, code (666 = session invalid), message and payload.
 */
public class BaseResult<T> {

    private boolean success;
    /**
     * Read independently of success; the class does not tie the two together.
     */
    private int code;
    private String msg;
    private T response;

    public boolean isSuccess() {
        return success;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getResponse() {
        return response;
    }

    /**
     * The PromptView code for this result: 101 on success, 103 on failure.
     */
    public int getPromptResult() {
        return success ? PromptView.PROMPT_SUCCESS : PromptView.PROMPT_ERROR;
    }
}
