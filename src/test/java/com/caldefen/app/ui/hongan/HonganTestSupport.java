package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import app.prefs.UserPrefs;

import com.caldefen.app.util.ActivityNavigator;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** What the section's tests share: the stub server's data, a login, and opening screens as the app does. */
class HonganTestSupport {

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Logs the seeded user in as the login screen leaves it: token and uid in the prefs. */
    static void login(String tid) {
        UserPrefs prefs = new UserPrefs(RuntimeEnvironment.getApplication());
        prefs.setToken(StubServer.login(StubServer.findUser("tid", tid)));
        prefs.setUid(tid);
    }

    /** Resets a user's watch list or search history on the server to these party ids. */
    static void seed(String key, String tid, Integer... partyIds) {
        JsonArray ids = new JsonArray();
        for (Integer id : partyIds) ids.add(id);
        StubServer.data.getAsJsonObject(key).add(tid, ids);
    }

    static List<Integer> stored(String key, String tid) {
        List<Integer> ids = new ArrayList<>();
        JsonArray stored = StubServer.data.getAsJsonObject(key).getAsJsonArray(tid);
        if (stored != null) for (JsonElement e : stored) ids.add(e.getAsInt());
        return ids;
    }

    static JsonObject company(int partyId) {
        for (JsonElement c : StubServer.data.getAsJsonArray("honganCompanies")) {
            if (c.getAsJsonObject().get("party_id").getAsInt() == partyId) return c.getAsJsonObject();
        }
        return null;
    }

    /** The section's host, opened with the intent ActivityNavigator builds (as the workstation menu does). */
    static HonganTabHostFragmentActivity openHost() throws InterruptedException {
        Activity menu = Robolectric.buildActivity(Activity.class).setup().get();
        ActivityNavigator.startActivity(menu, HonganTabHostFragmentActivity.class);
        HonganTabHostFragmentActivity host = next(menu, HonganTabHostFragmentActivity.class);
        // The block picker lists the trading blocks the host fetches.
        waitFor(() -> new UserPrefs(host).getTradingBlocks().size() == StubServer.data.getAsJsonArray("tradingBlocks").size());
        return host;
    }

    /** The screen the activity started last, built from the intent it used. */
    static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(expected.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    static Intent nextIntent(Activity from) {
        return shadowOf(from).getNextStartedActivity();
    }
}
