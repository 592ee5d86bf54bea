/*
 * A process-wide singleton that turns each push message into a stored row and an EventBus event.
 * handleMessage always saves first and then posts by type, so a subscriber that reads the database
 * on the event finds the new row. Keys are taken from the clock but are kept strictly increasing
 * under a lock, so calls from several threads never get the same key.
 */
package com.obdario.yhhd.client.service;

import android.content.Context;
import android.text.TextUtils;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.bean.MessageEvent;
import com.obdario.yhhd.client.realm.OrderInfo;
import com.obdario.yhhd.client.realm.OrderMessage;
import com.obdario.yhhd.client.realm.RealmHelper;
import com.obdario.yhhd.client.utils.JsonUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * Stores each received push message as an unread OrderMessage row and tells the open screens:
 * an order message becomes MessageEvent("OrderMessage") (arg3 order number, arg1 order status,
 * arg2 payment status, obj text), an account message becomes MessageEvent("Wallet"), so the
 * balance is read again.
 */
public class MessageManager {

    private static final MessageManager INSTANCE = new MessageManager();

    /** The last primary key given out, so keys stay unique within one millisecond. */
    private long lastKey;

    private MessageManager() {
    }

    public static MessageManager getInstance() {
        return INSTANCE;
    }

    public void handleMessage(Context context, OrderMessage message) {
        save(message);
        // Messages of any other type are only saved.
        if (message.getMessageType() == OrderMessage.ORDER_MESSAGE) {
            postOrderMessage(message);
        } else if (message.getMessageType() == OrderMessage.ACCOUNT_MESSAGE) {
            EventBus.getDefault().post(new MessageEvent("Wallet"));
        }
    }

    private void save(OrderMessage message) {
        synchronized (this) {
            // Uses the clock when it has moved past the last key, else the last key plus one. Two
            // saves in millisecond 1000 get 1000 and 1001, and a third at 1000 gets 1002.
            lastKey = Math.max(System.currentTimeMillis(), lastKey + 1);
            message.setKey(lastKey);
        }
        // A message that arrives without a user id is filed under the current user.
        if (TextUtils.isEmpty(message.getUserId())) {
            message.setUserId(HhdApplication.getApplication().getCurrentUserId());
        }
        message.setStatus(0);
        RealmHelper realmHelper = new RealmHelper();
        // insertOrUpdate replaces any row with the same key; because keys are fresh, each call
        // adds a row.
        realmHelper.insertOrUpdate(message);
        realmHelper.close();
    }

    /**
     * The order fields come from the message itself, or from its extraJson order when the
     * message names no order. A message without any order number is not posted.
     */
    private void postOrderMessage(OrderMessage message) {
        String orderNo = message.orderNo;
        int orderStatus = message.orderStatus;
        int paymentStatus = message.paymentStatus;
        // The status values come from the same source as the order number, so the message and its
        // extraJson are never mixed.
        if (TextUtils.isEmpty(orderNo)) {
            OrderInfo orderInfo = JsonUtil.fromJson(message.extraJson, OrderInfo.class);
            if (orderInfo == null || TextUtils.isEmpty(orderInfo.getOrderId())) {
                return;
            }
            orderNo = orderInfo.getOrderId();
            orderStatus = orderInfo.getOrderStatus();
            paymentStatus = orderInfo.getPaymentStatus();
        }
        MessageEvent event = new MessageEvent("OrderMessage");
        event.arg3 = orderNo;
        event.arg1 = orderStatus;
        event.arg2 = paymentStatus;
        event.obj = message.content;
        EventBus.getDefault().post(event);
    }
}
