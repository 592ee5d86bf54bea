package com.obdario.yhhd.client.messagereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.obdario.yhhd.client.utils.ConnectivityHelper;

/**
 * Passes connectivity changes to one listener. It drops a repeat of the same state sent within 3 s
 * of the last one.
 */
public class NetChangeReceiver extends BroadcastReceiver {
    private OnNetChangeListener onNetChangeListener;
    //表明当前的网络状态
    private int netStatus = -2;
    private boolean isregisterReceiver=false;
    private static final long WAIT_TIME = 3 * 1000L; // 广播回调执行的时间限制
    private long trueTime = 0;	// 有网络的时间记录
    private long falseTime = 0; // 无网络的时间记录

    /**
     * 注册网络监听广播
     * @param context 上下文对象
     * @param onNetChangeListener 网络监听回调
     */
    public void registerNetChangeReceiver(Context context, OnNetChangeListener onNetChangeListener) {
        IntentFilter mFilter = new IntentFilter();
        // 用来监听网络状态变化的
        mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        // The listener gets the current state right away at registration, not only on later
        // changes.
        context.registerReceiver(this, mFilter);

        this.onNetChangeListener = onNetChangeListener;
        isregisterReceiver=true;

        if (null != onNetChangeListener) {
            onNetChangeListener.onNetStatusListener(ConnectivityHelper.isConnectivityAvailable(context));
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // netStatus starts at -2, meaning no broadcast has been seen yet. The first broadcast only
        // records the network type, because registration has already reported the state.
        if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            //收到这个广播的时候，这个值是已近发生改变了的
            int temStatus = ConnectivityHelper.getAPNType(context);

            // 判断是否有网络
            if (netStatus != -2 && netStatus != temStatus && null != onNetChangeListener) {
                boolean hasNet = ConnectivityHelper.isConnectivityAvailable(context);

                // Connected and disconnected reports keep separate timestamps. A connected report
                // is dropped if another connected report was sent under 3000 ms ago with no
                // disconnect report since; a disconnected report is dropped if another was sent
                // under 3000 ms ago, even if a connect came in between.
                if (hasNet) {
                    // 如果3s内已经收到了有网络，就不再发送了
                    if (trueTime > 0 && System.currentTimeMillis() - trueTime < WAIT_TIME) {
                        return;
                    }

                    onNetChangeListener.onNetStatusListener(true);
                    trueTime = System.currentTimeMillis();
                } else {
                    // 如果3s内已经收到了无网络，就不再发送了
                    if (falseTime > 0 && System.currentTimeMillis() - falseTime < WAIT_TIME) {
                        return;
                    }

                    onNetChangeListener.onNetStatusListener(false);
                    falseTime = System.currentTimeMillis();
                    trueTime = 0;
                }
            }
            // The recorded type is updated even when the notification was suppressed.
            netStatus = temStatus;
        }
    }

    public void unregisterReceiver(Context context) {
        // The flag makes repeated calls harmless. Unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        if(isregisterReceiver){
            context.unregisterReceiver(this);
            isregisterReceiver=false;
        }
    }

    public interface OnNetChangeListener{
        void onNetStatusListener(boolean isConnectivity);
    }
}
