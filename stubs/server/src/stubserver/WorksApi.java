/*
 * Stand-in for the app server's workstation endpoints (part of the HTTP API in app.api.ApiUrls):
 * thirdapps (the shortcut apps, with data_ext 1 when the logged-in user may use the experts
 * database: an authenticated reporter), the interview experts (hot_interview_users,
 * all_interview_users with its search, my_interview_users, user_interview_status, buy_interview,
 * user_interview_log, add_interview_feedback, add_interview_user), the reporters (reporter_list,
 * reporter/detail) and friend requests (user_friend_status, friend_apply), plus a plain stand-in for
 * the business-card OCR service ExpertAddActivity calls (its address is the app.ocrUrl property).
 * Seed keys: "thirdApps" (relative urls and imgs are served here as small pages and icons of the
 * given colour), "interviewUsers" (an expert's phone stays on the server until a user buys the
 * contact; "owner" is the tid of the user who added it), "interviewLogs" (feedback by expert id,
 * newest first), "interviewPurchases" (bought expert ids by user tid: none is seeded, and only a
 * test's own call to setBought adds one), "friendships" ({user_id, friend_id, status}: status 1 is
 * user_id's request waiting for friend_id, 2 is friends) and "ocrCard" (what any card photo reads as).
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.findUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;
import static stubserver.StubServer.servePng;
import static stubserver.StubServer.server;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;


public class WorksApi {

    /** The fields a list or a detail shows of an expert: never the phone. */
    static final String[] EXPERT_FIELDS = {"tid", "user_name", "company_name", "position", "remark"};
    /** The fields shown of a reporter: never the phone or password. */
    static final String[] REPORTER_FIELDS = {"tid", "user_name", "company_name", "position", "head_img",
            "city", "labels", "auth", "contribution", "total_coin", "devote_coin"};
    static int expertCount;
    static int logCount;

    static void register() {
        String host = StubServer.address("/");
        for (JsonElement app : data.getAsJsonArray("thirdApps")) {
            JsonObject a = app.getAsJsonObject();
            if (!a.get("url").getAsString().startsWith("http")) {
                serveHtml("/" + a.get("url").getAsString(), "<html><body><h3>" + a.get("name").getAsString() + "</h3></body></html>");
                a.addProperty("url", host + a.get("url").getAsString());
            }
            if (!a.get("img").getAsString().startsWith("http")) {
                servePng("/" + a.get("img").getAsString(), new Color(a.get("color").getAsInt()), 96, 96);
                a.addProperty("img", host + a.get("img").getAsString());
            }
        }
        route("/api/v1/thirdapps", r -> {
            JsonObject user = user(r);
            JsonObject body = ok(data.get("thirdApps"));
            boolean database = user != null && user.get("role").getAsInt() == 2 && user.get("auth").getAsInt() == 1;
            body.addProperty("data_ext", database ? 1 : 0);
            return body;
        });

        route("/api/v1/hot_interview_users", r -> {
            JsonArray hot = new JsonArray();
            for (JsonElement e : experts()) {
                if (e.getAsJsonObject().has("hot") && e.getAsJsonObject().get("hot").getAsInt() == 1) hot.add(shown(e, EXPERT_FIELDS));
            }
            return ok(page(hot, r));
        });
        route("/api/v1/all_interview_users", r -> {
            String search = r.get("search", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : experts()) {
                JsonObject x = e.getAsJsonObject();
                if (search.isEmpty() || contains(x, "user_name", search) || contains(x, "company_name", search)
                        || contains(x, "position", search)) {
                    found.add(shown(e, EXPERT_FIELDS));
                }
            }
            return ok(page(found, r));
        });
        route("/api/v1/my_interview_users", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonArray mine = new JsonArray();
            for (JsonElement e : experts()) {
                if (tid(user).equals(string(e.getAsJsonObject(), "owner"))) mine.add(shown(e, EXPERT_FIELDS));
            }
            return ok(page(mine, r));
        });
        route("/api/v1/user_interview_status", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            if (expert(r.get("interview_id", "")) == null) return fail(404, "该专家不存在");
            JsonObject status = new JsonObject();
            status.addProperty("status", purchases(user).contains(new JsonPrimitive(r.get("interview_id", ""))) ? 1 : 0);
            return ok(status);
        });
        route("/api/v1/buy_interview", r -> buy(r));
        route("/api/v1/user_interview_log", r -> {
            if (expert(r.get("tid", "")) == null) return fail(404, "该专家不存在");
            return ok(logs(r.get("tid", "")));
        });
        route("/api/v1/add_interview_feedback", r -> addFeedback(r));
        route("/api/v1/add_interview_user", r -> addExpert(r));

        route("/api/v1/reporter_list", r -> {
            JsonArray reporters = new JsonArray();
            for (JsonElement u : data.getAsJsonArray("users")) {
                if (u.getAsJsonObject().get("role").getAsInt() == 2) reporters.add(reporter(u.getAsJsonObject()));
            }
            return ok(page(reporters, r));
        });
        route("/api/v1/reporter/detail", r -> {
            JsonObject reporter = findUser("tid", r.get("id", ""));
            if (reporter == null) return fail(404, "用户不存在");
            return ok(reporter(reporter));
        });
        route("/api/v1/user_friend_status", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonObject status = new JsonObject();
            status.addProperty("status", friendStatus(tid(user), r.get("friend_id", "")));
            return ok(status);
        });
        route("/api/v1/friend_apply", r -> apply(r));

        // The business-card OCR service is a plain stand-in: it reads nothing off the photo, and
        // any JPEG with an APPCODE header reads as the seed's "ocrCard".
        server.createContext("/rest/160601/ocr/ocr_business_card.json", ex -> {
            String auth = ex.getRequestHeaders().getFirst("Authorization");
            JsonObject reply;
            try {
                JsonObject body = JsonParser.parseString(new String(StubServer.readAll(ex.getRequestBody()), StandardCharsets.UTF_8)).getAsJsonObject();
                byte[] image = Base64.getDecoder().decode(body.get("image").getAsString());
                if (auth == null || !auth.startsWith("APPCODE ")) {
                    reply = new JsonObject();
                    reply.addProperty("success", false);
                } else if (image.length < 3 || (image[0] & 0xFF) != 0xFF || (image[1] & 0xFF) != 0xD8) {
                    // Not a JPEG photo: nothing could be read from it.
                    reply = new JsonObject();
                    reply.addProperty("success", false);
                } else {
                    reply = data.getAsJsonObject("ocrCard").deepCopy();
                    reply.addProperty("success", true);
                }
            } catch (RuntimeException e) {
                reply = new JsonObject();
                reply.addProperty("success", false);
            }
            StubServer.reply(ex, reply);
        });
    }

    /**
     * Needs a login. The contact is paid for in coins, which this stand-in takes no payment of: it
     * answers unpaid (402, no phone) unless a test's own call to setBought marked that contact bought.
     */
    static synchronized JsonObject buy(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) return unauthorized();
        String id = r.get("interview_id", "");
        JsonObject expert = expert(id);
        if (expert == null) return fail(404, "该专家不存在");
        if (!purchases(user).contains(new JsonPrimitive(id))) return fail(402, "未支付，无法获取联系方式");
        return ok(new JsonPrimitive(expert.get("phone").getAsString()));
    }

    /** For tests only: records the expert's contact as bought by the user with this tid. */
    public static synchronized void setBought(String userTid, String expertId) {
        purchases(findUser("tid", userTid)).add(expertId);
    }

    /** Needs a login and a bought contact; stores the feedback (1 right, 2 wrong) first in the expert's log. */
    static synchronized JsonObject addFeedback(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) return unauthorized();
        String id = r.get("user_id", "");
        if (expert(id) == null) return fail(404, "该专家不存在");
        if (!purchases(user).contains(new JsonPrimitive(id))) return fail(403, "请先获取联系方式");
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return fail(400, "请填写发布内容");
        int type = r.getInt("type", 1);
        if (type != 1 && type != 2) return fail(400, "反馈类型错误");
        JsonObject log = new JsonObject();
        log.addProperty("tid", "il-new-" + (++logCount));
        log.addProperty("r_time", System.currentTimeMillis() / 1000);
        log.addProperty("timeStr", "刚刚");
        log.addProperty("content", (type == 1 ? "【正确】" : "【错误】") + content);
        log.addProperty("type", type);
        log.addProperty("phone", r.get("phone", ""));
        for (String field : new String[]{"user_name", "head_img", "company_name", "position"}) {
            log.add(field, user.has(field) ? user.get(field) : new JsonPrimitive(""));
        }
        JsonArray list = logs(id);
        JsonArray updated = new JsonArray();
        updated.add(log);
        updated.addAll(list);
        while (list.size() > 0) list.remove(0);
        list.addAll(updated);
        return ok(log);
    }

    /** Needs a login; name, company, position and an 11-digit mobile are required. */
    static synchronized JsonObject addExpert(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) return unauthorized();
        for (String field : new String[]{"user_name", "company_name", "position"}) {
            if (r.get(field, "").trim().isEmpty()) return fail(400, "请填写完整信息");
        }
        if (!r.get("phone", "").matches("1[3-9]\\d{9}")) return fail(400, "手机号码格式错误");
        JsonObject expert = new JsonObject();
        expert.addProperty("tid", "iu-new-" + (++expertCount));
        for (String field : new String[]{"user_name", "company_name", "position", "phone", "email", "remark"}) {
            expert.addProperty(field, r.get(field, ""));
        }
        expert.addProperty("hot", 0);
        expert.addProperty("owner", tid(user));
        experts().add(expert);
        return ok(shown(expert, EXPERT_FIELDS));
    }

    /** Needs a login: a request to someone who asked first makes both friends; otherwise it waits for them. */
    static synchronized JsonObject apply(StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) return unauthorized();
        String me = tid(user);
        String friendId = r.get("friend_id", "");
        if (findUser("tid", friendId) == null) return fail(404, "用户不存在");
        if (me.equals(friendId)) return fail(400, "不能添加自己为好友");
        int status = friendStatus(me, friendId);
        if (status == 2) return fail(400, "你们已经是好友");
        if (status == 1) return fail(400, "已发送请求，等待对方验证");
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            if (link.get("user_id").getAsString().equals(friendId) && link.get("friend_id").getAsString().equals(me)) {
                link.addProperty("status", 2);
                return ok(new JsonObject());
            }
        }
        JsonObject link = new JsonObject();
        link.addProperty("user_id", me);
        link.addProperty("friend_id", friendId);
        link.addProperty("status", 1);
        data.getAsJsonArray("friendships").add(link);
        JsonObject body = ok(new JsonObject());
        body.addProperty("msg", "好友请求已发送");
        return body;
    }

    /** 2 friends, 1 my request waits for them, 0 otherwise (a request of theirs waits for me to send mine). */
    static synchronized int friendStatus(String me, String other) {
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            String a = link.get("user_id").getAsString();
            String b = link.get("friend_id").getAsString();
            int status = link.get("status").getAsInt();
            if (status == 2 && (a.equals(me) && b.equals(other) || a.equals(other) && b.equals(me))) return 2;
            if (status == 1 && a.equals(me) && b.equals(other)) return 1;
        }
        return 0;
    }

    static JsonObject reporter(JsonObject user) {
        JsonObject shown = shown(user, REPORTER_FIELDS);
        int friends = 0;
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            if (link.get("status").getAsInt() == 2 && (link.get("user_id").getAsString().equals(tid(user))
                    || link.get("friend_id").getAsString().equals(tid(user)))) friends++;
        }
        shown.addProperty("friend_count", friends);
        if (!shown.has("contribution")) shown.addProperty("contribution", "0");
        return shown;
    }

    static JsonArray experts() {
        return data.getAsJsonArray("interviewUsers");
    }

    static JsonObject expert(String id) {
        for (JsonElement e : experts()) {
            if (e.getAsJsonObject().get("tid").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    static synchronized JsonArray logs(String id) {
        JsonObject byId = data.getAsJsonObject("interviewLogs");
        if (!byId.has(id)) byId.add(id, new JsonArray());
        return byId.getAsJsonArray(id);
    }

    static synchronized JsonArray purchases(JsonObject user) {
        JsonObject byUser = data.getAsJsonObject("interviewPurchases");
        if (!byUser.has(tid(user))) byUser.add(tid(user), new JsonArray());
        return byUser.getAsJsonArray(tid(user));
    }

    static JsonObject shown(JsonElement item, String[] fields) {
        JsonObject shown = new JsonObject();
        for (String field : fields) {
            JsonElement value = item.getAsJsonObject().get(field);
            if (value != null) shown.add(field, value);
        }
        return shown;
    }

    static boolean contains(JsonObject item, String field, String text) {
        String value = string(item, field);
        return value != null && value.contains(text);
    }

    static String string(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static String tid(JsonObject user) {
        return user.get("tid").getAsString();
    }

    static void serveHtml(String path, String html) {
        server.createContext(path, ex -> {
            byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(bytes);
            }
        });
    }
}
