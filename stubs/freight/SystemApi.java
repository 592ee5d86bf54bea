// Part of the freight server replacement (see FreightServer): SMS codes, log in and out, and the
// system tables (truck types, option lists, districts, cities, app version), web pages and the APK.
package freight;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Registers handlers with FreightServer for SMS codes, log in and out, and the system tables, and
 * answers pay confirmations, the APK download and the seeded web pages. Codes, send times and
 * checks share maps keyed by "mobile:codeType". Order matters: sendCode stores a code and its
 * time, checkCode marks the key verified, and login only goes ahead once takeVerified finds and
 * removes a check made within VERIFIED_LIFE.
 */
final class SystemApi {

    /** How long a code stays valid, how soon it may be sent again, and how long a checked code authorizes. */
    static final long CODE_LIFE = 5 * 60_000L;
    static final long RESEND_AFTER = 60_000L;
    static final long VERIFIED_LIFE = 10 * 60_000L;

    private SystemApi() {
    }

    static void register(FreightServer s) {
        s.route("GET", "sms/code", c -> sendCode(s, c));
        s.route("GET", "sms/check", c -> checkCode(s, c));
        s.route("PUT", "user/login", c -> login(s, c));
        s.route("PUT", "user/logout", c -> logout(s, c));
        s.route("GET", "consignor/*", c -> c.user().deepCopy());
        s.route("GET", "system/config/list", c -> s.seedObject("config"));
        s.route("GET", "system/district/list", c -> s.seedArray("districts"));
        s.route("GET", "system/city/list", c -> s.seedArray("cities"));
        s.route("GET", "system/truck/type/list", c -> trucks(s, c));
        s.route("GET", "system/checkUpdate", c -> checkUpdate(s, c));
    }

    static boolean isMobile(String mobile) {
        return mobile != null && mobile.matches("1\\d{10}");
    }

    /** True when this mobile checked a code of this type right within the last minutes; the check is used up. */
    static boolean takeVerified(FreightServer s, String mobile, int... codeTypes) {
        for (int codeType : codeTypes) {
            Long at = s.smsVerified.remove(mobile + ":" + codeType);
            if (at != null && s.now() - at < VERIFIED_LIFE) {
                return true;
            }
        }
        return false;
    }

    private static Object sendCode(FreightServer s, FreightServer.Call c) {
        String mobile = c.require("mobileNumber");
        int codeType = c.intParam("codeType", 1);
        if (!isMobile(mobile)) {
            throw new FreightServer.Refusal("手机号码格式不正确");
        }
        if (codeType < 1 || codeType > 6) {
            throw new FreightServer.Refusal("验证码类型有误");
        }
        String key = mobile + ":" + codeType;
        Long sentAt = s.smsSentAt.get(key);
        if (sentAt != null && s.now() - sentAt < RESEND_AFTER) {
            throw new FreightServer.Refusal("验证码已发送，请稍后再试");
        }
        String code = String.format(Locale.US, "%06d", s.random.nextInt(1_000_000));
        s.smsCodes.put(key, code);
        s.smsSentAt.put(key, s.now());
        s.lastSms.put(mobile, code);
        // The code is only written to the server log and kept in lastSms, so no text message ever
        // reaches the phone, unlike a live SMS service.
        s.log("SMS to " + mobile + ": 验证码 " + code);
        return new FreightServer.Answer(null, "验证码已发送");
    }

    private static Object checkCode(FreightServer s, FreightServer.Call c) {
        String mobile = c.require("mobileNumber");
        String key = mobile + ":" + c.intParam("codeType", 1);
        String code = s.smsCodes.get(key);
        Long sentAt = s.smsSentAt.get(key);
        if (code == null || sentAt == null || s.now() - sentAt > CODE_LIFE) {
            throw new FreightServer.Refusal("验证码已失效，请重新获取");
        }
        if (!code.equals(c.require("smsCode"))) {
            throw new FreightServer.Refusal("验证码错误");
        }
        s.smsCodes.remove(key);
        s.smsVerified.put(key, s.now());
        return new FreightServer.Answer(null, "验证成功");
    }

    private static Object login(FreightServer s, FreightServer.Call c) {
        String mobile = c.require("userName").replace(" ", "");
        String token = c.require("token");
        if (!takeVerified(s, mobile, 1)) {
            throw new FreightServer.Refusal("请先验证手机号");
        }
        JsonObject user = null;
        for (JsonObject each : s.users.values()) {
            if (mobile.equals(each.get("userName").getAsString())) {
                user = each;
            }
        }
        if (user == null) {
            user = new JsonObject();
            long now = s.now();
            user.addProperty("userId", String.valueOf(s.nextId()));
            user.addProperty("userName", mobile);
            user.addProperty("mobileNumber", mobile);
            user.addProperty("realName", "");
            user.addProperty("headUrl", "");
            user.addProperty("address", "");
            user.addProperty("businessId", 0);
            user.addProperty("businessName", "");
            user.addProperty("consignorStatus", 1);
            user.addProperty("consignorStatusStr", "正常");
            user.addProperty("createTime", now);
            user.addProperty("createTimeStr", FreightServer.format("yyyy-MM-dd HH:mm", now));
            user.addProperty("starLevel", 5.0f);
            s.users.put(user.get("userId").getAsString(), user);
            s.log("new consignor " + user.get("userId").getAsString() + " " + mobile);
        }
        String userId = user.get("userId").getAsString();
        s.tokens.values().removeIf(userId::equals);
        s.tokens.put(token, userId);
        JsonObject info = new JsonObject();
        info.add("consignor", user.deepCopy());
        info.addProperty("headUrl", user.get("headUrl").getAsString());
        info.addProperty("systemTime", s.now());
        return new FreightServer.Answer(info, "登录成功");
    }

    private static Object logout(FreightServer s, FreightServer.Call c) {
        s.tokens.values().removeIf(c.require("userId")::equals);
        return new FreightServer.Answer(null, "已退出登录");
    }

    /** The truck table, unless the client's copy (updateTime) is as new as it. */
    private static Object trucks(FreightServer s, FreightServer.Call c) {
        JsonObject result = new JsonObject();
        result.addProperty("lastUpdateTime", 1L);
        JsonArray list = new JsonArray();
        if (c.intParam("updateTime", 0) < 1) {
            list = s.seedArray("trucks");
        }
        result.add("truckTypeList", list);
        return result;
    }

    private static Object checkUpdate(FreightServer s, FreightServer.Call c) {
        JsonObject latest = s.version;
        int current = c.intParam("versionIndex", 0);
        JsonObject info = new JsonObject();
        boolean newer = latest.get("versionCode").getAsInt() > current;
        info.addProperty("hasNewVersion", newer ? 1 : 0);
        info.addProperty("forceUpdate", newer ? latest.get("forceUpdate").getAsInt() : 0);
        info.addProperty("versionUrl", s.address() + latest.get("path").getAsString().substring(1));
        info.addProperty("showVersion", latest.get("showVersion").getAsString());
        info.addProperty("remark", latest.get("remark").getAsString());
        return new FreightServer.Answer(info, newer ? "发现新版本" : "已是最新版本");
    }

    /**
     * A web page that NetApi names, the APK of the newest version, or the pay gateway's confirmation of
     * the payment pay/{payNo} (WeChat's prepay id is "wx" + payNo); null when there is no such page.
     */
    static Object page(FreightServer s, String path) {
        if (path.startsWith("/pay/")) {
            String payNo = path.substring(5).replaceFirst("^wx", "");
            String answer = "充值成功";
            try {
                if (!AccountApi.confirmRecharge(s, payNo)) {
                    OrderApi.confirmPayment(s, payNo);
                    answer = "支付成功";
                }
            } catch (FreightServer.Refusal refusal) {
                answer = refusal.getMessage();
            }
            s.log("pay gateway confirms " + payNo + ": " + answer);
            return new FreightServer.Raw("text/plain;charset=utf-8", answer.getBytes(StandardCharsets.UTF_8));
        }
        if (path.equals(s.version.get("path").getAsString())) {
            return new FreightServer.Raw("application/vnd.android.package-archive", apk(s));
        }
        JsonElement text = s.seedObject("pages").get(path);
        if (text == null) {
            return null;
        }
        String html = "<html><head><meta charset=\"utf-8\"></head><body><p>" + text.getAsString() + "</p></body></html>";
        return new FreightServer.Raw("text/html;charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    /** A small package file naming the version it holds. */
    private static byte[] apk(FreightServer s) {
        // The archive holds only a JAR-style META-INF manifest, with no AndroidManifest.xml and no
        // code, so Android will not install it, unlike a real APK.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("META-INF/MANIFEST.MF"));
            zip.write(("Manifest-Version: 1.0\nVersion: " + s.version.get("showVersion").getAsString() + "\n")
                    .getBytes(StandardCharsets.UTF_8));
            zip.closeEntry();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }
}
