// Part of the freight server replacement (see FreightServer): profile, wallet, coupons, routes,
// messages, notices, referral, invitation and feedback.
package freight;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class AccountApi {

    private static final long DAY = 24 * 3600_000L;
    /** The WeChat merchant this server signs pay requests for (the app's WX_APPID placeholder). */
    private static final String WX_APPID = "YOUR_WX_APPID";
    private static final String WX_PARTNER = "1900000109";
    private static final String WX_KEY = "freight-server-pay-key";

    private AccountApi() {
    }

    static void register(FreightServer s) {
        s.route("POST", "consignor/info", c -> updateInfo(s, c));
        s.route("POST", "coupon/list", c -> coupons(s, c));
        s.route("POST", "coupon/bind", c -> exchange(s, c));
        s.route("GET", "coupon/count/*", c -> usableCoupons(s, c.userId()));
        s.route("GET", "coupon/count", c -> usableCoupons(s, c.userId()));
        s.route("GET", "account/flow/list", c -> flows(s, c));
        s.route("GET", "account/*", c -> visible(account(s, c.userId())));
        s.route("PUT", "account/*/recharge", c -> recharge(s, c));
        s.route("PUT", "user/withdraw_password", c -> setPassword(s, c));
        s.route("GET", "user/check/withdraw_password", c -> checkPassword(s, c));
        s.route("GET", "consignor/route/*", c -> routes(s, c));
        s.route("POST", "consignor/route", c -> addRoute(s, c));
        s.route("DELETE", "consignor/route", c -> deleteRoute(s, c));
        s.route("GET", "system/notice/list", c -> notices(s, c));
        s.route("GET", "system/message/list/page", c -> s.page(newestFirst(s.messages.get(c.userId())),
                c.intParam("pageNum", 1), c.intParam("pageSize", 5)));
        s.route("GET", "user/recommend", c -> referrer(s, c));
        s.route("POST", "user/recommend", c -> setReferrer(s, c));
        s.route("GET", "user/pullnew", c -> invitations(s, c));
        s.route("*", "feedback/create", c -> feedback(s, c));
    }

    /** Changes only the fields the body names; businessId of 0 or less is not sent. */
    private static Object updateInfo(FreightServer s, FreightServer.Call c) {
        JsonObject user = c.user();
        for (String name : new String[]{"realName", "trade", "address"}) {
            if (c.param(name) != null) {
                user.addProperty(name, c.param(name));
            }
        }
        int businessId = c.intParam("businessId", 0);
        if (businessId > 0) {
            JsonObject district = null;
            for (JsonElement each : s.seedArray("districts")) {
                if (each.getAsJsonObject().get("districtCode").getAsInt() == businessId) {
                    district = each.getAsJsonObject();
                }
            }
            if (district == null) {
                throw new FreightServer.Refusal("商圈不存在");
            }
            user.addProperty("businessId", businessId);
            user.addProperty("businessName", district.get("districtName").getAsString());
        }
        if (c.param("headPhoto") != null) {
            String path = c.param("filePath");
            user.addProperty("headUrl", (path == null ? "" : path) + c.param("headPhoto"));
        }
        return new FreightServer.Answer(null, "修改成功");
    }

    /** Marks expired usable coupons as expired and counts the days left of every coupon, as of now. */
    static void refreshCoupons(FreightServer s) {
        for (JsonObject coupon : s.coupons) {
            long left = coupon.get("expireTime").getAsLong() - s.now();
            if (coupon.get("status").getAsInt() == 1 && left <= 0) {
                coupon.addProperty("status", 2);
            }
            int status = coupon.get("status").getAsInt();
            String text = new String[]{"无效", "可使用", "已过期", "使用中", "已使用"}[Math.max(0, Math.min(4, status))];
            coupon.addProperty("stausStr", text);
            coupon.addProperty("statusStr", text);
            coupon.addProperty("effectiveDays", status == 1 ? (int) ((left + DAY - 1) / DAY) : 0);
        }
    }

    /** The user's coupons, usable ones first, then by expiry. */
    private static Object coupons(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        refreshCoupons(s);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject coupon : s.coupons) {
            if (userId.equals(coupon.get("ownerId").getAsString())) {
                rows.add(coupon);
            }
        }
        rows.sort(Comparator.comparing((JsonObject o) -> o.get("status").getAsInt() != 1)
                .thenComparing(o -> o.get("expireTime").getAsLong()));
        String pageNum = c.param("pageNum") != null ? "pageNum" : c.param("pageIndex") != null ? "pageIndex" : "page";
        return s.page(rows, c.intParam(pageNum, 1), c.intParam("pageSize", 5));
    }

    /** Turns an exchange code into a coupon, once per user and code. */
    private static Object exchange(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        String code = c.param("exchageCode") == null ? "" : c.param("exchageCode").trim();
        if (code.isEmpty()) {
            throw new FreightServer.Refusal("请输入兑换码");
        }
        JsonObject template = null;
        for (JsonElement each : s.seedArray("exchangeCodes")) {
            if (each.getAsJsonObject().get("code").getAsString().equalsIgnoreCase(code)) {
                template = each.getAsJsonObject();
            }
        }
        if (template == null) {
            throw new FreightServer.Refusal("兑换码无效");
        }
        String key = template.get("code").getAsString();
        for (JsonObject coupon : s.coupons) {
            if (userId.equals(coupon.get("ownerId").getAsString()) && coupon.has("exchangeCode")
                    && key.equals(coupon.get("exchangeCode").getAsString())) {
                throw new FreightServer.Refusal("该兑换码已兑换过");
            }
        }
        grantCoupon(s, userId, template.get("type").getAsInt(), template.get("typeStr").getAsString(),
                template.get("discountAmount").getAsInt(), template.get("days").getAsInt()).addProperty("exchangeCode", key);
        return new FreightServer.Answer(null, "兑换成功，获得" + template.get("typeStr").getAsString());
    }

    /** Gives the user a usable coupon for that many days; its texts and days left follow from refreshCoupons. */
    static JsonObject grantCoupon(FreightServer s, String userId, int type, String typeStr, int discountAmount, int days) {
        long expire = s.now() + days * DAY;
        JsonObject coupon = new JsonObject();
        coupon.addProperty("couponId", (int) s.nextId());
        coupon.addProperty("ownerId", userId);
        coupon.addProperty("status", 1);
        coupon.addProperty("type", type);
        coupon.addProperty("typeStr", typeStr);
        coupon.addProperty("discountAmount", discountAmount);
        coupon.addProperty("expireTime", expire);
        coupon.addProperty("invalidDate", FreightServer.format("yyyy-MM-dd", expire));
        s.coupons.add(coupon);
        refreshCoupons(s);
        return coupon;
    }

    /** How many of the user's coupons can be used now. */
    private static Object usableCoupons(FreightServer s, String userId) {
        refreshCoupons(s);
        int count = 0;
        for (JsonObject coupon : s.coupons) {
            if (userId.equals(coupon.get("ownerId").getAsString()) && coupon.get("status").getAsInt() == 1) {
                count++;
            }
        }
        return count;
    }

    /** The user's wallet account, created empty on first access; keys starting with "_" are the server's own. */
    static JsonObject account(FreightServer s, String userId) {
        JsonObject account = s.accounts.computeIfAbsent(userId, id -> {
            JsonObject created = new JsonObject();
            created.addProperty("currentAmount", 0f);
            for (String name : new String[]{"depositAmount", "freezeAmount", "presentAmount"}) {
                created.addProperty(name, 0);
            }
            created.add("_recharges", new JsonObject());
            return created;
        });
        account.addProperty("hasWithdrawPassword", s.withdrawPasswords.containsKey(userId) ? 1 : 0);
        return account;
    }

    private static JsonObject visible(JsonObject row) {
        JsonObject copy = new JsonObject();
        for (Map.Entry<String, JsonElement> entry : row.entrySet()) {
            if (!entry.getKey().startsWith("_")) {
                copy.add(entry.getKey(), entry.getValue().deepCopy());
            }
        }
        return copy;
    }

    /** Keeps a pending recharge and answers what the pay SDK needs; confirmRecharge credits it. */
    private static Object recharge(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        int amount = c.intParam("amount", 0);
        int paymentType = c.intParam("paymentType", 0);
        if (amount < 100 || amount % 100 != 0) {
            throw new FreightServer.Refusal("充值金额须为100元的整数倍");
        }
        if (paymentType != 1 && paymentType != 2) {
            throw new FreightServer.Refusal("请选择支付宝或微信支付");
        }
        String payNo = "R" + FreightServer.format("yyyyMMddHHmmss", s.now()) + s.nextId();
        account(s, userId).getAsJsonObject("_recharges").addProperty(payNo, amount);
        s.log("recharge " + payNo + " of " + amount + " for " + userId + " waits for payment");
        return new FreightServer.Answer(payAnswer(s, paymentType, payNo), "请完成支付");
    }

    /** What a pay SDK needs for the payment payNo: Alipay's pay URL or WeChat's signed pay request. */
    static JsonObject payAnswer(FreightServer s, int paymentType, String payNo) {
        JsonObject answer = new JsonObject();
        answer.addProperty("paymentType", paymentType);
        if (paymentType == 1) {
            answer.addProperty("paymentURL", s.address() + "pay/" + payNo);
            return answer;
        }
        JsonObject wx = new JsonObject();
        wx.addProperty("appid", WX_APPID);
        wx.addProperty("noncestr", Long.toHexString(s.random.nextLong()));
        wx.addProperty("package", "Sign=WXPay");
        wx.addProperty("partnerid", WX_PARTNER);
        wx.addProperty("prepayid", "wx" + payNo);
        wx.addProperty("timestamp", String.valueOf(s.now() / 1000));
        StringBuilder text = new StringBuilder();
        for (Map.Entry<String, JsonElement> entry : wx.entrySet()) {
            text.append(entry.getKey()).append('=').append(entry.getValue().getAsString()).append('&');
        }
        // The keys are joined in insertion order, which happens to be alphabetical as WeChat Pay's
        // signing needs, but the sign is a plain SHA-256 hex digest, whereas WeChat Pay signs APP
        // pay requests with MD5 or HMAC-SHA256.
        wx.addProperty("sign", hash(text + "key=" + WX_KEY).toUpperCase(Locale.US));
        answer.add("weixinTransParameters", wx);
        return answer;
    }

    /** Credits the pending recharge payNo once; false when there is no such pending recharge. */
    static boolean confirmRecharge(FreightServer s, String payNo) {
        for (Map.Entry<String, JsonObject> entry : s.accounts.entrySet()) {
            JsonObject pending = entry.getValue().getAsJsonObject("_recharges");
            if (pending != null && pending.has(payNo)) {
                int amount = pending.remove(payNo).getAsInt();
                JsonObject account = entry.getValue();
                float balance = account.get("currentAmount").getAsFloat() + amount;
                account.addProperty("currentAmount", balance);
                addFlow(s, entry.getKey(), "充值", amount);
                addMessage(s, entry.getKey(), 3, "账户消息",
                        String.format(Locale.US, "充值%d元已到账，余额%.2f元", amount, balance));
                return true;
            }
        }
        return false;
    }

    /** Adds a successful flow record: amount in yuan, positive for money in, negative for money out. */
    static void addFlow(FreightServer s, String userId, String optType, float amount) {
        JsonObject flow = new JsonObject();
        long now = s.now();
        flow.addProperty("optType", optType);
        flow.addProperty("optResult", "成功");
        flow.addProperty("time", FreightServer.format("yyyy-MM-dd HH:mm", now));
        flow.addProperty("amountStr", String.format(Locale.US, "%+.2f", amount));
        flow.addProperty("createTime", now);
        s.flows.computeIfAbsent(userId, id -> new ArrayList<>()).add(flow);
    }

    /** Adds a user message (messageType as the push types: 1 user, 2 order, 3 account, 4 system). */
    static JsonObject addMessage(FreightServer s, String userId, int messageType, String typeStr, String content) {
        JsonObject message = new JsonObject();
        message.addProperty("messageId", s.nextId());
        message.addProperty("userId", userId);
        message.addProperty("messageType", messageType);
        message.addProperty("typeStr", typeStr);
        message.addProperty("content", content);
        message.addProperty("createTime", s.now());
        message.addProperty("status", 0);
        s.messages.computeIfAbsent(userId, id -> new ArrayList<>()).add(message);
        return message;
    }

    /** Rows in the order they were added, newest (by createTime, then by place) first. */
    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        List<JsonObject> copy = rows == null ? new ArrayList<>() : new ArrayList<>(rows);
        Collections.reverse(copy);
        copy.sort(Comparator.comparing((JsonObject o) -> o.has("createTime") ? o.get("createTime").getAsLong() : 0L)
                .reversed());
        return copy;
    }

    private static Object flows(FreightServer s, FreightServer.Call c) {
        return s.page(newestFirst(s.flows.get(c.userId())), c.intParam("pageNum", 1), c.intParam("pageSize", 10));
    }

    /**
     * A first password after an SMS check of codeType 5 or 6; a new one after an SMS check of
     * codeType 4 or a right old password, each within the last minutes.
     */
    private static Object setPassword(FreightServer s, FreightServer.Call c) {
        JsonObject user = c.user();
        String userId = user.get("userId").getAsString();
        String mobile = user.get("mobileNumber").getAsString();
        String password = c.require("withdrawPassword");
        if (!password.matches("\\d{6}")) {
            throw new FreightServer.Refusal("提现密码须为6位数字");
        }
        Long checked = s.smsVerified.get(mobile + ":pwd");
        boolean allowed = !s.withdrawPasswords.containsKey(userId) && SystemApi.takeVerified(s, mobile, 5, 6)
                || SystemApi.takeVerified(s, mobile, 4)
                || checked != null && s.now() - checked < SystemApi.VERIFIED_LIFE;
        if (!allowed) {
            throw new FreightServer.Refusal("请先验证手机号或原提现密码");
        }
        s.smsVerified.remove(mobile + ":pwd");
        s.withdrawPasswords.put(userId, hash(password));
        account(s, userId);
        return new FreightServer.Answer(null, "提现密码设置成功");
    }

    private static Object checkPassword(FreightServer s, FreightServer.Call c) {
        JsonObject user = c.user();
        String stored = s.withdrawPasswords.get(user.get("userId").getAsString());
        if (stored == null) {
            throw new FreightServer.Refusal("尚未设置提现密码");
        }
        if (!stored.equals(hash(c.require("withdrawPassword")))) {
            throw new FreightServer.Refusal("提现密码错误");
        }
        s.smsVerified.put(user.get("mobileNumber").getAsString() + ":pwd", s.now());
        return new FreightServer.Answer(null, "验证成功");
    }

    static String hash(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The routes of the user's 5 newest orders, and the user's saved routes, newest first. */
    private static Object routes(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        List<JsonObject> orders = new ArrayList<>();
        for (JsonObject order : s.orders.values()) {
            if (userId.equals(order.get("senderId").getAsString()) && order.has("_points")) {
                orders.add(order);
            }
        }
        JsonArray history = new JsonArray();
        for (JsonObject order : newestFirst(orders).subList(0, Math.min(5, orders.size()))) {
            if (!order.has("_routeId")) {
                order.addProperty("_routeId", s.nextId());
            }
            JsonArray points = order.getAsJsonArray("_points");
            for (JsonElement point : points) {
                if (!point.getAsJsonObject().has("id") || point.getAsJsonObject().get("id").getAsLong() <= 0) {
                    point.getAsJsonObject().addProperty("id", s.nextId());
                }
            }
            history.add(route(order.get("_routeId").getAsInt(), userId, order.get("createTime").getAsLong(), points));
        }
        JsonObject result = new JsonObject();
        result.add("historyRouteList", history);
        JsonArray common = new JsonArray();
        newestFirst(s.routesByUser.get(userId)).forEach(common::add);
        result.add("commonRouteList", common);
        return result;
    }

    static JsonObject route(int routeId, String userId, long createTime, JsonArray points) {
        JsonObject route = new JsonObject();
        route.addProperty("routeId", routeId);
        route.addProperty("userId", userId);
        route.addProperty("createTime", createTime);
        route.addProperty("name", "");
        route.add("pointList", points.deepCopy());
        return route;
    }

    /** Saves a common route of at least two legal points, each with a new id. */
    private static Object addRoute(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        JsonArray points = c.json.has("pointList") && c.json.get("pointList").isJsonArray()
                ? c.json.getAsJsonArray("pointList").deepCopy() : new JsonArray();
        if (points.size() < 2) {
            throw new FreightServer.Refusal("请选择出发地点和目的地点");
        }
        for (JsonElement each : points) {
            JsonObject point = each.getAsJsonObject();
            if (!legal(point)) {
                throw new FreightServer.Refusal("地点信息不完整");
            }
            point.addProperty("id", s.nextId());
            point.addProperty("userId", userId);
        }
        saveRoute(s, userId, points);
        return new FreightServer.Answer(null, "添加路线成功");
    }

    /** Adds a common route; its createTime is unique among the user's routes. */
    static JsonObject saveRoute(FreightServer s, String userId, JsonArray points) {
        List<JsonObject> saved = s.routesByUser.computeIfAbsent(userId, id -> new ArrayList<>());
        long createTime = s.now();
        for (JsonObject each : saved) {
            createTime = Math.max(createTime, each.get("createTime").getAsLong() + 1);
        }
        JsonObject route = route((int) s.nextId(), userId, createTime, points);
        saved.add(route);
        return route;
    }

    static boolean legal(JsonObject point) {
        double lat = point.has("lat") ? point.get("lat").getAsDouble() : 0;
        double lng = point.has("lng") ? point.get("lng").getAsDouble() : 0;
        boolean named = point.has("name") && !point.get("name").getAsString().isEmpty()
                || point.has("detailAddress") && !point.get("detailAddress").getAsString().isEmpty();
        return named && lat > 0 && lat < 180 && lng > 0 && lng < 180;
    }

    private static Object deleteRoute(FreightServer s, FreightServer.Call c) {
        String createTime = c.require("createTime");
        List<JsonObject> saved = s.routesByUser.get(c.userId());
        if (saved == null || !saved.removeIf(route -> route.get("createTime").getAsString().equals(createTime))) {
            throw new FreightServer.Refusal("路线不存在");
        }
        return new FreightServer.Answer(null, "删除成功");
    }

    /** The published notices, newest first, with links on this server made absolute. */
    private static Object notices(FreightServer s, FreightServer.Call c) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement each : s.seedArray("notices")) {
            JsonObject notice = each.getAsJsonObject().deepCopy();
            String link = notice.has("linkedUrl") ? notice.get("linkedUrl").getAsString() : "";
            if (link.startsWith("/")) {
                notice.addProperty("linkedUrl", s.address() + link.substring(1));
            }
            rows.add(notice);
        }
        return s.page(newestFirst(rows), c.intParam("pageNum", 1), c.intParam("pageSize", 5));
    }

    /** The referrer's mobile number as a string, or null. */
    private static Object referrer(FreightServer s, FreightServer.Call c) {
        String mobile = s.referrers.get(c.userId());
        return new FreightServer.Answer(mobile, mobile == null ? "尚未填写推荐人" : "已填写推荐人");
    }

    private static Object setReferrer(FreightServer s, FreightServer.Call c) {
        JsonObject user = c.user();
        String userId = user.get("userId").getAsString();
        String mobile = c.require("mobileNumber").replace(" ", "");
        if (!SystemApi.isMobile(mobile)) {
            throw new FreightServer.Refusal("手机号码格式不正确");
        }
        if (mobile.equals(user.get("mobileNumber").getAsString())) {
            throw new FreightServer.Refusal("不能填写自己的手机号");
        }
        if (s.referrers.containsKey(userId)) {
            throw new FreightServer.Refusal("已填写过推荐人");
        }
        boolean known = false;
        for (JsonObject each : s.users.values()) {
            known |= mobile.equals(each.get("userName").getAsString());
        }
        if (!known) {
            throw new FreightServer.Refusal("推荐人不是注册货主");
        }
        s.referrers.put(userId, mobile);
        return new FreightServer.Answer(null, "推荐人填写成功");
    }

    /** How many consignors named this user as referrer, and what that earned. */
    private static Object invitations(FreightServer s, FreightServer.Call c) {
        String mobile = c.user().get("mobileNumber").getAsString();
        int reward = s.seed.get("inviteReward").getAsInt();
        int count = Collections.frequency(new ArrayList<>(s.referrers.values()), mobile);
        JsonObject invite = new JsonObject();
        invite.addProperty("description", "邀请好友注册成为货主###好友填写您的手机号为推荐人###每邀请一位奖励" + reward + "元");
        invite.addProperty("consinorInviteCount", count);
        invite.addProperty("consinorAwardAmount", count * reward);
        invite.addProperty("consinorAwardCount", count);
        return invite;
    }

    private static Object feedback(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        String content = c.param("content") == null ? "" : c.param("content").trim();
        if (content.isEmpty()) {
            throw new FreightServer.Refusal("请填写反馈内容");
        }
        JsonObject row = new JsonObject();
        row.addProperty("feedbackId", s.nextId());
        row.addProperty("userId", userId);
        row.addProperty("content", content);
        row.addProperty("createTime", s.now());
        s.feedback.add(row);
        return new FreightServer.Answer(null, "提交成功，感谢您的反馈");
    }
}
