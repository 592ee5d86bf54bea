/*
 * Base of the presenters. It keeps the context strongly and the view through a WeakReference, so a
 * presenter that outlives its screen does not keep the view alive. After detach both are null:
 * getView returns null and showToast shows nothing, so callers must check the view before using
 * it.
 */
package com.obdario.yhhd.client.common;

import android.content.Context;
import android.text.TextUtils;

import com.obdario.entp.toasty.Toasty;

import java.lang.ref.WeakReference;

/**
 * presenter基类: holds the screen's context and, weakly, its view until detach.
 */
public abstract class BasePresenter<V> {

    private Context mContext;
    private WeakReference<V> mViewRef;

    public BasePresenter(Context context, V view) {
        mContext = context;
        mViewRef = new WeakReference<>(view);
    }

    /**
     * Null after detach.
     */
    public V getView() {
        // Also null when the view was garbage-collected before detach.
        return mViewRef == null ? null : mViewRef.get();
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * 显示弱提示; empty text shows nothing.
     */
    public void showToast(String toast) {
        if (mContext != null && !TextUtils.isEmpty(toast)) {
            Toasty.info(mContext, toast).show();
        }
    }

    public void showToast(int toast) {
        if (mContext != null) {
            // Resolves the string resource id, then goes through the String overload, which checks
            // for empty text.
            showToast(mContext.getString(toast));
        }
    }

    /**
     * Drops the view and context; called when the screen is destroyed.
     */
    public void detach() {
        if (mViewRef != null) {
            mViewRef.clear();
            mViewRef = null;
        }
        mContext = null;
    }

    /**
     * Called when the screen pauses. Nothing to do by default.
     */
    public void onPause() {
    }
}
