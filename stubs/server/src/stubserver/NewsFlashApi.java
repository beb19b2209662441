/*
 * Stand-in for the app server's news-flash, draft and comment endpoints (part of the HTTP API in
 * app.api.ApiUrls): newsflashs, newsdrafts, their details, the four comment lists and the four
 * add-comment calls (flash 1, deep news 2, study 3, draft 4), and the share counters newsflash_share,
 * newsdraft_share and deepnews_share. Flashes and drafts are seed.json's "newsFlashs" and "newsDrafts";
 * comments are kept in its "comments" object by type and item id, newest first. The articles' images
 * and the share QR code are served as small PNGs.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;
import static stubserver.StubServer.servePng;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class NewsFlashApi {

    /** The seed key of each comment type's items: 1 flash, 2 deep news, 3 study, 4 draft. */
    static final String[] ITEM_KEYS = {null, "newsFlashs", "deepNews", "studyNews", "newsDrafts"};
    /** The belong value related news carry for each type (study news are not related). */
    static final int[] BELONG = {0, 1, 2, 0, 3};
    static int commentCount;

    static void register() {
        String host = StubServer.address("/");
        for (int type : new int[]{1, 4}) {
            for (JsonElement item : items(type)) {
                JsonArray images = item.getAsJsonObject().getAsJsonArray("img_list");
                for (int i = 0; images != null && i < images.size(); i++) {
                    if (!images.get(i).getAsString().startsWith("http")) {
                        images.set(i, new com.google.gson.JsonPrimitive(host + images.get(i).getAsString()));
                    }
                }
            }
        }
        route("/api/v1/newsflashs", r -> ok(page(newestFirst(items(1)), r)));
        route("/api/v1/newsdrafts", r -> ok(page(newestFirst(items(4)), r)));
        route("/api/v1/newsflash/detail", r -> detail(1, r.get("id", "")));
        route("/api/v1/newsdraft/detail", r -> detail(4, r.get("id", "")));

        String[] lists = {null, "newsflash/comments", "deepnews/comments", "studynews/comments", "newsdraft/comments"};
        String[] adds = {null, "add_newsflash_comment", "add_deepnews_comment", "add_study_news_comment", "add_newsdraft_comment"};
        for (int t = 1; t <= 4; t++) {
            final int type = t;
            route("/api/v1/" + lists[type], r -> {
                String id = r.get("id", "");
                return find(type, id) == null ? fail(404, "新闻不存在") : ok(page(comments(type, id), r));
            });
            route("/api/v1/" + adds[type], r -> addComment(type, r));
        }

        route("/api/v1/newsflash_share", r -> share(1, r.get("id", "")));
        route("/api/v1/deepnews_share", r -> share(2, r.get("id", "")));
        route("/api/v1/newsdraft_share", r -> share(4, r.get("id", "")));

        servePng("/images/", new Color(0x9EB8D9), 120, 80);
        servePng("/qr_code.png", new Color(0x333333), 120, 80);
    }

    /** The seeded items of a comment type; empty when that area seeded none. */
    static JsonArray items(int type) {
        return data.has(ITEM_KEYS[type]) ? data.getAsJsonArray(ITEM_KEYS[type]) : new JsonArray();
    }

    /** The item of that type with this tid (or id), or null. */
    static JsonObject find(int type, String id) {
        for (JsonElement e : items(type)) {
            JsonObject item = e.getAsJsonObject();
            if (id.equals(string(item, "tid")) || id.equals(string(item, "id"))) return item;
        }
        return null;
    }

    static String string(JsonObject item, String field) {
        JsonElement value = item.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    static JsonArray newestFirst(JsonArray all) {
        List<JsonElement> list = new ArrayList<>();
        all.forEach(list::add);
        list.sort(Comparator.comparingLong((JsonElement e) -> e.getAsJsonObject().get("r_time").getAsLong()).reversed());
        JsonArray sorted = new JsonArray();
        list.forEach(sorted::add);
        return sorted;
    }

    /**
     * An item's detail: the item (its read count raised) with related news (titled items sharing a
     * label), its experts and the first page of its comments.
     */
    static JsonObject detail(int type, String id) {
        JsonObject item = find(type, id);
        if (item == null) return fail(404, "新闻不存在");
        item.addProperty("view_num", item.get("view_num").getAsInt() + 1);
        JsonObject detail = item.deepCopy();
        JsonArray related = new JsonArray();
        for (int t = 1; t <= 4 && related.size() < 3; t++) {
            if (BELONG[t] == 0) continue;
            for (JsonElement e : newestFirst(items(t))) {
                JsonObject other = e.getAsJsonObject();
                if (related.size() < 3 && other != item && sharesLabel(item, other) && !"".equals(string(other, "title"))) {
                    JsonObject copy = other.deepCopy();
                    copy.addProperty("belong", BELONG[t]);
                    related.add(copy);
                }
            }
        }
        detail.add("news_list", related);
        if (!detail.has("expert_list")) detail.add("expert_list", new JsonArray());
        JsonArray firstComments = new JsonArray();
        JsonArray all = comments(type, id);
        for (int i = 0; i < Math.min(10, all.size()); i++) firstComments.add(all.get(i));
        detail.add("comment_list", firstComments);
        return ok(detail);
    }

    static boolean sharesLabel(JsonObject a, JsonObject b) {
        if (!a.has("labels") || !b.has("labels")) return false;
        for (JsonElement la : a.getAsJsonArray("labels")) {
            for (JsonElement lb : b.getAsJsonArray("labels")) {
                if (string(la.getAsJsonObject(), "tid").equals(string(lb.getAsJsonObject(), "tid"))) return true;
            }
        }
        return false;
    }

    /** The stored comments of one item, newest first (the list is kept, so adding to it stores). */
    public static JsonArray comments(int type, String id) {
        if (!data.has("comments")) data.add("comments", new JsonObject());
        JsonObject byType = data.getAsJsonObject("comments");
        if (!byType.has(String.valueOf(type))) byType.add(String.valueOf(type), new JsonObject());
        JsonObject byId = byType.getAsJsonObject(String.valueOf(type));
        if (!byId.has(id)) byId.add(id, new JsonArray());
        return byId.getAsJsonArray(id);
    }

    /** Needs a login; stores the comment with the user's name and company and counts it on the item. */
    static synchronized JsonObject addComment(int type, StubServer.Request r) {
        JsonObject user = user(r);
        if (user == null) return unauthorized();
        String id = r.get(type == 3 ? "study_news_id" : "news_id", "");
        String content = r.get("content", "").trim();
        JsonObject item = find(type, id);
        if (item == null) return fail(404, "新闻不存在");
        if (content.isEmpty()) return fail(400, "评论内容不能为空");
        JsonObject comment = new JsonObject();
        comment.addProperty("tid", "c-new-" + (++commentCount));
        comment.addProperty("r_time", System.currentTimeMillis() / 1000);
        comment.addProperty("content", content);
        for (String field : new String[]{"user_name", "head_img", "company_name", "position"}) {
            comment.addProperty(field, string(user, field));
        }
        JsonArray list = comments(type, id);
        JsonArray updated = new JsonArray();
        updated.add(comment);
        updated.addAll(list);
        while (list.size() > 0) list.remove(0);
        list.addAll(updated);
        int count = item.has("comment_num") ? item.get("comment_num").getAsInt() : 0;
        item.addProperty("comment_num", count + 1);
        return ok(comment);
    }

    /** Counts a share on the item. */
    static synchronized JsonObject share(int type, String id) {
        JsonObject item = find(type, id);
        if (item == null) return fail(404, "新闻不存在");
        int count = item.has("share_num") ? item.get("share_num").getAsInt() : 0;
        item.addProperty("share_num", count + 1);
        return ok(new JsonObject());
    }

}
