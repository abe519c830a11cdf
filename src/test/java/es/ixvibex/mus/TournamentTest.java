/*
 * Checks the tournament screens against the server's fixed tournaments. They cover the list,
 * coloured by state and with an ad row, and joining a tournament both with and without a partner.
 * They also cover the enrolled couples list and the draw, with its round names and results.
 * autumnDraw is shared setup for the two draw tests. The long-list test builds 49 couples through
 * the API before any screen opens.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import es.ixvibex.mus.activities.DrawActivity;
import es.ixvibex.mus.activities.EnrolledActivity;
import es.ixvibex.mus.activities.TournamentActivity;
import es.ixvibex.mus.activities.TournamentsActivity;

import org.junit.Test;

public class TournamentTest extends AppTest {

    static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /**
     * Every tournament screen takes its id as a string extra.
     */
    static Intent tournament(String id) {
        return new Intent().putExtra("tournament_id", id);
    }

    @Test
    public void theListColoursEachTournamentByItsState() throws Exception {
        signUp();
        TournamentsActivity screen = open(TournamentsActivity.class);
        ListView list = screen.findViewById(R.id.tournamentList);
        waitFor(() -> list.getAdapter().getCount() == 6);
        // One colour per row index; index 3 holds 0 only as a filler, because that row is the ad
        // row and the loop skips it.
        int[] colours = {0xFFBCE8F1, 0xFFD6E9C6, 0xFFFAEBCC, 0, 0xFFD6E9C6};
        for (int position : new int[] {0, 1, 2, 4}) {
            assertEquals(colours[position], ((ColorDrawable) row(list, position).findViewById(R.id.cell).getBackground()).getColor());
        }
        assertNotNull(row(list, 3).findViewById(R.id.listAdUsers));
        assertEquals("marta - pablo", text(row(list, 2), R.id.tournament_champions));

        // Tapping a row's cell must open the tournament screen with that row's id.
        click(row(list, 0), R.id.cell);
        assertEquals("1", next(screen, TournamentActivity.class).getStringExtra("tournament_id"));
    }

    @Test
    public void aCoupleJoinsATournamentAndIsEnrolled() throws Exception {
        logIn("lucia", "mus40");
        TournamentActivity screen = open(TournamentActivity.class, tournament("1"));
        // Waits on the name, since it is filled in only after the tournament loads.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.tournament_name).equals("Torneo: Torneo de Invierno"));
        assertEquals("Cada eliminatoria es a ganar 1 vaca al mejor de 3 juegos", ((TextView) screen.findViewById(R.id.matches)).getText().toString());
        assertEquals("Inscritas: 2", ((TextView) screen.findViewById(R.id.tournament_registered)).getText().toString());
        // The first account has no partner, so joining is refused with a toast.
        click(screen, R.id.joinTournamentButton);
        waitFor(() -> "Necesitas una pareja para inscribirte en un torneo.".equals(toast()));

        // The second account has a partner, and the success toast names the couple and the
        // tournament.
        logIn("ana", "mus40");
        TournamentActivity again = open(TournamentActivity.class, tournament("1"));
        click(again, R.id.joinTournamentButton);
        waitFor(() -> "Pareja ana - luis inscrita en Torneo de Invierno".equals(toast()));
        click(again, R.id.registeredButton);
        // The intent the registered button started is passed on to open, so the enrolled screen
        // gets the same extras.
        EnrolledActivity enrolled = open(EnrolledActivity.class, next(again, EnrolledActivity.class));
        ListView couples = enrolled.findViewById(R.id.gameList);
        // The new couple is third, after the two already enrolled.
        waitFor(() -> couples.getAdapter().getCount() == 3);
        assertEquals("ana", text(row(couples, 2), R.id.user_1));
        assertEquals("1210.00", text(row(couples, 2), R.id.couple_points));
        click(again, R.id.drawButton);
        next(again, DrawActivity.class);
    }

    @Test
    public void aLongEnrolledListShowsItsLastCoupleAfterTheAd() throws Exception {
        // Each pass registers two accounts and pairs them. The partner id comes from search and
        // the request id from the partner endpoint. The pass then enrolls the couple in tournament
        // 5, giving 49 couples.
        for (int i = 1; i <= 49; i++) {
            Player first = new Player("socio" + i, "x"), second = new Player("socia" + i, "x");
            first.call("/api/register/?username=socio" + i + "&password=x");
            second.call("/api/register/?username=socia" + i + "&password=x");
            first.call("/api/make_request/?requested_id=" + first.call("/api/search/?query=socia" + i).getJSONArray("data").getJSONObject(0).getString("id"));
            second.call("/api/accept_request/?request_id=" + second.call("/api/partner/").getJSONObject("data").getJSONArray("requests").getJSONObject(0).getString("id"));
            first.call("/api/join_tournament/?tournament_id=5");
        }
        signUp();
        EnrolledActivity enrolled = open(EnrolledActivity.class, tournament("5"));
        ListView couples = enrolled.findViewById(R.id.gameList);
        // 49 couples plus one ad row make 50 rows; the ad sits at index 48, which pushes the 49th
        // couple to index 49.
        waitFor(() -> couples.getAdapter().getCount() == 50);
        assertNotNull(row(couples, 48).findViewById(R.id.listAdUsers));
        assertEquals("socio49", text(row(couples, 49), R.id.user_1));
    }

    /** A new player's view of the draw of tournament 2: its final to play and two played semifinals. */
    static ListView autumnDraw() throws InterruptedException {
        signUp();
        ListView games = open(DrawActivity.class, tournament("2")).findViewById(R.id.gameList);
        waitFor(() -> games.getAdapter().getCount() == 3);
        return games;
    }

    @Test
    public void drawsNameTheirRoundsAndShowEveryGame() throws Exception {
        ListView games = autumnDraw();
        View fin = row(games, 0);
        assertEquals("Final", text(fin, R.id.round));
        assertEquals("ana-luis", text(fin, R.id.couple_1));
        assertEquals("elena-diego", text(fin, R.id.couple_2));
        // A game not yet played shows an empty result.
        assertEquals("", text(fin, R.id.result));
        assertEquals("Semifinal", text(row(games, 2), R.id.round));
        assertEquals("3-1", text(row(games, 2), R.id.result));

        // Tournament 4 gives 11 rows: the quarter finals first, the first round from index 2, an
        // ad row at 8, and its last game at 10.
        DrawActivity big = open(DrawActivity.class, tournament("4"));
        ListView all = big.findViewById(R.id.gameList);
        waitFor(() -> all.getAdapter().getCount() == 11);
        assertEquals("Cuartos de final", text(row(all, 0), R.id.round));
        assertEquals("Ronda 1", text(row(all, 2), R.id.round));
        assertNotNull(row(all, 8).findViewById(R.id.listAdUsers));
        assertEquals("jugador1-jugador2", text(row(all, 10), R.id.couple_1));
        assertTrue(text(big.getWindow().getDecorView(), R.id.matches).endsWith("mejor de 1 juegos"));
    }

    @Test
    public void aPendingGameClearsTheResultOfARecycledRow() throws Exception {
        ListView games = autumnDraw();
        View played = row(games, 2);
        assertEquals("3-1", text(played, R.id.result));
        // The played row is handed to getView as the view to reuse for the pending final, and its
        // "3-1" must be cleared; otherwise recycled rows would show stale results.
        assertEquals("", text(games.getAdapter().getView(0, played, games), R.id.result));
    }
}
