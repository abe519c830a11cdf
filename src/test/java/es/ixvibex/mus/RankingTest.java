/*
 * Drives the ranking screen against the test server. A fresh sign-up lands on the second of two
 * pages of individual players. Switching the spinner to couples leaves one page. The test checks
 * the pager buttons, the order of rows, and the position and background of the player's own row. A
 * second test checks that an intent extra marking a win leads to a "task completed" line in the
 * debug log.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import es.ixvibex.mus.activities.RankingActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

public class RankingTest extends AppTest {
    RankingActivity ranking;
    ListView list;

    /**
     * Reads the page header, which changes each time the pager moves.
     */
    String title() {
        return ((TextView) ranking.findViewById(R.id.title)).getText().toString();
    }

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    @Test
    public void playersAndCouplesByPages() throws Exception {
        String me = signUp();
        ranking = open(RankingActivity.class);
        list = ranking.findViewById(R.id.userList);
        // Waits for both the header and the 51-row adapter, because rows can only be read once the
        // list has loaded as well as the title.
        waitFor(() -> title().equals("Página 1 de 2") && list.getAdapter().getCount() == 51);
        settle();
        assertEquals("elena", text(row(list, 0), R.id.user_name));
        assertEquals("65.00", text(row(list, 0), R.id.user_percentage));
        assertFalse(ranking.findViewById(R.id.prev).isEnabled());

        click(ranking, R.id.next);
        waitFor(() -> title().equals("Página 2 de 2"));
        assertTrue(ranking.findViewById(R.id.prev).isEnabled());
        assertFalse(ranking.findViewById(R.id.next).isEnabled());
        // The newly signed-up player is expected last on page 2, since this row's name must equal
        // the name signUp returned.
        View mine = row(list, list.getAdapter().getCount() - 1);
        assertEquals(me, text(mine, R.id.user_name));
        // Positions on page 2 follow on from page 1, so the last row reads 50 plus the page's row
        // count: with 3 rows it reads 53.
        assertEquals(String.valueOf(50 + list.getAdapter().getCount()), text(mine, R.id.user_pos));
        // The player's own row carries this exact background colour, which sets it apart from the
        // other rows.
        assertEquals(0xFFDFF0D8, ((ColorDrawable) mine.findViewById(R.id.cell).getBackground()).getColor());

        click(ranking, R.id.prev);
        waitFor(() -> title().equals("Página 1 de 2"));

        ((Spinner) ranking.findViewById(R.id.spinner1)).setSelection(1);
        // Selecting spinner entry 1 switches the list to couples, and the header resets to a
        // single page of 21 rows.
        waitFor(() -> title().equals("Página 1 de 1") && list.getAdapter().getCount() == 21);
        assertEquals("elena - diego", text(row(list, 0), R.id.user_name));
    }

    @Test
    public void aWinAsksForAReview() throws Exception {
        signUp();
        // The user_has_won extra makes the screen run a task that logs its completion under the
        // DEBUG tag; the test ends only once that line appears.
        open(RankingActivity.class, new Intent().putExtra("user_has_won", true));
        waitFor(() -> ShadowLog.getLogsForTag("DEBUG").stream().anyMatch(log -> log.msg.equals("task completed")));
    }
}
