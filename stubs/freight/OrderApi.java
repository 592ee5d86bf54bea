// Part of the freight server replacement (see FreightServer): price estimates, orders, their
// dispatch, payment, evaluation and complaints, and the driver app's steps.
package freight;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class OrderApi {

    /** How far ahead an appointment may be, with a minute's grace for the trip of the request. */
    static final long MIN_AHEAD = 29 * 60_000L;
    static final long MAX_AHEAD = 5 * 24 * 3600_000L;
    /** Days a share red packet stays valid. */
    static final int SHARE_DAYS = 30;
    /** The share thumbnail, on the image host that the app's invite share uses too; the share board needs one. */
    static final String SHARE_IMAGE = "http://share-host.example/images/logo-01.png";

    private OrderApi() {
    }

    static void register(FreightServer s) {
        s.route("POST", "price/estimate", c -> cost(s, c.json));
        s.route("POST", "order/info", c -> create(s, c));
        s.route("GET", "order/list/consignor", c -> list(s, c));
        s.route("GET", "order/info/*", c -> pub(owned(s, c, c.segment(2))));
        s.route("GET", "order/detail/*", c -> pub(owned(s, c, c.segment(2))));
        s.route("GET", "price/detail/*", c -> s.costs.get(owned(s, c, c.segment(2)).get("orderNo").getAsString()));
        s.route("GET", "order/status/consignor/*", c -> vo(s, owned(s, c, c.segment(3))));
        s.route("GET", "order/route/consignor", c -> vo(s, owned(s, c, c.require("orderNo"))));
        s.route("PUT", "order/assign", c -> assign(s, c));
        s.route("PUT", "order/cancel", c -> cancel(s, c));
        s.route("*", "feedback/complain/create", c -> complain(s, c));
        s.route("PUT", "order/price/sender/pay", c -> pay(s, c));
        s.route("POST", "order/route", c -> saveRoute(s, c));
        s.route("GET", "evaluate/status", c -> evaluateStatus(s, finished(owned(s, c, c.require("orderNo")))));
        s.route("POST", "evaluate/create", c -> evaluate(s, c));
        s.route("POST", "evaluate/share", c -> share(s, c));
        s.route("POST", "evaluate/share/callback", c -> shareCallback(s, c));
        s.route("GET", "driver/*", c -> driver(s, c.segment(1)));
    }

    /** The points of a request ordered by pointIndex; refused when fewer than 2 or one lies outside the map. */
    private static List<JsonObject> points(JsonObject req) {
        List<JsonObject> points = new ArrayList<>();
        if (req.has("pointList") && req.get("pointList").isJsonArray()) {
            req.getAsJsonArray("pointList").forEach(e -> points.add(e.getAsJsonObject()));
        }
        if (points.size() < 2) {
            throw new FreightServer.Refusal("请选择起点和终点");
        }
        for (JsonObject p : points) {
            double lat = num(p, "lat"), lng = num(p, "lng");
            if (lat <= 0 || lng <= 0 || lat >= 180 || lng >= 180) {
                throw new FreightServer.Refusal("地址有误，请重新选择");
            }
        }
        points.sort(Comparator.comparingDouble(p -> num(p, "pointIndex")));
        return points;
    }

    private static JsonObject truck(FreightServer s, int type) {
        JsonObject truck = find(s.seedArray("trucks"), "type", type);
        if (truck == null) {
            throw new FreightServer.Refusal("请选择车型");
        }
        return truck;
    }

    /** A usable coupon (status 1, not expired), or null for couponId 0. */
    private static JsonObject coupon(FreightServer s, int couponId) {
        JsonObject coupon = findCoupon(s, couponId);
        if (couponId > 0 && coupon == null) {
            throw new FreightServer.Refusal("优惠券不存在");
        }
        if (coupon != null && (coupon.get("status").getAsInt() != 1
                || coupon.has("expireTime") && coupon.get("expireTime").getAsLong() < s.now())) {
            throw new FreightServer.Refusal("优惠券不可用");
        }
        return coupon;
    }

    /** The CostResult of a request; {@link #create} computes it again. */
    private static JsonObject cost(FreightServer s, JsonObject req) {
        List<JsonObject> points = points(req);
        JsonObject truck = truck(s, (int) num(req, "truckType"));
        JsonObject coupon = coupon(s, (int) num(req, "couponId"));
        double km = 0;
        for (int i = 1; i < points.size(); i++) {
            km += distance(points.get(i - 1), points.get(i));
        }
        km = Math.round(km * 10) / 10.0;
        JsonArray costList = new JsonArray();
        int total = truck.get("startPrice").getAsInt();
        costList.add(unit("起步价(含" + truck.get("startKm").getAsString() + "公里)", total, truck.get("name").getAsString() + "起步价"));
        double extraKm = Math.round((km - truck.get("startKm").getAsDouble()) * 10) / 10.0;
        if (extraKm > 0) {
            int fee = (int) Math.ceil(extraKm * truck.get("perKm").getAsDouble() - 1e-9);
            costList.add(unit("超里程费###" + extraKm + "公里×" + truck.get("perKm").getAsString() + "元", fee, ""));
            total += fee;
        }
        if (points.size() > 2) {
            int fee = (points.size() - 2) * s.seed.get("pointFee").getAsInt();
            costList.add(unit("途经点费###" + (points.size() - 2) + "个×" + s.seed.get("pointFee").getAsString() + "元", fee, ""));
            total += fee;
        }
        for (JsonObject service : services(s, req)) {
            costList.add(unit(service.get("name").getAsString(), service.get("price").getAsInt(), service.get("content").getAsString()));
            total += service.get("price").getAsInt();
        }
        int discount = 0;
        JsonArray discountList = new JsonArray();
        if (coupon != null) {
            int amount = coupon.get("discountAmount").getAsInt();
            discount = coupon.get("type").getAsInt() == 2
                    ? Math.max(0, total - (int) Math.round(total * amount / 10.0)) : Math.min(total, amount);
            String name = coupon.has("typeStr") ? coupon.get("typeStr").getAsString() : "优惠券";
            discountList.add(unit(name, discount, coupon.get("type").getAsInt() == 2 ? amount + "折" : ""));
        }
        JsonObject result = new JsonObject();
        result.addProperty("orderPrice", Math.max(0, total - discount));
        result.addProperty("discountPrice", discount);
        result.addProperty("message", discount > 0 ? "已优惠抵扣" + discount + "元" : "全程约" + km + "公里");
        result.addProperty("estimateDistance", (float) km);
        result.add("costList", costList);
        result.add("discountList", discountList);
        return result;
    }

    /** The extra services named by the comma-joined serviceType codes of serviceContent. */
    private static List<JsonObject> services(FreightServer s, JsonObject req) {
        List<JsonObject> services = new ArrayList<>();
        for (String code : str(req, "serviceContent").split(",")) {
            JsonObject service = find(s.seedObject("config").getAsJsonArray("consignor_order_service_extra"), "serviceType", code.trim());
            if (service != null) {
                services.add(service);
            }
        }
        return services;
    }

    private static JsonObject unit(String name, Object value, String prompt) {
        JsonObject unit = new JsonObject();
        unit.addProperty("name", name);
        unit.addProperty("value", String.valueOf(value));
        unit.addProperty("unit", "元");
        unit.addProperty("prompt", prompt);
        return unit;
    }

    /** Great-circle distance in km. */
    private static double distance(JsonObject a, JsonObject b) {
        double dLat = Math.toRadians(num(b, "lat") - num(a, "lat"));
        double dLng = Math.toRadians(num(b, "lng") - num(a, "lng"));
        double h = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(num(a, "lat"))) * Math.cos(Math.toRadians(num(b, "lat"))) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371.0 * Math.asin(Math.sqrt(h));
    }

    /** Creates the order from the request and the price computed again; answers the new order number. */
    private static Object create(FreightServer s, FreightServer.Call c) {
        JsonObject req = c.json;
        String userId = c.userId();
        JsonObject coupon = coupon(s, (int) num(req, "couponId"));
        if (coupon != null && !userId.equals(coupon.get("ownerId").getAsString())) {
            throw new FreightServer.Refusal("优惠券不可用");
        }
        long now = s.now();
        long appointment = (long) num(req, "appointmentTime");
        if (appointment != 0 && (appointment - now < MIN_AHEAD || appointment - now > MAX_AHEAD)) {
            throw new FreightServer.Refusal("预约时间须在30分钟后、5天之内");
        }
        JsonObject cost = cost(s, req);
        List<JsonObject> points = points(req);
        JsonObject truck = truck(s, (int) num(req, "truckType"));
        String orderNo = FreightServer.format("yyyyMMddHHmmss", now) + s.nextId();
        JsonArray all = placeList(s, points, userId);
        JsonArray waypoints = all.deepCopy();
        waypoints.remove(all.size() - 1);
        waypoints.remove(0);
        List<String> services = new ArrayList<>();
        services(s, req).forEach(service -> services.add(service.get("name").getAsString()));
        JsonObject order = new JsonObject();
        order.addProperty("orderNo", orderNo);
        order.addProperty("senderId", userId);
        status(order, 9);
        payment(order, 1);
        order.addProperty("createTime", now);
        order.addProperty("isAppointment", appointment != 0 ? 1 : 0);
        order.addProperty("appointmentTime", appointment);
        order.addProperty("useTime", FreightServer.format("yyyy年M月d日 HH:mm", appointment != 0 ? appointment : now));
        order.addProperty("truckType", truck.get("type").getAsInt());
        order.addProperty("truckTypeStr", truck.get("name").getAsString());
        order.add("estimateDistance", cost.get("estimateDistance"));
        order.addProperty("cityCode", (int) num(req, "cityCode"));
        for (String key : new String[]{"realPrice", "senderPrice", "accepterPrice"}) {
            order.add(key, cost.get("orderPrice"));
        }
        order.addProperty("couponId", coupon == null ? 0 : coupon.get("couponId").getAsInt());
        place(order, "start", all.get(0).getAsJsonObject());
        place(order, "end", all.get(all.size() - 1).getAsJsonObject());
        order.add("pointList", waypoints);
        order.addProperty("serviceContent", String.join(",", services));
        for (String key : new String[]{"remark", "linkmanName", "linkmanPhone"}) {
            order.addProperty(key, str(req, key));
        }
        order.addProperty("pushedCount", 0);
        order.add("orderLogList", new JsonArray());
        order.add("_points", all);
        if (coupon != null) {
            coupon.addProperty("status", 3);
        }
        s.orders.put(orderNo, order);
        s.costs.put(orderNo, cost);
        log(s, order, appointment != 0 ? "预约订单已提交" : "订单已提交");
        return new FreightServer.Answer(new JsonPrimitive(orderNo), "下单成功");
    }

    /** Copies of the points, numbered from 0, each with a new id and the owner. */
    private static JsonArray placeList(FreightServer s, Iterable<? extends JsonElement> points, String userId) {
        JsonArray list = new JsonArray();
        for (JsonElement point : points) {
            JsonObject p = point.getAsJsonObject().deepCopy();
            p.addProperty("id", s.nextId());
            p.addProperty("pointIndex", list.size());
            p.addProperty("userId", userId);
            list.add(p);
        }
        return list;
    }

    private static void place(JsonObject order, String prefix, JsonObject p) {
        order.addProperty(prefix + "Name", str(p, "name"));
        order.addProperty(prefix + "Address", str(p, "detailAddress"));
        order.addProperty(prefix + "Lat", num(p, "lat"));
        order.addProperty(prefix + "Lng", num(p, "lng"));
        order.addProperty(prefix + "Point", num(p, "lat") + "," + num(p, "lng"));
    }

    /** The user's orders of a tab (0 all, 1 in progress, 2 cancelled), newest first. */
    private static Object list(FreightServer s, FreightServer.Call c) {
        String userId = c.userId();
        int tab = c.intParam("status", 0);
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject order : s.orders.values()) {
            int status = order.get("orderStatus").getAsInt();
            if (userId.equals(order.get("senderId").getAsString())
                    && (tab == 0 || tab == 1 && status >= 10 && status <= 30 || tab == 2 && status < 9)) {
                rows.add(pub(order));
            }
        }
        Collections.reverse(rows);
        return s.page(rows, c.intParam("pageNum", 1), c.intParam("pageSize", 10));
    }

    /** The order of this number when it belongs to the user making the request. */
    private static JsonObject owned(FreightServer s, FreightServer.Call c, String orderNo) {
        JsonObject order = orderNo == null ? null : s.orders.get(orderNo);
        if (order == null || !c.userId().equals(order.get("senderId").getAsString())) {
            throw new FreightServer.Refusal("订单不存在");
        }
        return order;
    }

    /** The order goes out to more drivers while no one has taken it. */
    private static Object assign(FreightServer s, FreightServer.Call c) {
        JsonObject order = owned(s, c, c.require("orderNo"));
        if (order.get("orderStatus").getAsInt() != 9) {
            throw new FreightServer.Refusal("订单已不在派单中");
        }
        order.addProperty("pushedCount", order.get("pushedCount").getAsInt() + 3 + s.random.nextInt(4));
        return new FreightServer.Answer(vo(s, order), "已通知更多司机");
    }

    /** Cancels an order not yet loaded and releases its coupon. */
    private static Object cancel(FreightServer s, FreightServer.Call c) {
        JsonObject order = owned(s, c, c.require("orderNo"));
        int status = order.get("orderStatus").getAsInt();
        if (status != 9 && status != 10) {
            throw new FreightServer.Refusal("订单当前状态不能取消");
        }
        String reason = c.param("reason") == null ? "" : c.param("reason").trim();
        status(order, 1);
        order.addProperty("_cancelReason", reason);
        JsonObject coupon = findCoupon(s, order.get("couponId").getAsInt());
        if (coupon != null && coupon.get("status").getAsInt() == 3) {
            coupon.addProperty("status", 1);
        }
        String text = "订单已取消" + (reason.isEmpty() ? "" : "：" + reason);
        log(s, order, text);
        push(s, order, text);
        return new FreightServer.Answer(null, "订单已取消");
    }

    /** A complaint about the order's driver. */
    private static Object complain(FreightServer s, FreightServer.Call c) {
        JsonObject order = owned(s, c, c.require("orderNo"));
        JsonObject complaint = new JsonObject();
        complaint.addProperty("complaintId", s.nextId());
        complaint.add("orderNo", order.get("orderNo"));
        complaint.add("userId", order.get("senderId"));
        complaint.addProperty("content", c.require("content"));
        complaint.addProperty("createTime", s.now());
        s.complaints.add(complaint);
        return new FreightServer.Answer(null, "投诉成功");
    }

    /** Keeps the order's route among the user's common routes. */
    private static Object saveRoute(FreightServer s, FreightServer.Call c) {
        JsonObject order = owned(s, c, c.require("orderNo"));
        String userId = order.get("senderId").getAsString();
        List<JsonObject> routes = s.routesByUser.computeIfAbsent(userId, k -> new ArrayList<>());
        long createTime = Math.max(s.now(), routes.stream().mapToLong(r -> r.get("createTime").getAsLong() + 1).max().orElse(0));
        JsonObject route = new JsonObject();
        route.addProperty("routeId", (int) s.nextId());
        route.addProperty("userId", userId);
        route.addProperty("createTime", createTime);
        route.addProperty("name", "");
        route.add("pointList", placeList(s, order.getAsJsonArray("_points"), userId));
        routes.add(route);
        return new FreightServer.Answer(null, "添加路线成功");
    }

    /** Wallet payment at once; Alipay and WeChat get a pending payment for the pay SDK. */
    private static Object pay(FreightServer s, FreightServer.Call c) {
        JsonObject order = owned(s, c, c.require("orderNo"));
        if (order.get("paymentStatus").getAsInt() != 2) {
            throw new FreightServer.Refusal(order.get("paymentStatus").getAsInt() == 3 ? "订单已支付" : "订单尚未结算");
        }
        int type = c.intParam("paymentType", 0);
        int price = order.get("senderPrice").getAsInt();
        String userId = order.get("senderId").getAsString();
        if (type == 3) {
            JsonObject account = AccountApi.account(s, userId);
            float balance = account.get("currentAmount").getAsFloat();
            if (balance < price) {
                throw new FreightServer.Refusal("余额不足");
            }
            account.addProperty("currentAmount", balance - price);
            AccountApi.addFlow(s, userId, "订单支付", -price);
            paid(s, order, "余额支付");
            return new FreightServer.Answer(null, "支付成功");
        }
        if (type != 1 && type != 2) {
            throw new FreightServer.Refusal("支付方式有误");
        }
        String payNo = "P" + s.nextId();
        order.addProperty("_payNo", payNo);
        order.addProperty("_payType", type);
        return new FreightServer.Answer(AccountApi.payAnswer(s, type, payNo), "请完成支付");
    }

    /** The pay gateway confirms the pending payment payNo; returns the push that tells the consignor. */
    static String confirmPayment(FreightServer s, String payNo) {
        JsonObject order = find(s.orders.values(), "_payNo", payNo);
        if (order == null || order.get("paymentStatus").getAsInt() != 2) {
            throw new FreightServer.Refusal(order == null ? "支付单不存在" : "订单已支付");
        }
        order.remove("_payNo");
        return paid(s, order, order.get("_payType").getAsInt() == 1 ? "支付宝支付" : "微信支付");
    }

    private static String paid(FreightServer s, JsonObject order, String how) {
        payment(order, 3);
        if (order.get("orderStatus").getAsInt() == 30) {
            status(order, 40);
        }
        JsonObject coupon = findCoupon(s, order.get("couponId").getAsInt());
        if (coupon != null) {
            coupon.addProperty("status", 4);
        }
        String text = "订单已支付" + order.get("senderPrice").getAsInt() + "元（" + how + "）";
        log(s, order, text);
        return push(s, order, text);
    }

    private static JsonObject finished(JsonObject order) {
        if (order.get("paymentStatus").getAsInt() != 3 && order.get("orderStatus").getAsInt() != 40) {
            throw new FreightServer.Refusal("订单尚未完成");
        }
        return order;
    }

    /** 1 while the order awaits its rating, else 2 with the rating and the share offer. */
    private static Object evaluateStatus(FreightServer s, JsonObject order) {
        JsonObject evaluation = s.evaluations.get(order.get("orderNo").getAsString());
        JsonObject status = evaluation == null ? new JsonObject() : evaluation.deepCopy();
        boolean canShare = evaluation == null || evaluation.get("isCanShare").getAsInt() == 1;
        status.addProperty("status", evaluation == null ? 1 : 2);
        status.addProperty("buttonName", evaluation == null ? "提交评价" : "已评价");
        status.addProperty("statusDesc", evaluation == null ? "请为司机的服务打分" : "已评价");
        status.addProperty("prompt", canShare ? (evaluation == null ? "评价后" : "") + "分享可领取"
                + s.seed.get("shareReward").getAsInt() + "元红包" : "");
        return status;
    }

    /** One rating per order. */
    private static Object evaluate(FreightServer s, FreightServer.Call c) {
        JsonObject order = finished(owned(s, c, c.require("orderNo")));
        String orderNo = order.get("orderNo").getAsString();
        if (s.evaluations.containsKey(orderNo)) {
            throw new FreightServer.Refusal("该订单已评价");
        }
        float star = (float) num(c.json, "starLevel");
        if (star < 0.5f || star > 5f) {
            throw new FreightServer.Refusal("请为司机打分");
        }
        JsonObject evaluation = new JsonObject();
        evaluation.addProperty("orderNo", orderNo);
        evaluation.add("evaluatorId", order.get("senderId"));
        evaluation.addProperty("type", (int) num(c.json, "type"));
        evaluation.addProperty("content", str(c.json, "content"));
        evaluation.addProperty("starLevel", star);
        evaluation.addProperty("createTime", s.now());
        evaluation.addProperty("isCanShare", 1);
        evaluation.addProperty("receiveCouponStatus", 0);
        s.evaluations.put(orderNo, evaluation);
        log(s, order, "已评价");
        return new FreightServer.Answer(evaluateStatus(s, order), "评价成功");
    }

    /** What to share for the order's red packet. */
    private static Object share(FreightServer s, FreightServer.Call c) {
        JsonObject order = finished(owned(s, c, c.require("relationParameter")));
        JsonObject user = s.users.get(order.get("senderId").getAsString());
        JsonObject content = new JsonObject();
        content.addProperty("title", "同城货运，随叫随到");
        content.addProperty("imageUrl", SHARE_IMAGE);
        content.addProperty("summary", "我用" + order.get("truckTypeStr").getAsString() + "从" + order.get("startName").getAsString()
                + "运到" + order.get("endName").getAsString() + "，" + order.get("senderPrice").getAsInt() + "元，快来试试");
        content.addProperty("targetUrl", s.address() + "share/register/consignor?recommenderUserName=" + user.get("userName").getAsString());
        return content;
    }

    /** The share went out; grants the order's share red packet once. */
    private static Object shareCallback(FreightServer s, FreightServer.Call c) {
        JsonObject order = finished(owned(s, c, c.require("relationParameter")));
        JsonObject evaluation = s.evaluations.get(order.get("orderNo").getAsString());
        if (evaluation == null) {
            throw new FreightServer.Refusal("请先评价订单");
        }
        if (evaluation.get("receiveCouponStatus").getAsInt() == 1) {
            throw new FreightServer.Refusal("该订单的分享红包已领取");
        }
        AccountApi.grantCoupon(s, order.get("senderId").getAsString(), 1, "分享红包", s.seed.get("shareReward").getAsInt(), SHARE_DAYS);
        evaluation.addProperty("receiveCouponStatus", 1);
        evaluation.addProperty("isCanShare", 0);
        return new FreightServer.Answer(null, "分享成功，红包已放入优惠券");
    }

    /** A driver's profile. */
    private static Object driver(FreightServer s, String driverId) {
        JsonObject driver = find(s.seedArray("drivers"), "userId", driverId);
        if (driver == null) {
            throw new FreightServer.Refusal("司机不存在");
        }
        return driver;
    }

    private static JsonObject step(FreightServer s, String orderNo, int from) {
        JsonObject order = s.orders.get(orderNo);
        if (order == null) {
            throw new FreightServer.Refusal("订单不存在");
        }
        if (order.get("orderStatus").getAsInt() != from) {
            throw new FreightServer.Refusal("订单状态为" + order.get("orderStatusStr").getAsString() + "，不能进行此操作");
        }
        return order;
    }

    /** A driver takes the order: the first driver not busy with another order, else the first one. */
    static String accept(FreightServer s, String orderNo) {
        JsonObject order = step(s, orderNo, 9);
        JsonArray drivers = s.seedArray("drivers");
        JsonObject driver = drivers.get(0).getAsJsonObject().deepCopy();
        for (JsonElement e : drivers) {
            if (s.orders.values().stream().noneMatch(o -> o.get("orderStatus").getAsInt() >= 10 && o.get("orderStatus").getAsInt() <= 20
                    && o.has("driverInfo") && o.getAsJsonObject("driverInfo").get("userId").equals(e.getAsJsonObject().get("userId")))) {
                driver = e.getAsJsonObject().deepCopy();
                break;
            }
        }
        status(order, 10);
        driver.add("truckTypeName", order.get("truckTypeStr"));
        order.add("driverInfo", driver);
        String name = driver.get("realName").getAsString();
        log(s, order, name + "已接单（" + driver.get("plateNumber").getAsString() + "）");
        return push(s, order, name + "已接单，正赶往装货地");
    }

    static String reachStart(FreightServer s, String orderNo) {
        JsonObject order = step(s, orderNo, 10);
        status(order, 20);
        log(s, order, "司机已到达装货地，开始运送");
        return push(s, order, "司机已到达装货地，开始运送");
    }

    /** The driver reaches the end and settles finalPrice yuan as the consignor's price; payment is due. */
    static String reachEnd(FreightServer s, String orderNo, int finalPrice) {
        JsonObject order = step(s, orderNo, 20);
        if (finalPrice < 0) {
            throw new FreightServer.Refusal("价格有误");
        }
        JsonObject cost = s.costs.get(orderNo);
        int change = finalPrice - cost.get("orderPrice").getAsInt();
        if (change != 0) {
            cost.getAsJsonArray("costList").add(unit("结算调整", change, "司机到达终点时结算"));
        }
        cost.addProperty("orderPrice", finalPrice);
        status(order, 30);
        payment(order, 2);
        order.addProperty("senderPrice", finalPrice);
        order.addProperty("realPrice", finalPrice);
        order.addProperty("accepterPrice", finalPrice + cost.get("discountPrice").getAsInt());
        log(s, order, "已到达终点，费用" + finalPrice + "元，请支付");
        return push(s, order, "已到达终点，请支付" + finalPrice + "元");
    }

    /** The route VO (OrderMessage fields) of an order, with the driver where the status puts it. */
    private static JsonObject vo(FreightServer s, JsonObject order) {
        JsonObject vo = new JsonObject();
        for (String key : new String[]{"orderNo", "orderStatus", "orderStatusStr", "paymentStatus", "paymentStatusStr",
                "senderPrice", "startPoint", "endPoint", "pushedCount", "createTime"}) {
            vo.add(key, order.get(key));
        }
        vo.add("userId", order.get("senderId"));
        vo.add("truckTypeName", order.get("truckTypeStr"));
        vo.add("discountAmount", s.costs.get(order.get("orderNo").getAsString()).get("discountPrice"));
        JsonArray points = new JsonArray();
        for (JsonElement e : order.getAsJsonArray("pointList")) {
            points.add(num(e.getAsJsonObject(), "lat") + "," + num(e.getAsJsonObject(), "lng"));
        }
        vo.add("pointList", points);
        vo.addProperty("type", 2);
        vo.addProperty("typeStr", "订单消息");
        JsonArray log = order.getAsJsonArray("orderLogList");
        vo.add("content", log.size() == 0 ? null : log.get(log.size() - 1).getAsJsonObject().get("optContent"));
        int status = order.get("orderStatus").getAsInt();
        if (order.has("driverInfo") && status >= 10) {
            JsonObject driver = order.getAsJsonObject("driverInfo");
            vo.add("driverName", driver.get("realName"));
            vo.add("driverPhone", driver.get("userName"));
            vo.add("plateNumber", driver.get("plateNumber"));
            vo.add("driverStarLevel", driver.get("starLevel"));
            vo.add("driverHeadPhoto", driver.get("headUrl"));
            // A few km from the start while on the way there, half way while loaded, then at the end.
            double sLat = order.get("startLat").getAsDouble(), sLng = order.get("startLng").getAsDouble();
            double part = status == 20 ? 0.5 : 1;
            double lat = status == 10 ? sLat + 0.02 : sLat + (order.get("endLat").getAsDouble() - sLat) * part;
            double lng = status == 10 ? sLng + 0.02 : sLng + (order.get("endLng").getAsDouble() - sLng) * part;
            vo.addProperty("driverLocation", String.format(Locale.US, "%.6f,%.6f", lat, lng));
        }
        return vo;
    }

    /** Stores an order message for the order's owner and returns it as the JPush extra. */
    private static String push(FreightServer s, JsonObject order, String content) {
        JsonObject message = AccountApi.addMessage(s, order.get("senderId").getAsString(), 2, "订单消息", content);
        long messageId = message.get("messageId").getAsLong();
        vo(s, order).entrySet().forEach(field -> {
            if (!message.has(field.getKey())) {
                message.add(field.getKey(), field.getValue());
            }
        });
        JsonObject extra = new JsonObject();
        for (String key : new String[]{"orderNo", "orderStatus", "orderStatusStr", "paymentStatus", "paymentStatusStr",
                "isAppointment", "createTime", "senderPrice"}) {
            extra.add(key, order.get(key));
        }
        extra.addProperty("messageId", messageId);
        extra.addProperty("content", content);
        message.addProperty("extraJson", s.gson.toJson(extra));
        return s.gson.toJson(message);
    }

    /** A copy of the order without its private keys (those starting with "_"). */
    private static JsonObject pub(JsonObject order) {
        JsonObject copy = order.deepCopy();
        copy.keySet().removeIf(key -> key.startsWith("_"));
        return copy;
    }

    private static void log(FreightServer s, JsonObject order, String text) {
        JsonObject line = new JsonObject();
        line.addProperty("optContent", text);
        line.addProperty("optTimeStr", FreightServer.format("MM-dd HH:mm", s.now()));
        order.getAsJsonArray("orderLogList").add(line);
        s.log("order " + order.get("orderNo").getAsString() + ": " + text);
    }

    private static void status(JsonObject order, int status) {
        order.addProperty("orderStatus", status);
        order.addProperty("orderStatusStr", status == 1 ? "已取消" : status == 9 ? "待接单" : status == 10 ? "待装货"
                : status == 20 ? "运送中" : status == 30 ? "到达终点" : "已完成");
    }

    private static void payment(JsonObject order, int status) {
        order.addProperty("paymentStatus", status);
        order.addProperty("paymentStatusStr", status == 1 ? "未结算" : status == 2 ? "待支付" : "已支付");
    }

    private static JsonObject findCoupon(FreightServer s, int couponId) {
        return couponId > 0 ? find(s.coupons, "couponId", couponId) : null;
    }

    /** The first row whose field key reads as value, or null. */
    private static JsonObject find(Iterable<? extends JsonElement> rows, String key, Object value) {
        for (JsonElement row : rows) {
            JsonElement field = row.getAsJsonObject().get(key);
            if (field != null && field.getAsString().equals(String.valueOf(value))) {
                return row.getAsJsonObject();
            }
        }
        return null;
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

}
