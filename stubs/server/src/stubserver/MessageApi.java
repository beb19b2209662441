/*
 * Stand-in for the app server's message, friend and coin endpoints (part of the HTTP API in
 * app.api.ApiUrls): user_msg_notify, friend_notify_list, check_friend_apply, friend_list,
 * friend_private_letters, user_msg_list, send_msg, accountlogs and report_news_conferences.
 * All need a login. Friendships are WorksApi's seed key "friendships" ({user_id, friend_id, status}:
 * 1 is user_id's request waiting for friend_id, 2 is friends). Other seed keys: "msgSecretary" (the
 * secretary every user may write to, tid "1"), "messages" ({from, to, type 1 text or 2 image url,
 * content, r_time in seconds, is_read}), "coinLogs" ({tid, user_id, type 1 income or 2 spending,
 * coin, remark, r_time, is_read}) and "reportConferences" ({tid, user_id, title, r_time, status 0
 * under review, 1 approved, 2 refused, coin}). Reading a chat marks its messages to the reader read;
 * reading the coin logs marks them read.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.findUser;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MessageApi {

    static void register() {
        route("/api/v1/user_msg_notify", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return ok(notices(tid(user)));
        });
        route("/api/v1/friend_notify_list", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return ok(friendNotices(tid(user)));
        });
        route("/api/v1/check_friend_apply", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return accept(tid(user), r.get("friend_id", ""));
        });
        route("/api/v1/friend_list", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return ok(page(friends(tid(user)), r));
        });
        route("/api/v1/friend_private_letters", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return ok(conversations(tid(user)));
        });
        route("/api/v1/user_msg_list", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            String friendId = r.get("friend_id", "");
            if (person(friendId) == null) return fail(404, "用户不存在");
            return ok(chat(tid(user), friendId));
        });
        route("/api/v1/send_msg", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return send(tid(user), r);
        });
        route("/api/v1/accountlogs", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            return ok(coinLogs(tid(user), r));
        });
        route("/api/v1/report_news_conferences", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonArray mine = new JsonArray();
            for (JsonObject c : newestFirst(data.getAsJsonArray("reportConferences"))) {
                if (c.get("user_id").getAsString().equals(tid(user))) {
                    mine.add(WorksApi.shown(c, new String[]{"tid", "title", "r_time", "status", "coin"}));
                }
            }
            return ok(page(mine, r));
        });
    }

    /** 1 where something waits for the user: a friend request, an unread letter, an unread coin log. */
    static synchronized JsonObject notices(String me) {
        JsonObject notices = new JsonObject();
        notices.addProperty("friend_verify", requestsTo(me).isEmpty() ? 0 : 1);
        int letters = 0;
        for (JsonElement m : data.getAsJsonArray("messages")) {
            JsonObject message = m.getAsJsonObject();
            if (message.get("to").getAsString().equals(me) && message.get("is_read").getAsInt() == 0) letters = 1;
        }
        notices.addProperty("friend_private_letter", letters);
        int coins = 0;
        for (JsonElement l : data.getAsJsonArray("coinLogs")) {
            JsonObject log = l.getAsJsonObject();
            if (log.get("user_id").getAsString().equals(me) && log.get("is_read").getAsInt() == 0) coins = 1;
        }
        notices.addProperty("lanjin_coin", coins);
        return notices;
    }

    /**
     * friend_nofity_list: the requests waiting for the user (status 2, which the list offers to
     * accept); user_nofity_list: the user's own requests still waiting (status 1).
     */
    static synchronized JsonObject friendNotices(String me) {
        JsonArray toMe = new JsonArray();
        for (String from : requestsTo(me)) toMe.add(withStatus(person(from), 2));
        JsonArray mine = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            if (link.get("status").getAsInt() == 1 && link.get("user_id").getAsString().equals(me)) {
                mine.add(withStatus(person(link.get("friend_id").getAsString()), 1));
            }
        }
        JsonObject lists = new JsonObject();
        lists.add("friend_nofity_list", toMe);
        lists.add("user_nofity_list", mine);
        return lists;
    }

    /** Accepting the request friend_id sent the user makes the two friends. */
    static JsonObject accept(String me, String friendId) {
        synchronized (WorksApi.class) {
            for (JsonElement f : data.getAsJsonArray("friendships")) {
                JsonObject link = f.getAsJsonObject();
                if (link.get("status").getAsInt() == 1 && link.get("user_id").getAsString().equals(friendId)
                        && link.get("friend_id").getAsString().equals(me)) {
                    link.addProperty("status", 2);
                    return ok(new JsonObject());
                }
            }
            if (WorksApi.friendStatus(me, friendId) == 2) return fail(400, "你们已经是好友");
            return fail(404, "没有该好友请求");
        }
    }

    static synchronized JsonArray friends(String me) {
        JsonArray friends = new JsonArray();
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            if (link.get("status").getAsInt() != 2) continue;
            String other = link.get("user_id").getAsString().equals(me) ? link.get("friend_id").getAsString()
                    : link.get("friend_id").getAsString().equals(me) ? link.get("user_id").getAsString() : null;
            if (other != null && findUser("tid", other) != null) friends.add(WorksApi.reporter(findUser("tid", other)));
        }
        return friends;
    }

    /** One row per person the user has letters with, the newest conversation first. */
    static synchronized JsonArray conversations(String me) {
        Map<String, JsonObject> byPerson = new LinkedHashMap<>();
        for (JsonObject message : newestFirst(data.getAsJsonArray("messages"))) {
            String from = message.get("from").getAsString();
            String to = message.get("to").getAsString();
            if (!from.equals(me) && !to.equals(me)) continue;
            String other = from.equals(me) ? to : from;
            JsonObject row = byPerson.get(other);
            if (row == null) {
                JsonObject person = person(other);
                if (person == null) continue;
                row = WorksApi.shown(person, new String[]{"user_name", "head_img", "company_name", "position"});
                row.addProperty("user_id", other);
                row.addProperty("r_time", message.get("r_time").getAsLong());
                row.addProperty("content", message.get("type").getAsInt() == 2 ? "[图片]" : message.get("content").getAsString());
                row.addProperty("is_read", 1);
                byPerson.put(other, row);
            }
            if (to.equals(me) && message.get("is_read").getAsInt() == 0) row.addProperty("is_read", 0);
        }
        JsonArray rows = new JsonArray();
        for (JsonObject row : byPerson.values()) rows.add(row);
        return rows;
    }

    /** The letters between the two, newest first, flag 1 for the user's own; those to the user become read. */
    static synchronized JsonArray chat(String me, String other) {
        JsonArray chat = new JsonArray();
        for (JsonObject message : newestFirst(data.getAsJsonArray("messages"))) {
            String from = message.get("from").getAsString();
            String to = message.get("to").getAsString();
            if (!(from.equals(me) && to.equals(other) || from.equals(other) && to.equals(me))) continue;
            if (to.equals(me)) message.addProperty("is_read", 1);
            JsonObject shown = WorksApi.shown(message, new String[]{"content", "r_time", "type"});
            shown.addProperty("flag", from.equals(me) ? 1 : 0);
            chat.add(shown);
        }
        return chat;
    }

    /** Text (type 1) or an image url (type 2) to a friend or the secretary; empty content is refused. */
    static synchronized JsonObject send(String me, StubServer.Request r) {
        String friendId = r.get("friend_id", "");
        if (person(friendId) == null) return fail(404, "用户不存在");
        if (!isSecretary(friendId) && WorksApi.friendStatus(me, friendId) != 2) return fail(403, "对方还不是你的好友");
        int type = r.getInt("type", 1);
        if (type != 1 && type != 2) return fail(400, "消息类型错误");
        String content = r.get("content", "").trim();
        if (content.isEmpty()) return fail(400, "消息内容不能为空");
        JsonObject message = new JsonObject();
        message.addProperty("from", me);
        message.addProperty("to", friendId);
        message.addProperty("type", type);
        message.addProperty("content", content);
        message.addProperty("r_time", System.currentTimeMillis() / 1000);
        message.addProperty("is_read", 0);
        data.getAsJsonArray("messages").add(message);
        return ok(new JsonObject());
    }

    /** The user's totals over all logs (in_coin income, out_coin spending) and a page of them, newest first. */
    static synchronized JsonObject coinLogs(String me, StubServer.Request r) {
        int in = 0;
        int out = 0;
        JsonArray logs = new JsonArray();
        for (JsonObject log : newestFirst(data.getAsJsonArray("coinLogs"))) {
            if (!log.get("user_id").getAsString().equals(me)) continue;
            if (log.get("type").getAsInt() == 1) in += log.get("coin").getAsInt();
            else out += log.get("coin").getAsInt();
            log.addProperty("is_read", 1);
            logs.add(WorksApi.shown(log, new String[]{"tid", "r_time", "remark", "type", "coin"}));
        }
        JsonObject body = new JsonObject();
        body.addProperty("in_coin", in);
        body.addProperty("out_coin", out);
        body.add("log_list", page(logs, r));
        return body;
    }

    /** Who sent the user a request still waiting. */
    static List<String> requestsTo(String me) {
        List<String> from = new ArrayList<>();
        for (JsonElement f : data.getAsJsonArray("friendships")) {
            JsonObject link = f.getAsJsonObject();
            if (link.get("status").getAsInt() == 1 && link.get("friend_id").getAsString().equals(me)
                    && findUser("tid", link.get("user_id").getAsString()) != null) {
                from.add(link.get("user_id").getAsString());
            }
        }
        return from;
    }

    /** A seeded user or the secretary, or null. */
    static JsonObject person(String tid) {
        if (isSecretary(tid)) return data.getAsJsonObject("msgSecretary");
        return findUser("tid", tid);
    }

    static boolean isSecretary(String tid) {
        return data.getAsJsonObject("msgSecretary").get("tid").getAsString().equals(tid);
    }

    static JsonObject withStatus(JsonObject person, int status) {
        JsonObject shown = WorksApi.shown(person, new String[]{"tid", "user_name", "company_name", "position", "head_img"});
        shown.addProperty("status", status);
        return shown;
    }

    /** Newest first; of two in the same second, the one added later. */
    static List<JsonObject> newestFirst(JsonArray items) {
        List<JsonObject> sorted = new ArrayList<>();
        for (int i = items.size() - 1; i >= 0; i--) sorted.add(items.get(i).getAsJsonObject());
        sorted.sort((a, b) -> Long.compare(b.get("r_time").getAsLong(), a.get("r_time").getAsLong()));
        return sorted;
    }

    static String tid(JsonObject user) {
        return user.get("tid").getAsString();
    }
}
