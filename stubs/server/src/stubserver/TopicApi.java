/*
 * Stand-in for the app server's topic and search endpoints (part of the HTTP API in app.api.ApiUrls):
 * my_news_topics, hot_news_topics, news_topics, cancel_focus_topic, topic_news_list, search_keys and
 * search_all. Topics are seed.json's "topics", hot words its "searchKeys"; the articles of a topic and
 * the search results come from the other areas' seeded flashes, drafts, deep news and study news
 * (newest first; an article's text is its abstract where it has one). Topic images are served by
 * NewsFlashApi's /images/. A user's followed topics are the tids in their user object's "focus_topics".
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

public class TopicApi {

    /** The seeded article lists a topic's page and the search read: seed key, belong, search type. */
    static final String[] ARTICLE_KEYS = {"newsFlashs", "deepNews", "newsDrafts", "studyNews"};
    static final int[] BELONG = {1, 2, 3, 0};
    static final String[] LIST_NAMES = {"news_flash", "deep_news", "news_draft", "study_news"};
    static final int[] SEARCH_TYPES = {1, 2, 5, 3};
    /** How many of each kind the search's first screen shows (its "view all" opens the rest). */
    static final int SEARCH_PREVIEW = 3;

    static void register() {
        String host = StubServer.address("/");
        for (JsonElement t : topics()) {
            String image = t.getAsJsonObject().get("head_img").getAsString();
            if (!image.isEmpty() && !image.startsWith("http")) t.getAsJsonObject().addProperty("head_img", host + image);
        }
        route("/api/v1/my_news_topics", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonArray mine = new JsonArray();
            for (JsonElement t : topics()) {
                if (followed(user).contains(t.getAsJsonObject().get("tid"))) mine.add(t);
            }
            return ok(page(mine, r));
        });
        route("/api/v1/hot_news_topics", r -> {
            JsonArray hot = new JsonArray();
            for (JsonElement t : topics()) {
                if (t.getAsJsonObject().get("is_hot").getAsInt() == 1) hot.add(t);
            }
            return ok(page(hot, r));
        });
        route("/api/v1/news_topics", r -> ok(page(matchingTopics(r.get("search", "")), r)));
        route("/api/v1/cancel_focus_topic", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonObject topic = topic(r.get("topic_id", ""));
            if (topic == null) return fail(404, "话题不存在");
            if (followed(user).remove(topic.get("tid"))) {
                topic.addProperty("focus_num", Math.max(0, topic.get("focus_num").getAsInt() - 1));
            }
            return ok(new JsonObject());
        });
        route("/api/v1/topic_news_list", r -> {
            JsonObject topic = topic(r.get("topic_id", ""));
            if (topic == null) return fail(404, "话题不存在");
            JsonArray list = new JsonArray();
            for (int k = 0; k < ARTICLE_KEYS.length; k++) {
                if (BELONG[k] == 0) continue;
                for (JsonElement a : articles(k)) {
                    if (hasLabel(a.getAsJsonObject(), topic)) list.add(listed(a.getAsJsonObject(), BELONG[k]));
                }
            }
            JsonObject body = ok(page(NewsFlashApi.newestFirst(list), r));
            // The follower count comes with the page as data_ext.
            body.addProperty("data_ext", topic.get("focus_num").getAsInt());
            return body;
        });
        route("/api/v1/search_keys", r -> ok(data.get("searchKeys")));
        route("/api/v1/search_all", r -> {
            String keyword = r.get("search", "");
            int type = r.getInt("type", 0);
            JsonObject result = new JsonObject();
            for (int k = 0; k < ARTICLE_KEYS.length; k++) {
                if (type != 0 && type != SEARCH_TYPES[k]) continue;
                JsonArray found = new JsonArray();
                for (JsonElement a : NewsFlashApi.newestFirst(articles(k))) {
                    JsonObject article = listed(a.getAsJsonObject(), BELONG[k]);
                    if (contains(article, "title", keyword) || contains(article, "content", keyword)) found.add(article);
                }
                result.add(LIST_NAMES[k] + "_list", type == 0 ? first(found) : page(found, r));
                result.addProperty(LIST_NAMES[k] + "_num", found.size());
            }
            if (type == 0 || type == 4) {
                JsonArray found = matchingTopics(keyword);
                result.add("news_topic_list", type == 0 ? first(found) : page(found, r));
                result.addProperty("news_topic_num", found.size());
            }
            return ok(result);
        });
    }

    static JsonArray topics() {
        return data.getAsJsonArray("topics");
    }

    /** The topic with this tid, or with this id; null if none. */
    static JsonObject topic(String topicId) {
        for (JsonElement t : topics()) {
            JsonObject topic = t.getAsJsonObject();
            if (topic.get("tid").getAsString().equals(topicId) || topic.get("id").getAsString().equals(topicId)) {
                return topic;
            }
        }
        return null;
    }

    /** The tids of the topics the user follows (kept in the user object). */
    static JsonArray followed(JsonObject user) {
        if (!user.has("focus_topics")) user.add("focus_topics", new JsonArray());
        return user.getAsJsonArray("focus_topics");
    }

    static JsonArray matchingTopics(String keyword) {
        JsonArray found = new JsonArray();
        for (JsonElement t : topics()) {
            if (contains(t.getAsJsonObject(), "name", keyword)) found.add(t);
        }
        return found;
    }

    static JsonArray articles(int k) {
        return data.has(ARTICLE_KEYS[k]) ? data.getAsJsonArray(ARTICLE_KEYS[k]) : new JsonArray();
    }

    static boolean hasLabel(JsonObject article, JsonObject topic) {
        if (!article.has("labels") || !article.get("labels").isJsonArray()) return false;
        for (JsonElement l : article.getAsJsonArray("labels")) {
            JsonElement tid = l.getAsJsonObject().get("tid");
            if (tid != null && tid.getAsString().equals(topic.get("tid").getAsString())) return true;
        }
        return false;
    }

    static boolean contains(JsonObject item, String field, String keyword) {
        JsonElement value = item.get(field);
        return value != null && !value.isJsonNull() && value.getAsString().contains(keyword);
    }

    /** The article as lists carry it: its belong, and its abstract as the text where it has one. */
    static JsonObject listed(JsonObject article, int belong) {
        JsonObject copy = article.deepCopy();
        if (belong != 0) copy.addProperty("belong", belong);
        if (article.has("abstract_info")) copy.add("content", article.get("abstract_info"));
        return copy;
    }

    static JsonArray first(JsonArray all) {
        JsonArray first = new JsonArray();
        for (int i = 0; i < Math.min(SEARCH_PREVIEW, all.size()); i++) first.add(all.get(i));
        return first;
    }
}
