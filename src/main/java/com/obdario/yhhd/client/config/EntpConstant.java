/*
 * Holds app-wide constants: preference and broadcast-action keys, third-party app ids, paging
 * sizes, and the integer codes for client type, coupon status and scope, order and payment status,
 * and SMS purpose. Nearly every field is a compile-time constant that the compiler copies into the
 * code that reads it, so such reads never load this class. Only RMB is computed when the class
 * initializes, from the application's string resources.
 */
package com.obdario.yhhd.client.config;

import com.obdario.yhhd.client.HhdApplication;
import com.obdario.yhhd.client.R;

/**
 * App常量配置
 */
public class EntpConstant {

    public static final String  LAST_MOBILE              = "LAST_MOBILE";
    /**
     * RMB is not a compile-time constant, so the first access to it initializes the class and
     * calls HhdApplication.getApplication(). That call must already return the running
     * application, or initialization fails and the class stays unusable for the rest of the
     * process.
     */
    public static final String  RMB                      = HhdApplication.getApplication().getResources().getString(R.string.rmb_label);
    public static final String  ACTION_LOGIN             = "IHHD_ACTION_LOGIN";
    public static final String  ACTION_LOGOUT            = "IHHD_ACTION_LOGOUT";
    public static final String  ACTION_TOKEN_LOGOUT      = " IHHD_ACTION_TOKEN_LOGOUT";
    public static final String  ACTION_LOCATION          = "IHHD_ACTION_LOCATION";
    public static final String  ACTION_LOCATION_FAIL     = "IHHD_ACTION_LOCATION_FAIL";

    public static final String ACTION_APPUPDATE          = "ACTION_APPUPDATE";                              // app更新
    public static final String APPLICATION_LASTIME       = "APPLICATION_LASTIME";
    public static final String ACTION_UPLOADCONTACTS     = "ACTION_UPLOADCONTACTS";                        // 通讯录上传
    public static final String CONTACT_LASTIME           = "CONTACT_LASTIME";
    public static final String ACTION_MESSAGE            = "ACTION_MESSAGE";                               // 消息推送

    public static final String  IS_FIRST_START = "1hhd_is_first_start";
    public static final String  WX_APPID   = "YOUR_WX_APPID";              // 微信参数
    public static final String QQ_APPID    = "YOUR_QQ_APPID";              // qq参数
    public static final String GUIDE_SP_CONSTACT = "GUIDE_SP_CONSTACT";     // 第一次启动标记

    public static final int     PAGELENGHT               = 10;            // 分页条数
    public static final int     COUNT_ROAD               = 5;             // 最近搜索的路线条数


    public static final int     CLIENT_TYPE_DRIVER       = 1;             // 客户端类型-车主
    public static final int     CLIENT_TYPE_HOSTER       = 2;             // 客户端类型-货主


    public static final String CLIENT_OPTION_TRUCK  = "CLIENT_OPTION_TRUCK";        // 车种选项
    public static final String CLIENT_OPTION_LABEL  = "CLIENT_OPTION_LABEL";        // 标签选项
    public static final String  CLIENT_OPTION_COUPON = "CLIENT_OPTION_COUPON";  // 红包选项


    /**
     * Together with COUPON_STATUS_LOCK (3) and COUPON_STATUS_USED (4) below, these give each
     * coupon status a distinct code from 0 to 4.
     */
    public static final int     COUPON_STATUS_INVALID    = 0;             // 红包状态-无效
    public static final int     COUPON_STATUS_NORMAL     = 1;             // 红包状态-可用
    public static final int     COUPON_STATUS_EXPIRED    = 2;             // 红包状态-过期


    /**
     * Order status codes rise as an order advances, from 9 (waiting to be accepted) to 40
     * (finished), in steps of 10 after acceptance. Cancellation sits apart at 1, below every
     * active state.
     */
    public static final int     ORDER_STATUS_CANCEL          = 1;              // 取消订单
    public static final int     ORDER_STATUS_WAIT_ACCEPT     = 9;              // 待接单
    public static final int     ORDER_STATUS_ACCEPTED        = 10;             // 已接单

    public static final int     ORDER_STATUS_ARRIVE_START_POINT = 20;          // 已到达始点
    public static final int     ORDER_STATUS_ARRIVE_END_POINT   = 30;          // 已到达终点
    public static final int     ORDER_STATUS_FINISH             = 40;          // 订单结束


    /**
     * Payment codes run 1 to 3 in the order a payment moves: unpaid, paying, paid.
     */
    public static final int     ORDER_PAYMENT_STANDBY        = 1;              // 未付款
    public static final int     ORDER_PAYMENT_PAYING         = 2;              // 付款中
    public static final int     ORDER_PAYMENT_PAYED          = 3;              // 已付款


    /**
     * Coupon scope widens as the code grows: 1 is one driver with one consignor, 2 is one
     * consignor, 3 is the whole platform.
     */
    public static final int     COUPON_TYPE_1                = 1;             // 优惠券适用范围-1表示同司机同货主
    public static final int     COUPON_TYPE_2                = 2;             // 优惠券适用范围-2同货主
    public static final int     COUPON_TYPE_3                = 3;             // 优惠券适用范围-3全平台

    public static final int     COUPON_STATUS_USED           = 4;             // 红包状态-已使用
    public static final int     COUPON_STATUS_LOCK           = 3;             // 红包状态-锁定

    public static final int MAX_WAITING_ORDERING = 200;                         // 最大自动加价
    public static final int MIN_WAITING_ORDERING = 20;                          // 默认自动加价
    /**
     * 30 pairs with the note of half an hour, so a booking must be at least that far ahead and the
     * unit is minutes.
     */
    public static final int MIN_APPOINTMENT = 30;                               // 预约用车半个小时之后


    /**
     * Each SMS purpose has its own code from 1 to 6, separating login, registration, password
     * changes, phone binding and password initialization.
     */
    public static final int SMS_LOGIN   = 1;         // 短信签名-登陆
    public static final int SMS_REGISTER   = 2;         // 短信签名-注册
    public static final int SMS_MODIFY_PASSWORD  = 3;         // 短信签名-修改登陆密码
    public static final int SMS_PAYMENT_WORKS   = 4;         //短信签名-修改支付密码
    public static final int SMS_BIND_PHONE  = 5;        // 短信签名-绑定手机号
    public static final int SMS_INIT_PASSWORD = 6;      // 短信签名-初始化密码

}
