/*
 * Stand-in for the app server's profile and settings endpoints (part of the HTTP API in
 * app.api.ApiUrls): modify_member, modify_password, account/notify_set, add_feed_back and log_out,
 * plus the terms page (ApiUrls.licenseUrl). The profile lives on the logged-in user of AccountApi;
 * a password change needs the SMS code AccountApi issued to that phone. Push settings are kept per
 * user (all on until changed), feedback in a list.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.findUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.route;
import static stubserver.StubServer.server;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class MeApi {

    /** Push settings by user tid: friend_notify, friend_private_letter, coin_notify_set (1 on, 0 off). */
    public static final Map<String, JsonObject> notifySettings = new HashMap<>();
    /** Feedback sent, oldest first. */
    public static final JsonArray feedbacks = new JsonArray();
    static final String[] NOTIFY_TYPES = {"friend_notify", "friend_private_letter", "coin_notify_set"};

    static void register() {
        route("/api/v1/modify_member", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            String name = r.get("name", ""), company = r.get("company", ""), position = r.get("position", "");
            if (name.isEmpty() || company.isEmpty() || position.isEmpty()) return fail(400, "姓名、单位和职位不能为空");
            synchronized (data) {
                user.addProperty("user_name", name);
                user.addProperty("company_name", company);
                user.addProperty("position", position);
                if (!r.get("head_img", "").isEmpty()) user.addProperty("head_img", r.get("head_img", ""));
            }
            return ok(new JsonObject());
        });
        route("/api/v1/modify_password", r -> {
            String phone = r.get("phone", "");
            if (!AccountApi.codeMatches(phone, r.get("verify_code", ""))) return fail(400, "验证码错误");
            JsonObject user = findUser("phone", phone);
            if (user == null) return fail(400, "该手机号未注册");
            String password = r.get("password", "");
            if (password.length() < 6 || password.length() > 15) return fail(400, "新密码长度必须为6-15个字符");
            synchronized (data) {
                user.addProperty("password", password);
            }
            AccountApi.useCode(phone);
            JsonObject body = ok(new JsonObject());
            body.addProperty("msg", "密码修改成功");
            return body;
        });
        route("/api/v1/account/notify_set", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            synchronized (notifySettings) {
                JsonObject settings = notifySettings.get(user.get("tid").getAsString());
                if (settings == null) {
                    settings = new JsonObject();
                    for (String type : NOTIFY_TYPES) settings.addProperty(type, 1);
                    notifySettings.put(user.get("tid").getAsString(), settings);
                }
                if ("POST".equals(r.method)) {
                    int type = r.getInt("type", 0);
                    if (type < 1 || type > NOTIFY_TYPES.length) return fail(400, "设置项不存在");
                    settings.addProperty(NOTIFY_TYPES[type - 1], r.getInt("status", 0) == 1 ? 1 : 0);
                }
                return ok(settings.deepCopy());
            }
        });
        route("/api/v1/add_feed_back", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            if (r.get("content", "").trim().isEmpty()) return fail(400, "请填写反馈内容");
            JsonObject feedback = new JsonObject();
            feedback.addProperty("user_id", user.get("tid").getAsString());
            feedback.addProperty("content", r.get("content", ""));
            feedback.addProperty("easy_use", Float.parseFloat(r.get("easy_use", "5")));
            feedback.addProperty("profession", Float.parseFloat(r.get("profession", "5")));
            feedback.addProperty("imgs", r.get("imgs", ""));
            synchronized (feedbacks) {
                feedbacks.add(feedback);
            }
            return ok(new JsonObject());
        });
        route("/api/v1/log_out", r -> {
            if (user(r) == null) return unauthorized();
            synchronized (StubServer.class) {
                StubServer.sessions.remove(r.token);
            }
            return ok(new JsonObject());
        });
        server.createContext("/software_licensing.html", ex -> {
            byte[] bytes = ("<html><head><meta charset=\"utf-8\"><title>软件授权许可协议</title></head><body>"
                    + "<h3>软件授权许可协议</h3><p>使用本软件即表示您同意本协议的各项条款。</p></body></html>")
                    .getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
