/*
 * Builds every server endpoint URL once, at class initialization, from one base address. The base
 * comes from the system property yhhd.server, with a built-in default. REST calls hang off
 * HTTP_URL, which adds the app/ segment, while pages for a web view hang off DOMAIN_NAME directly.
 * Each endpoint is a final string concatenated when the class loads, so changing the property or
 * HTTP_URL afterwards leaves the endpoints as they were.
 */
package com.obdario.yhhd.client.config;

/**
 * 请求路径类
 */
public class NetApi {

    /**
     * Read only once, when the class initializes. The value must end with a slash because segments
     * are appended with no separator: a base ending in a slash gives base + app/user/login for
     * USER_LOGIN, but without the slash app/ fuses onto the last part of the base.
     */
    private static String DOMAIN_NAME=System.getProperty("yhhd.server", "http://www.freight.example/");
    /**
     * Static initializers run in textual order, so this must stay after DOMAIN_NAME and before
     * every field built from it. It is public and not final, but reassigning it later changes none
     * of the constants, since they were concatenated already.
     */
    public static String HTTP_URL = DOMAIN_NAME+"app/";

    //系统更新
    public static final String CHECK_UDPATE = HTTP_URL+"system/checkUpdate";                 //系统更新

    //系统配置
    public static final String SYS_CONFIG = HTTP_URL+"system/config/list";                   //系统配置
    public static final String SYS_TRUCK = HTTP_URL+"system/truck/type/list";                //所有车种



    //短信验证码
    public static final String GET_SMS_CODE = HTTP_URL+"sms/code";          //获取短信验证码
    public static final String CHECK_SMS_CODE = HTTP_URL+"sms/check";       //核对短信验证码

    //用户
    public static final String USER_LOGIN = HTTP_URL+"user/login"; //用户登陆
    public static final String USER_LOGOUT = HTTP_URL+"user/logout"; //用户退出
    public static final String COUPON_LIST = HTTP_URL +"coupon/list";   //获取优惠券列表
    public static final String COUPON_NUM = HTTP_URL +"coupon/count";    //获取优惠券数量
    public static final String COUPON_EXCAHNEG = HTTP_URL+"coupon/bind";   //优惠券兑换
    public static final String WITHDRAW_PWD = HTTP_URL+"user/withdraw_password";         //初始化提现密码
    public static final String CHECK_WITHDRAW_PWD = HTTP_URL+"user/check/withdraw_password";     //核对提现密码




    /**
     * ROUTE_LIST, ROUTE_ADD and DELETE_ROUTE hold the identical string consignor/route under app/,
     * so the URL alone does not tell these operations apart.
     */
    public static final String ROUTE_LIST = HTTP_URL+"consignor/route";     //获取路线列表
    public static final String ROUTE_ADD = HTTP_URL+"consignor/route";      //添加路线
    /**
     * Ends with a slash so a further path segment can be concatenated straight onto it.
     * ORDER_PRICE, ORDER_DETAIL, ORDER_INFO, WALLET_ACCOUNT and GET_COUPON_SUM follow the same
     * pattern.
     */
    public static final String GET_CONSIGNOR_INFO = HTTP_URL+"consignor/";   //获取货主信息



    public static final String DELETE_ROUTE = HTTP_URL+"consignor/route";  //删除路线

    //价格估算
    public static final String ESTIMATE_PRICE = HTTP_URL + "price/estimate";//价格估算
    public static final String ORDER_PRICE = HTTP_URL + "price/detail/";     //创建订单货主估价
    public static final String ORDER_COMMIT = HTTP_URL + "order/info";     //订单提交
    public static final String ORDER_CANCEL = HTTP_URL + "order/cancel";   //订单取消
    public static final String ORDER_LISTINFO = HTTP_URL + "order/list/consignor";//货主获取分页列表
    public static final String ORDER_DETAIL = HTTP_URL + "order/detail/";    //订单详情
    public static final String ORDER_INFO = HTTP_URL + "order/info/";       //货主订单信息
    public static final String ORDER_ROUTEADD = HTTP_URL + "order/route";   //货主添加备注位置
    public static final String ORDER_DRIVER_LOCATION = HTTP_URL + "order/route/consignor";  //订单司机位置
    public static final String ORDER_STATUS = HTTP_URL + "order/status/consignor";          //获取订单状态
    public static final String ORDER_STARTPAY =HTTP_URL + "order/price/sender/pay";          //起步价支付
    public static final String ORDER_ASSIGN = HTTP_URL + "order/assign";     //货主司机调派
    public static final String ORDER_COMLPAIN = HTTP_URL +"feedback/complain/create";



    public static final String POST_CONSIGNOR_INFO = HTTP_URL + "consignor/info";   //提交货主信息
    public static final String GET_DRIVER_INFO = HTTP_URL + "driver";               //获取车主信息


    //评价
    public static final String GET_EVALUATE_STATUS = HTTP_URL + "evaluate/status";   //获取评论状态
    public static final String CREAT_EVALUATE = HTTP_URL + "evaluate/create";        //创建评论
    public static final String SHARE_COUPON = HTTP_URL +"evaluate/share";           //分享红包
    public static final String SHARE_CALLBACK = HTTP_URL + "evaluate/share/callback";  //分享返回


    //钱包
    public static final String GET_ACCOUNT_FLOW_LIST = HTTP_URL + "account/flow/list";   //获取钱包流水列表
    /**
     * WALLET_ACCOUNT and TOP_UP are the same string, account/ under app/, so any distinction comes
     * from what is appended or how the request is made.
     */
    public static final String WALLET_ACCOUNT = HTTP_URL+ "account/";                    //钱包账户信息
    public static final String TOP_UP = HTTP_URL +"account/";                              //线上充值



    //公告消息
    public static final String GET_RECOMMEND = HTTP_URL + "user/recommend"; //获取推荐码
    public static final String SYSTEM_MESSAGE = HTTP_URL + "system/message/list"; //获取系统消息
    public static final String GET_DISTRICT_LIST = HTTP_URL + "system/district/list"; //获取区域列表
    public static final String GET_CITY_LIST = HTTP_URL + "system/city/list";   //获取城市列表
    public static final String GET_SYSTEM_NOTICE_LIST = HTTP_URL + "system/notice/list"; //获取系统公告列表

    /**
     * Same URL as SYSTEM_MESSAGE, so system and user messages come from one endpoint.
     */
    public static final String GET_USER_MSG = HTTP_URL + "system/message/list";  //获取用户消息
    public static final String CHECK_UPDATE = HTTP_URL + "system/checkUpdate";   //检测系统版本更新
    public static final String SYSTEM_APPLICATIONS = HTTP_URL + "system/application_list";   //上传应用列表
    public static final String SYSTEM_CONTACTS = HTTP_URL + "system/address_list";     //上传通讯录
    public static final String SYSTEM_DEVICE = HTTP_URL + "system/device";      //设备信息
    public static final String RECEIVE_MESSAGE = HTTP_URL + "system/message/received"; //用户消息接收
    public static final String POST_FEEDBACK = HTTP_URL + "feedback/create";    //反馈意见
    public static final String SYSTEM_NOTICE = HTTP_URL +"system/notice";       //系统公告
    public static final String GET_COUPON_SUM = HTTP_URL +"coupon/count/";      //红包统计



    //Webview URL
    public  static final String ABOUT_US = DOMAIN_NAME+"about";
    public   static final String PRICE_STANDARD  = DOMAIN_NAME+"price/standard";    //价格标准说明页面
    public static final String MANUAL_CONSIGNOR  =DOMAIN_NAME+"manual/consignor";   //托运指南
    public static final String NANUAL_DRIVER = DOMAIN_NAME+"manual/driver";         //接单指南
    public static final String PROTOCOL_CONSIGNOR = DOMAIN_NAME +"protocol/consignor";     //货主协议
    public static final String PROTOCOL_DRIVER = DOMAIN_NAME+"protocol/driver";            //车主协议
    public static final String ONLIEN_TOPUP_PROTOCOL = DOMAIN_NAME +"protocol/recharge";  //线上充值协议
    public static final String SYSTEM_SHARE_PULLNEW = HTTP_URL +"user/pullnew";
    public static final String SYSTEM_PULLNEW = DOMAIN_NAME+"share/register/consignor";

}
