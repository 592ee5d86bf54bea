/*
 * Handles push library broadcasts for a logged-in user, branching on the intent action. A received
 * notification is parsed into an OrderMessage and handed to MessageManager. An opened notification
 * for an order message starts the evaluate, order info or order call screen, chosen by the state
 * of the nested OrderInfo. Other actions are only logged, and custom messages are ignored.
 */
package com.obdario.yhhd.client.messagereceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lzy.okgo.klog.KLog;
import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.activity.evaluate.EvaluateActivity;
import com.obdario.yhhd.client.activity.order.OrderCallActivity;
import com.obdario.yhhd.client.activity.order.OrderInfoActivity;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;
import com.obdario.yhhd.client.service.MessageManager;
import com.obdario.yhhd.client.utils.JsonUtil;

/**
 * 自定义接收器
 *
 */
public class YhhdMsgReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(final Context context, Intent intent) {
        // While no user is logged in, every broadcast is ignored, including registration id
        // reports.
        if(!HhdApplication.getApplication().hasLogin()){
            return;
        }

        // Any exception from parsing the payload or starting an activity is caught here, and that
        // broadcast is logged and dropped.
        try {
            Bundle bundle = intent.getExtras();

            // Each action is compared with the constant as receiver, so a null action falls
            // through to the final logging branch instead of throwing.
            if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
                String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
                KLog.d("[YhhdMsgReceiver] 接收Registration Id : " + regId);

            } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
                // 自定义消息不处理

            } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
                int notifactionId = bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
                String extras = bundle.getString("cn.jpush.android.EXTRA");
                KLog.d("[YhhdMsgReceiver] notifactionId:" + notifactionId + ",extras:" + extras);
                // The extras string carries the message JSON; a null parse result means nothing is
                // passed on.
                OrderMessage orderMessage = JsonUtil.fromJson(extras,OrderMessage.class);
                if(orderMessage!=null) {
                    // A message id of zero or less in the outer payload is replaced by the id from
                    // the OrderInfo nested in extraJson, when there is one.
                    if(orderMessage.getMessageId() <= 0){
                        OrderInfo orderInfo = JsonUtil.fromJson(orderMessage.extraJson,OrderInfo.class);
                        if(orderInfo != null) {
                            orderMessage.setMessageId(orderInfo.getMessageId());
                        }
                    }
                    // MessageManager gets the message with its id taken from the outer payload, or
                    // from the nested OrderInfo when the outer id is zero or less.
                    MessageManager.getInstance().handleMessage(context,orderMessage);
                }
            } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
                KLog.d("[YhhdMsgReceiver] 用户点击打开了通知");
                // 接受通知，通知已经被用户点击了
                String extras =  bundle.getString("cn.jpush.android.EXTRA");
                OrderMessage orderMessage = JsonUtil.fromJson(extras,OrderMessage.class);
                // Only ORDER_MESSAGE types open a screen; other types and null parse results stop
                // after the log line.
                if(orderMessage != null && orderMessage.getMessageType() == OrderMessage.ORDER_MESSAGE){
                    OrderInfo orderInfo = JsonUtil.fromJson(orderMessage.extraJson,OrderInfo.class);
                    // Checked in order: complete opens EvaluateActivity, cancelled opens
                    // OrderInfoActivity, and anything else, including a null OrderInfo, opens
                    // OrderCallActivity.
                    if(orderInfo!=null&&orderInfo.isOrderComplete()){
                        Intent evaluateIntent = new Intent(context,EvaluateActivity.class);
                        evaluateIntent.putExtra("orderId",orderInfo.getOrderId());
                        // NEW_TASK is required because a receiver's context is not an activity;
                        // CLEAR_TOP closes activities above an existing instance of the target
                        // screen.
                        evaluateIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(evaluateIntent);
                    }else if(orderInfo!=null && orderInfo.isOrderCancel()){
                        Intent orderInfoIntent = new Intent(context,OrderInfoActivity.class);
                        orderInfoIntent.putExtra("orderId",orderInfo.getOrderId());
                        orderInfoIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(orderInfoIntent);
                    }else {
                        Intent orderCallIntent = new Intent(context,OrderCallActivity.class);
                        // The call screen receives the whole notification bundle rather than a
                        // single orderId extra.
                        orderCallIntent.putExtras(bundle);
                        orderCallIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(orderCallIntent);
                    }
                }
            } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
                KLog.d("[YhhdMsgReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString("cn.jpush.android.EXTRA"));

            } else if("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
                // Reads as false when the extra is absent.
                boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
                KLog.d("[YhhdMsgReceiver]" + intent.getAction() +" connected state change to "+connected);
            } else {
                KLog.d("[YhhdMsgReceiver] Unhandled intent - " + intent.getAction());
            }
        } catch (Exception e){
            KLog.e("[YhhdMsgReceiver] " + intent.getAction() + " dropped: " + e);
        }

    }
}
