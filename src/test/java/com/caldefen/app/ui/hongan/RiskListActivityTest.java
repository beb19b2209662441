/*
 * Robolectric tests for the risk ranking screen opened from a row of the home tab's top list. The
 * first test checks a score ranking: its order, how each row shows its rating (a text label for
 * rating group 0, filled stars otherwise, with the group taken from the host's static ratingMap),
 * the info dialog, the detail launch and filtering by block. The second checks a percentage
 * ranking, shown as a number with a percent sign and without the info icon. stars counts the
 * filled star images of a RatingBar.
 */
package com.caldefen.app.ui.hongan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.ui.dialog.BlockPickerDialog;

import com.caldefen.app.AppTestSupport;
import com.caldefen.app.R;
import com.caldefen.app.ui.hongan.model.RiskBean;
import com.caldefen.app.ui.view.RatingBar;
import com.newsreader.app.ui.popup.RiskModeDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RiskListActivityTest extends AppTestSupport {

    /** The ranking that the home tab's row opens. */
    static RiskListActivity openRanking(int row) throws InterruptedException {
        HonganMainFragment home = openHost().homeFragment;
        // The home tab's seven ranking rows must be loaded before one can be clicked.
        waitFor(() -> home.topAdapter.getCount() == 7);
        home.topListView.performItemClick(null, row, row);
        RiskListActivity ranking = next(home.getActivity(), RiskListActivity.class);
        // risks is set once the ranking reply has arrived.
        waitFor(() -> ranking.risks != null);
        return ranking;
    }

    static int stars(RatingBar bar) {
        int filled = 0;
        for (int i = 0; i < bar.getChildCount(); i++) {
            ImageView star = (ImageView) bar.getChildAt(i);
            // Robolectric records which resource a drawable was made from, so filled stars are
            // told apart from empty ones without comparing images.
            if (shadowOf(star.getDrawable()).getCreatedFromResId() == R.drawable.rating_star_fill) filled++;
        }
        return filled;
    }

    @Test
    public void defaultRiskRankingShowsRatingGroupsOpensACompanyAndFiltersByBlock() throws Exception {
        RiskListActivity ranking = openRanking(1);
        assertEquals("主体违约风险", ranking.titleText.getText().toString());
        // The default block (14 companies), ascending: the lowest credit scores (riskiest ratings) first.
        assertEquals(14, ranking.risks.size());
        assertEquals("D", ranking.risks.get(0).getRanking_value());
        for (int i = 0; i < ranking.risks.size(); i++) {
            View row = ranking.adapter.getView(i, null, ranking.listView);
            // ratingMap maps a rating string to a group; the host test expects "B-" to be group 1.
            int group = HonganTabHostFragmentActivity.ratingMap.get(ranking.risks.get(i).getRanking_value());
            TextView value = row.findViewById(R.id.value_text);
            RatingBar bar = row.findViewById(R.id.risk_rating);
            if (group == 0) {
                assertEquals(View.VISIBLE, value.getVisibility());
                assertEquals("投资级", value.getText().toString());
                assertEquals(View.GONE, bar.getVisibility());
            } else {
                assertEquals(View.GONE, value.getVisibility());
                // Groups above three still show three stars: group 5 gives min(5, 3) = 3.
                assertEquals(Math.min(group, 3), stars(bar));
            }
        }

        ranking.infoIcon.performClick();
        // The info icon opens a RiskModeDialog.
        assertTrue(ShadowDialog.getLatestDialog() instanceof RiskModeDialog);

        // Row 0 is the header.
        ranking.listView.performItemClick(null, 2, 2);
        Intent detail = shadowOf(ranking).getNextStartedActivity();
        assertEquals(HonganDetailActivity.class.getName(), detail.getComponent().getClassName());
        // With the header at position 0, position 2 is risks.get(1).
        RiskBean second = ranking.risks.get(1);
        assertEquals(String.valueOf(second.getParty_id()), detail.getStringExtra("party_id"));
        // Search_Flag 0 marks a launch from a ranking, against 1 from search.
        assertEquals(0, detail.getIntExtra("Search_Flag", -1));

        ranking.findViewById(R.id.filter_lay).performClick();
        BlockPickerDialog picker = (BlockPickerDialog) ShadowDialog.getLatestDialog();
        // Row 2 of the picker selects block 801030, which all three remaining companies belong to.
        picker.blockList.performItemClick(null, 2, 2);
        picker.confirmButton.performClick();
        waitFor(() -> ranking.risks.size() == 3);
        for (RiskBean risk : ranking.risks) {
            assertTrue(company(risk.getParty_id()).getAsJsonArray("blocks").toString().contains("801030"));
        }
    }

    @Test
    public void percentageRankingsShowTheValueAndNoInfoIcon() throws Exception {
        RiskListActivity ranking = openRanking(4);
        // Row 4 of the home list opens a ranking whose values are percentages.
        assertEquals("股权质押", ranking.title);
        assertEquals(View.GONE, ranking.infoIcon.getVisibility());
        // Percentage rankings come in descending order, the reverse of the score ranking.
        assertTrue(Float.parseFloat(ranking.risks.get(0).getRanking_value()) >= Float.parseFloat(ranking.risks.get(1).getRanking_value()));
        TextView value = ranking.adapter.getView(0, null, ranking.listView).findViewById(R.id.value_text);
        assertEquals(ranking.risks.get(0).getRanking_value() + "%", value.getText().toString());
    }
}
