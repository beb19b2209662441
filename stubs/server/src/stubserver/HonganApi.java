/*
 * Stand-in for the company risk endpoints of the app's server (ApiUrls.hasUrl, /api/newsapp/):
 * ranking categories and rankings, the risk-news and monitoring feeds (cursor paged), a company's
 * risk page (today's rating, news, bonds, financial charts), company search with a per-user search
 * history, and the per-user watch list (follow, list, pin to top, delete). Replies carry the String
 * code "00000"; other codes are refusals. Seed keys: honganCompanies, honganAlarms,
 * honganRankingCategories, honganFollows and honganSearchHistory (party ids by user tid, first =
 * top / most recent). The watch-list calls need a login (401 without a valid token); the others
 * take the user from their Uid parameter. Also serves the alarm pages and the disclaimer page.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.hongan;
import static stubserver.StubServer.route;
import static stubserver.StubServer.server;
import static stubserver.StubServer.unauthorized;
import static stubserver.StubServer.user;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HonganApi {

    static final String API = "/api/newsapp/";

    static void register() {
        String host = StubServer.address("/");
        for (JsonElement a : data.getAsJsonArray("honganAlarms")) {
            JsonObject alarm = a.getAsJsonObject();
            String url = alarm.get("alarm_url").getAsString();
            if (!url.startsWith("http")) alarm.addProperty("alarm_url", host + url);
        }
        route(API + "queryRankingCategory", r -> {
            JsonArray categories = new JsonArray();
            for (JsonElement c : data.getAsJsonArray("honganRankingCategories")) {
                JsonObject category = c.getAsJsonObject().deepCopy();
                category.addProperty("ranking_num", String.valueOf(ranking(category.get("ranking_category_code").getAsString(), "", "DESC").size()));
                categories.add(category);
            }
            return hongan(categories);
        });
        route(API + "queryRiskRanking", r -> {
            JsonArray rows = new JsonArray();
            String type = r.get("Fina_Risk_Type", "");
            for (JsonObject c : ranking(type, r.get("Trading_Block", ""), r.get("Sort_Type_Value", "DESC"))) {
                JsonObject row = new JsonObject();
                row.add("party_id", c.get("party_id"));
                row.add("sec_short_name", c.get("sec_short_name"));
                row.add("ticker_symbol", c.get("ticker_symbol"));
                row.add("ranking_value", c.getAsJsonObject("risks").getAsJsonObject(type).get("value"));
                rows.add(row);
            }
            return hongan(rows);
        });
        route(API + "queryAlarmNews", r -> {
            List<JsonObject> alarms = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("honganAlarms")) {
                if (inBlock(company(a.getAsJsonObject().get("party_id").getAsInt()), r.get("Trading_Block", ""))) {
                    alarms.add(a.getAsJsonObject());
                }
            }
            return hongan(after(alarms, "party_id", r.get("LastId", ""), r.get("LastTime", ""), r.getInt("Rn", 10)));
        });
        route(API + "queryMonitorInfo", r -> {
            boolean optional = Boolean.parseBoolean(r.get("IsOptional", "false"));
            List<Integer> followed = ids("honganFollows", r.get("Uid", ""));
            String type = r.get("AlarmType", "ALL");
            List<JsonObject> alarms = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("honganAlarms")) {
                JsonObject alarm = a.getAsJsonObject();
                int partyId = alarm.get("party_id").getAsInt();
                if ((type.equals("ALL") || type.equals(alarm.get("alarm_type").getAsString()))
                        && (!optional || followed.contains(partyId))
                        && inBlock(company(partyId), r.get("Trading_Block", ""))) {
                    alarms.add(alarm);
                }
            }
            return hongan(after(alarms, "last_id", r.get("LastId", ""), r.get("LastTime", ""), r.getInt("Rn", 10)));
        });
        route(API + "queryPubSentimentRisk", r -> {
            List<JsonObject> alarms = new ArrayList<>();
            for (JsonElement a : data.getAsJsonArray("honganAlarms")) {
                if (a.getAsJsonObject().get("party_id").getAsString().equals(r.get("Party_Id", ""))) {
                    alarms.add(a.getAsJsonObject());
                }
            }
            alarms.sort((a, b) -> b.get("alarm_date").getAsString().compareTo(a.get("alarm_date").getAsString()));
            JsonArray all = new JsonArray();
            for (JsonObject a : alarms) all.add(news(a));
            JsonObject body = hongan(page(all, r));
            body.addProperty("totalRowsCount", all.size());
            return body;
        });
        route(API + "queryCompTodayRiskPoint", r -> {
            JsonObject c = company(r.getInt("party_id", 0));
            if (c == null) return refusal("企业不存在");
            int partyId = c.get("party_id").getAsInt();
            String uid = r.get("Uid", "");
            if (r.getInt("Search_Flag", 0) == 1 && !uid.isEmpty()) {
                List<Integer> history = ids("honganSearchHistory", uid);
                history.remove(Integer.valueOf(partyId));
                history.add(0, partyId);
                store("honganSearchHistory", uid, history);
            }
            JsonObject point = new JsonObject();
            point.addProperty("party_id", partyId);
            point.add("comp_name", c.get("comp_name"));
            point.add("ticker_symbol", c.get("ticker_symbol"));
            point.addProperty("is_added", ids("honganFollows", uid).contains(partyId));
            point.add("today_risk_evaluation", c.get("today_risk_evaluation"));
            point.add("today_risk_point", c.get("today_risk_point"));
            return hongan(point);
        });
        route(API + "queryCompBondRisk", r -> hongan(page(list(r, "bonds"), r)));
        route(API + "queryCompFinaAbnormal", r -> hongan(page(list(r, "abnormal"), r)));
        route(API + "queryFinaCrisisAndFraud", r -> hongan(list(r, r.get("Fina_Category", "").equals("FRAUD") ? "fraud" : "crisis")));
        route(API + "queryCashOccupation", r -> hongan(list(r, "cash")));
        route(API + "searchComp", r -> {
            String keyword = r.get("KeyWord", "");
            JsonArray found = new JsonArray();
            for (JsonElement e : data.getAsJsonArray("honganCompanies")) {
                JsonObject c = e.getAsJsonObject();
                if (!keyword.isEmpty() && (c.get("sec_short_name").getAsString().contains(keyword)
                        || c.get("party_full_name").getAsString().contains(keyword)
                        || c.get("ticker_symbol").getAsString().contains(keyword))) {
                    JsonObject row = new JsonObject();
                    for (String field : new String[]{"party_id", "party_full_name", "sec_short_name", "ticker_symbol"}) {
                        row.add(field, c.get(field));
                    }
                    found.add(row);
                }
            }
            return hongan(found);
        });
        route(API + "queryCompSearchHistory", r -> {
            String uid = r.get("Uid", "");
            return hongan(optionalRows(ids("honganSearchHistory", uid), ids("honganFollows", uid)));
        });
        route(API + "clearCompSearchHistory", r -> {
            String uid = r.get("Uid", "");
            if (!uid.isEmpty()) store("honganSearchHistory", uid, new ArrayList<>());
            return hongan(null);
        });
        route(API + "concernComp", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            JsonObject c = company(r.getInt("PARTY_ID", 0));
            if (c == null) return refusal("企业不存在");
            String tid = user.get("tid").getAsString();
            List<Integer> followed = ids("honganFollows", tid);
            if (!followed.contains(c.get("party_id").getAsInt())) {
                followed.add(0, c.get("party_id").getAsInt());
                store("honganFollows", tid, followed);
            }
            return hongan(null);
        });
        route(API + "queryCompListUserConcern", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            List<Integer> followed = ids("honganFollows", user.get("tid").getAsString());
            return hongan(page(optionalRows(followed, followed), r));
        });
        route(API + "topCompUserConcern", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            String tid = user.get("tid").getAsString();
            List<Integer> followed = ids("honganFollows", tid);
            Integer partyId = r.getInt("Party_Id", 0);
            if (!followed.remove(partyId)) return refusal("未关注该企业");
            followed.add(0, partyId);
            store("honganFollows", tid, followed);
            return hongan(null);
        });
        route(API + "deleteCompUserConcern", r -> {
            JsonObject user = user(r);
            if (user == null) return unauthorized();
            String tid = user.get("tid").getAsString();
            List<Integer> followed = ids("honganFollows", tid);
            if (!followed.remove(Integer.valueOf(r.getInt("Party_Id", 0)))) return refusal("未关注该企业");
            store("honganFollows", tid, followed);
            return hongan(null);
        });
        htmlPage("/hongan_disclaimer.html", "红岸免责说明", "本页面的风险提示由系统根据公开信息生成，仅供参考，不构成投资建议。");
        server.createContext("/hongan/alarm/", ex -> {
            String path = ex.getRequestURI().getPath();
            String id = path.substring(path.lastIndexOf('/') + 1).replace(".html", "");
            String title = null;
            for (JsonElement a : data.getAsJsonArray("honganAlarms")) {
                if (a.getAsJsonObject().get("last_id").getAsString().equals(id)) title = a.getAsJsonObject().get("alarm_title").getAsString();
            }
            html(ex, title == null ? 404 : 200, title == null ? "未找到" : title, title == null ? "" : title);
        });
    }

    /** A refusal in these endpoints' style: a code other than "00000". */
    static JsonObject refusal(String msg) {
        JsonObject body = new JsonObject();
        body.addProperty("code", "10001");
        body.addProperty("msg", msg);
        return body;
    }

    static JsonObject company(int partyId) {
        for (JsonElement c : data.getAsJsonArray("honganCompanies")) {
            if (c.getAsJsonObject().get("party_id").getAsInt() == partyId) return c.getAsJsonObject();
        }
        return null;
    }

    /** An empty block means every block. */
    static boolean inBlock(JsonObject company, String block) {
        return block.isEmpty() || company.getAsJsonArray("blocks").contains(new JsonPrimitive(block));
    }

    /** Up to 20 companies of the block ordered by their rank in the risk type, DESC or ASC. */
    static List<JsonObject> ranking(String type, String block, String order) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("honganCompanies")) {
            JsonObject c = e.getAsJsonObject();
            if (c.getAsJsonObject("risks").has(type) && inBlock(c, block)) rows.add(c);
        }
        rows.sort((a, b) -> Double.compare(rank(a, type), rank(b, type)) * (order.equalsIgnoreCase("ASC") ? 1 : -1));
        return rows.subList(0, Math.min(20, rows.size()));
    }

    static double rank(JsonObject company, String type) {
        return company.getAsJsonObject("risks").getAsJsonObject(type).get("rank").getAsDouble();
    }

    /**
     * Newest first (by alarm_date, then the cursor field); with a cursor, only the alarms that come
     * after (lastTime, lastId) in that order. An empty lastId starts from the newest.
     */
    static JsonArray after(List<JsonObject> alarms, String idField, String lastId, String lastTime, int count) {
        alarms.sort((a, b) -> {
            int byDate = b.get("alarm_date").getAsString().compareTo(a.get("alarm_date").getAsString());
            return byDate != 0 ? byDate : b.get(idField).getAsString().compareTo(a.get(idField).getAsString());
        });
        JsonArray page = new JsonArray();
        for (JsonObject a : alarms) {
            if (!lastId.isEmpty()) {
                int byDate = a.get("alarm_date").getAsString().compareTo(lastTime);
                if (byDate > 0 || (byDate == 0 && a.get(idField).getAsString().compareTo(lastId) >= 0)) continue;
            }
            if (page.size() == count) break;
            page.add(news(a));
        }
        return page;
    }

    /** An alarm as the news rows read it: with its company's name, scores and rating. */
    static JsonObject news(JsonObject alarm) {
        JsonObject row = alarm.deepCopy();
        JsonObject c = company(alarm.get("party_id").getAsInt());
        for (String field : new String[]{"sec_short_name", "default_risk_score", "fina_risk_score", "pub_senti_risk_score", "new_rating"}) {
            row.add(field, c.get(field));
        }
        return row;
    }

    /** One of a company's lists (Party_Id), empty for an unknown company. */
    static JsonArray list(StubServer.Request r, String key) {
        JsonObject c = company(r.getInt("Party_Id", 0));
        return c == null ? new JsonArray() : c.getAsJsonArray(key);
    }

    /** The page that PageNo and PageSize (1-based, 10 by default) select. */
    static JsonArray page(JsonArray all, StubServer.Request r) {
        int size = r.getInt("PageSize", 10);
        int from = (r.getInt("PageNo", 1) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = Math.max(0, from); i < Math.min(all.size(), from + size); i++) page.add(all.get(i));
        return page;
    }

    /** Companies as the watch list and the search history read them. */
    static JsonArray optionalRows(List<Integer> partyIds, List<Integer> followed) {
        JsonArray rows = new JsonArray();
        for (Integer partyId : partyIds) {
            JsonObject c = company(partyId);
            JsonObject row = new JsonObject();
            for (String field : new String[]{"party_id", "comp_name", "party_full_name", "ticker_symbol"}) {
                row.add(field, c.get(field));
            }
            row.addProperty("is_added", followed.contains(partyId));
            rows.add(row);
        }
        return rows;
    }

    /** A user's party ids under the seed key (a copy; store writes it back). */
    static synchronized List<Integer> ids(String key, String tid) {
        List<Integer> ids = new ArrayList<>();
        JsonArray stored = data.getAsJsonObject(key).getAsJsonArray(tid);
        if (stored != null) {
            for (JsonElement e : stored) ids.add(e.getAsInt());
        }
        return ids;
    }

    static synchronized void store(String key, String tid, List<Integer> ids) {
        JsonArray stored = new JsonArray();
        for (Integer id : ids) stored.add(id);
        data.getAsJsonObject(key).add(tid, stored);
    }

    static void htmlPage(String path, String title, String text) {
        server.createContext(path, ex -> html(ex, 200, title, text));
    }

    static void html(com.sun.net.httpserver.HttpExchange ex, int status, String title, String text) throws java.io.IOException {
        byte[] bytes = ("<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title
                + "</h3><p>" + text + "</p></body></html>").getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
