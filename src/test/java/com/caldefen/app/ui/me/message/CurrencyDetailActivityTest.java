/*
 * Robolectric tests for the coin screens, run against the stub server through the AppTestSupport
 * helpers. The notice list and the ledger both load their rows from the account-logs address, ten
 * to a page. Each test logs in a user and seeds that user's coin logs. It opens a screen, waits on
 * the adapter count, and then reads the rows it built. One test points the log address at a dead
 * port and back again to check that a page which failed to load is requested again.
 */
package com.caldefen.app.ui.me.message;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import app.api.ApiUrls;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CurrencyDetailActivityTest extends AppTestSupport {

    /**
     * Builds nothing itself; the row from getView must hold a TextView with this id, or the cast
     * or the lookup throws.
     */
    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void noticesListTheNewestLogsAndTheLedgerShowsTheBalanceOfAllOfThem() throws Exception {
        login("tid", "u-2001");
        CurrencyNoticeActivity notices = open(CurrencyNoticeActivity.class);
        // Page size is ten, so the twelve seeded logs of this user fill the first page exactly.
        waitFor(() -> notices.adapter.getCount() == 10);
        View newest = notices.adapter.getView(0, null, new FrameLayout(notices));
        assertEquals("已获得+30海星币", text(newest, R.id.count_list_remark));
        assertEquals("获得原因：破题奖励", text(newest, R.id.goods_detail_coin_reason));
        // Row 3 is the first spending log in newest-first order, so its text carries the minus
        // sign.
        View spent = notices.adapter.getView(3, null, new FrameLayout(notices));
        assertEquals("已消费-20海星币", text(spent, R.id.count_list_remark));

        // Twelve logs: the first page shows ten, the totals count all twelve.
        CurrencyDetailActivity ledger = open(CurrencyDetailActivity.class);
        waitFor(() -> ledger.adapter.getCount() == 10);
        // The balance is the total income minus the total spending, 210 - 65 = 145, over all
        // twelve logs and not just the ten on screen.
        assertEquals("145", ledger.balanceText.getText().toString());
        assertEquals("总支出：-65", ledger.expenseView.getText().toString());
        assertEquals("总收入：+210", ledger.incomeView.getText().toString());
        View row = ledger.adapter.getView(3, null, new FrameLayout(ledger));
        assertEquals("-20", text(row, R.id.count_list_coin));
        assertEquals("参与破题", text(row, R.id.count_list_remark));
    }

    @Test
    public void aNextPageThatFailedToLoadIsAskedForAgain() throws Exception {
        String earner = newUser("周记者", 1);
        // Eleven earning logs of 5 coins, one second apart, leave exactly one log for a second
        // page.
        for (int i = 0; i < 11; i++) coinLog(earner, 1, 5, "分享资讯", 1717000000 + i);
        login("tid", earner);
        CurrencyNoticeActivity notices = open(CurrencyNoticeActivity.class);
        waitFor(() -> notices.adapter.getCount() == 10);
        CurrencyDetailActivity ledger = open(CurrencyDetailActivity.class);
        waitFor(() -> ledger.adapter.getCount() == 10);
        String logs = ApiUrls.accountLogsUrl;
        // Nothing is expected to answer on port 1 of the loopback address, so the pulls below fail
        // to fetch the next page.
        ApiUrls.accountLogsUrl = "http://127.0.0.1:1/api/v1/accountlogs";
        try {
            pull(notices.refreshListView, false);
            pull(ledger.refreshListView, false);
            waitFor(() -> !notices.refreshListView.isRefreshing() && !ledger.refreshListView.isRefreshing());
        } finally {
            // Restored in finally so that the retry and later tests reach the stub server again.
            ApiUrls.accountLogsUrl = logs;
        }
        // The same pulls repeated must now bring the eleventh log, so a failed page is not treated
        // as already loaded.
        pull(notices.refreshListView, false);
        pull(ledger.refreshListView, false);
        waitFor(() -> notices.adapter.getCount() == 11 && ledger.adapter.getCount() == 11);
    }

    @Test
    public void spendingMoreThanTheIncomeGivesANegativeBalanceAndNoLogsAnEmptyLedger() throws Exception {
        String spender = newUser("钱记者", 1);
        coinLog(spender, 1, 15, "分享资讯", 1717000000);
        coinLog(spender, 2, 40, "获取专家联系方式", 1717000100);
        login("tid", spender);
        CurrencyDetailActivity ledger = open(CurrencyDetailActivity.class);
        waitFor(() -> ledger.adapter.getCount() == 2);
        // One income of 15 against one spending of 40 gives 15 - 40 = -25, shown with its sign.
        assertEquals("-25", ledger.balanceText.getText().toString());

        login("tid", newUser("孙记者", 1));
        CurrencyDetailActivity empty = open(CurrencyDetailActivity.class);
        // A user with no logs gets no rows, so the test waits on the balance text instead of on a
        // row count.
        waitFor(() -> "0".equals(empty.balanceText.getText().toString()));
        assertEquals(2, empty.contentListView.getFooterViewsCount());
        assertEquals(0, empty.adapter.getCount());
    }
}
