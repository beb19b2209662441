/*
 * Drives the app's launch path under Robolectric. The splash screen hands over only after a delay:
 * to the guide pages on a first start, and straight to the main tab screen on later starts. The
 * first-start test also checks the trading blocks loaded into the shared session, and that
 * finishing the guide clears the first-login flag.
 */
package com.caldefen.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.viewpager.widget.ViewPager;

import app.prefs.UserPrefs;

import com.caldefen.app.ui.TabHostFragmentActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    /**
     * Nothing is started while the splash screen is set up. Only after the main looper has
     * advanced two seconds has the splash finished and queued the next screen, and that screen's
     * intent is returned for the caller to check or launch.
     */
    static Intent afterSplash() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertNull(shadowOf(splash).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        return shadowOf(splash).getNextStartedActivity();
    }

    @Test
    public void firstStartFetchesTradingBlocksAndShowsTheGuideThenTheMainScreen() throws Exception {
        UserPrefs prefs = BaseApplication.session;
        // The session's trading-block list fills asynchronously, so the test waits until all eight
        // blocks are in before it checks the first block's code.
        waitFor(() -> prefs.getTradingBlocks().size() == 8);
        assertEquals("801010", prefs.getTradingBlocks().get(0).Type_Code);

        Intent next = afterSplash();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, next).setup().get();
        ViewPager pager = guide.findViewById(R.id.viewpager);
        assertEquals(2, pager.getAdapter().getCount());
        // The first page's image is clicked while the pager shows the second page, and it starts
        // nothing; only the second page's image opens the main screen.
        pager.setCurrentItem(1);
        guide.pagerAdapter.images.get(0).performClick();
        assertNull(shadowOf(guide).getNextStartedActivity());
        guide.pagerAdapter.images.get(1).performClick();
        assertEquals(TabHostFragmentActivity.class.getName(),
                shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        // The flag is read through a new UserPrefs instance, not through the shared session
        // object.
        assertFalse(new UserPrefs(RuntimeEnvironment.getApplication()).isFirstLogin());
    }

    @Test
    public void laterStartGoesStraightToTheMainScreen() {
        new UserPrefs(RuntimeEnvironment.getApplication()).setFirstLoginFlag(false);
        Intent next = afterSplash();
        assertEquals(TabHostFragmentActivity.class.getName(), next.getComponent().getClassName());
        Robolectric.buildActivity(TabHostFragmentActivity.class, next).setup();
    }
}
