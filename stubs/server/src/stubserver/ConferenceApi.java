/*
 * Stand-in for the app server's press-conference endpoints (part of the HTTP API in app.api.ApiUrls):
 * newsconferences (banners, online and upcoming), history_newsconferences (ended, paged),
 * newsconference/detail, newsconference_days (the days in a date range that have conferences) and
 * day_newsconferences. Conferences are seed.json's "newsConferences": type 1 online, 2 upcoming,
 * 3 ended. Each is dated relative to the day the server starts ("day_offset" days away, at "clock"),
 * so the calendar always has conferences around the current month; a conference's news items are
 * dated "minute" minutes after its start. Their pictures (seeded as bare names) are served under
 * /conferences/.
 */
package stubserver;

import static stubserver.StubServer.data;
import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.page;
import static stubserver.StubServer.route;
import static stubserver.StubServer.servePng;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.awt.Color;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

public class ConferenceApi {

    static final String[] SUMMARY_FIELDS = {"tid", "title", "remark", "cover_img", "type", "r_time"};

    static void register() {
        LocalDate today = LocalDate.now();
        String pictures = StubServer.address("/conferences/");
        for (JsonElement e : conferences()) {
            JsonObject c = e.getAsJsonObject();
            c.addProperty("cover_img", pictures + c.get("cover_img").getAsString());
            long start = today.plusDays(c.get("day_offset").getAsInt())
                    .atTime(LocalTime.parse(c.get("clock").getAsString()))
                    .atZone(ZoneId.systemDefault()).toEpochSecond();
            c.addProperty("r_time", start);
            for (JsonElement n : c.getAsJsonArray("news_list")) {
                JsonObject item = n.getAsJsonObject();
                item.addProperty("r_time", start + item.get("minute").getAsInt() * 60L);
                JsonArray images = item.getAsJsonArray("img_list");
                for (int i = 0; images != null && i < images.size(); i++) {
                    images.set(i, new JsonPrimitive(pictures + images.get(i).getAsString()));
                }
            }
        }

        route("/api/v1/newsconferences", r -> {
            JsonArray banners = new JsonArray();
            for (JsonElement e : conferences()) {
                JsonObject c = e.getAsJsonObject();
                if (c.get("banner").getAsInt() == 1) {
                    JsonObject banner = new JsonObject();
                    banner.add("news_id", c.get("tid"));
                    banner.add("img", c.get("cover_img"));
                    banner.add("title", c.get("title"));
                    banners.add(banner);
                }
            }
            JsonObject result = new JsonObject();
            result.add("banner_list", banners);
            result.add("online_newsconference", ofType(1, false));
            result.add("soon_newsconference", ofType(2, false));
            return ok(result);
        });
        route("/api/v1/history_newsconferences", r -> ok(page(ofType(3, true), r)));
        route("/api/v1/newsconference/detail", r -> {
            for (JsonElement e : conferences()) {
                if (e.getAsJsonObject().get("tid").getAsString().equals(r.get("id", ""))) return ok(e);
            }
            return fail(404, "发布会不存在");
        });
        route("/api/v1/newsconference_days", r -> {
            LocalDate begin;
            LocalDate end;
            try {
                begin = LocalDate.parse(r.get("begin_date", ""));
                end = LocalDate.parse(r.get("end_date", ""));
            } catch (DateTimeParseException ex) {
                return fail(400, "日期格式错误");
            }
            TreeSet<String> days = new TreeSet<>();
            for (JsonElement e : conferences()) {
                LocalDate day = day(e.getAsJsonObject());
                if (!day.isBefore(begin) && !day.isAfter(end)) days.add(day.toString());
            }
            JsonArray result = new JsonArray();
            for (String day : days) result.add(day);
            return ok(result);
        });
        route("/api/v1/day_newsconferences", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonElement e : conferences()) {
                if (day(e.getAsJsonObject()).toString().equals(r.get("day", ""))) found.add(summary(e.getAsJsonObject()));
            }
            found.sort((a, b) -> Long.compare(a.get("r_time").getAsLong(), b.get("r_time").getAsLong()));
            JsonArray result = new JsonArray();
            for (JsonObject c : found) result.add(c);
            return ok(result);
        });
        servePng("/conferences/", new Color(0xD9A66C), 120, 80);
    }

    static JsonArray conferences() {
        return data.getAsJsonArray("newsConferences");
    }

    static LocalDate day(JsonObject conference) {
        return java.time.Instant.ofEpochSecond(conference.get("r_time").getAsLong())
                .atZone(ZoneId.systemDefault()).toLocalDate();
    }

    /** The conferences of the type as list items, by start time (latest first when newestFirst). */
    static JsonArray ofType(int type, boolean newestFirst) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : conferences()) {
            if (e.getAsJsonObject().get("type").getAsInt() == type) found.add(summary(e.getAsJsonObject()));
        }
        found.sort((a, b) -> (newestFirst ? -1 : 1) * Long.compare(a.get("r_time").getAsLong(), b.get("r_time").getAsLong()));
        JsonArray result = new JsonArray();
        for (JsonObject c : found) result.add(c);
        return result;
    }

    static JsonObject summary(JsonObject conference) {
        JsonObject item = new JsonObject();
        for (String field : SUMMARY_FIELDS) item.add(field, conference.get(field));
        return item;
    }
}
