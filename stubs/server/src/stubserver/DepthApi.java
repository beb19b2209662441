/*
 * Stand-in for the app server's in-depth news and study endpoints (part of the HTTP API in
 * app.api.ApiUrls): deepnews_banners, deepnews, deepnews/detail, studynews_banners, studynews,
 * studynews/detail, and focus_topic (following a topic; cancel_focus_topic is TopicApi's).
 * Articles are seed.json's "deepNews" and "studyNews", banners its "deepNewsBanners" and
 * "studyNewsBanners"; a deep article with "top_news" heads a top group of its category. Comments and
 * share counts are NewsFlashApi's; a user's followed topics are kept as TopicApi keeps them.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

public class DepthApi {

    static void register() {
        // Seeded image, video and body addresses are relative to this server.
        String host = StubServer.address("/");
        for (String key : new String[]{"deepNews", "studyNews", "deepNewsBanners", "studyNewsBanners"}) {
            for (JsonElement e : data.getAsJsonArray(key)) {
                JsonObject item = e.getAsJsonObject();
                for (String field : new String[]{"cover_img", "img", "video_url"}) {
                    String value = NewsFlashApi.string(item, field);
                    if (value != null && !value.isEmpty() && !value.startsWith("http")) {
                        item.addProperty(field, host + value.replace("{host}", ""));
                    }
                }
                if (item.has("content")) {
                    item.addProperty("content", item.get("content").getAsString().replace("{host}", host));
                }
            }
        }

        route("/api/v1/deepnews_banners", r -> ok(ofType(data.getAsJsonArray("deepNewsBanners"), r.getInt("type", 1))));
        route("/api/v1/deepnews", r -> {
            JsonArray all = NewsFlashApi.newestFirst(ofType(data.getAsJsonArray("deepNews"), r.getInt("type", 1)));
            JsonArray tops = new JsonArray();
            if (r.getInt("page_num", 1) == 1) {
                for (JsonElement e : all) {
                    if (e.getAsJsonObject().has("top_news")) tops.add(topGroup(e.getAsJsonObject()));
                }
            }
            JsonObject result = new JsonObject();
            result.add("top_list", tops);
            result.add("deepnews_list", page(all, r));
            return ok(result);
        });
        route("/api/v1/deepnews/detail", r -> NewsFlashApi.detail(2, r.get("id", "")));

        route("/api/v1/studynews_banners", r -> ok(data.getAsJsonArray("studyNewsBanners")));
        route("/api/v1/studynews", r -> ok(page(NewsFlashApi.newestFirst(data.getAsJsonArray("studyNews")), r)));
        route("/api/v1/studynews/detail", r -> {
            JsonObject item = NewsFlashApi.find(3, r.get("id", ""));
            if (item == null) return fail(404, "新闻不存在");
            item.addProperty("view_num", item.get("view_num").getAsInt() + 1);
            return ok(item);
        });

        route("/api/v1/focus_topic", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonObject topic = TopicApi.topic(r.get("topic_id", ""));
            if (topic == null) return fail(404, "话题不存在");
            synchronized (DepthApi.class) {
                if (!TopicApi.followed(user).contains(topic.get("tid"))) {
                    TopicApi.followed(user).add(topic.get("tid"));
                    topic.addProperty("focus_num", topic.get("focus_num").getAsInt() + 1);
                }
            }
            return ok(new JsonObject());
        });
    }

    static JsonArray ofType(JsonArray all, int type) {
        JsonArray found = new JsonArray();
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) found.add(e);
        }
        return found;
    }

    /** A top group: the heading article with its child articles as news_list. */
    static JsonObject topGroup(JsonObject head) {
        JsonObject group = head.deepCopy();
        JsonArray children = new JsonArray();
        for (JsonElement id : head.getAsJsonArray("top_news")) {
            JsonObject child = NewsFlashApi.find(2, id.getAsString()).deepCopy();
            child.addProperty("belong", 2);
            children.add(child);
        }
        group.add("news_list", children);
        return group;
    }
}
