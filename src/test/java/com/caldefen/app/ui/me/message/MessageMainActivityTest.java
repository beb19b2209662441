/*
 * Tests the message hub screen, whose three entries show a hot or plain left icon depending on
 * whether something waits for the user. It also checks that each entry opens its own list screen.
 * The test seeds a friend request, a private letter and a coin log, then compares icon resource
 * ids. It reads the coin notices in a separate activity and pauses and resumes the hub to make it
 * refresh. After that only the coin entry's icon should change.
 */
package com.caldefen.app.ui.me.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MessageMainActivityTest extends AppTestSupport {

    static int icon(TextView entry) {
        // Index 0 of the compound drawables is the left one; the shadow reports which resource it
        // was inflated from.
        return shadowOf(entry.getCompoundDrawables()[0]).getCreatedFromResId();
    }

    static String opened(MessageMainActivity main, TextView entry) {
        entry.performClick();
        // getNextStartedActivity removes the intent it returns, so each call sees only the screen
        // opened by this click.
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void entriesShowHotWhileSomethingWaitsOpenTheirListsAndCoolOnceRead() throws Exception {
        String me = newUser("周记者", 1);
        String other = newUser("吴编辑", 1);
        link(other, me, 1);
        letter(other, me, "你好", 1717000000);
        coinLog(me, 1, 5, "分享资讯", 1717000000);
        login("tid", me);
        ActivityController<MessageMainActivity> controller = Robolectric.buildActivity(MessageMainActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), MessageMainActivity.class)).setup();
        MessageMainActivity main = controller.get();
        // Icons are compared with literal resource ids here and below, and with the hot drawable
        // for the letter entry.
        waitFor(() -> icon(main.friendVerifyText) == 2131230949);
        assertEquals(R.drawable.noticeicon_hot, icon(main.friendPrivateLetterText));
        assertEquals(2131230947, icon(main.lanjinCoinText));

        assertEquals(FriendNoticeListActivity.class.getName(), opened(main, main.friendVerifyText));
        assertEquals(FriendChatListActivity.class.getName(), opened(main, main.friendPrivateLetterText));
        assertEquals(CurrencyNoticeActivity.class.getName(), opened(main, main.lanjinCoinText));

        // Reading the coin notices and coming back turns only the coin icon plain.
        CurrencyNoticeActivity coins = Robolectric.buildActivity(CurrencyNoticeActivity.class,
                new Intent(main, CurrencyNoticeActivity.class)).setup().get();
        waitFor(() -> coins.adapter.getCount() == 1);
        // Pausing and resuming makes the hub fetch the unread state again after the coin notices
        // were read.
        controller.pause().resume();
        waitFor(() -> icon(main.lanjinCoinText) == 2131230946);
        assertEquals(2131230949, icon(main.friendVerifyText));
        assertEquals(R.drawable.noticeicon_hot, icon(main.friendPrivateLetterText));
    }
}
