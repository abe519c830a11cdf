/*
 * Tests the couple screen: showing an existing couple, searching for players, sending, accepting
 * and rejecting requests, breaking a couple, search results mixed with an ad, and reporting a
 * player. Other players act through Player sessions, and idOf looks up ids through a search made
 * as mario.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import es.ixvibex.mus.activities.CoupleActivity;
import es.ixvibex.mus.activities.ReportActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

public class CoupleTest extends AppTest {

    static String text(View parent, int id) {
        // Reads the text of a view found under any parent, such as a list row.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    static String text(CoupleActivity screen, int id) {
        return text(screen.getWindow().getDecorView(), id);
    }

    static String idOf(String name) throws Exception {
        // Takes the first hit of the search as the player looked for.
        return new Player("mario", "mus40").call("/api/search/?query=" + name).getJSONArray("data").getJSONObject(0).getString("id");
    }

    @Test
    public void theCoupleIsShown() throws Exception {
        logIn("ana", "mus40");
        CoupleActivity couple = open(CoupleActivity.class);
        // ana's partner arrives with the server's answer, so the test waits for it before checking
        // the fixed values.
        waitFor(() -> text(couple, R.id.user_2).equals("luis"));
        assertEquals("ana", text(couple, R.id.user_1));
        // The points are shown with a decimal part.
        assertEquals("1210.0", text(couple, R.id.user_points));
        assertEquals("20", text(couple, R.id.user_played));
        assertEquals("12", text(couple, R.id.user_won));
    }

    @Test
    public void aRequestIsMadeFromTheSearchAndStaysPending() throws Exception {
        signUp();
        CoupleActivity couple = open(CoupleActivity.class);
        // A newly signed-up player has no couple, so there is nothing to break.
        waitFor(() -> text(couple, R.id.user_1).equals("No tienes pareja de juego"));
        assertEquals(View.GONE, couple.findViewById(R.id.break_couple).getVisibility());

        ((SearchView) couple.findViewById(R.id.searchView)).setQuery("jugador4", false);
        ListView found = couple.findViewById(R.id.userList);
        // "jugador4" matches jugador4 and jugador40 to jugador45, which is 7 players, so row 6 is
        // jugador45.
        waitFor(() -> found.getAdapter().getCount() == 7);
        click(row(found, 6), R.id.requestButton);
        waitFor(() -> "Propuesta enviada a jugador45".equals(toast()));

        ListView made = couple.findViewById(R.id.propositionList);
        // The list of sent requests appears once the request has been made.
        waitFor(() -> made.getVisibility() == View.VISIBLE);
        View request = row(made, 0);
        assertEquals("jugador45", text(request, R.id.user_name));
        assertEquals("Pendiente", text(request, R.id.request_status));
        // A request this player sent cannot be accepted by them, so the row shows a status text
        // instead of the button.
        assertEquals(View.GONE, request.findViewById(R.id.acceptButton).getVisibility());
        assertEquals(View.VISIBLE, request.findViewById(R.id.acceptText).getVisibility());
    }

    @Test
    public void requestsAreAcceptedOrRejectedAndTheCoupleBroken() throws Exception {
        String me = signUp();
        // jugador44 and jugador43 are among the players left without a couple in the seed, so both
        // can send a request.
        new Player("jugador44", "x").call("/api/make_request/?requested_id=" + idOf(me));
        new Player("jugador43", "x").call("/api/make_request/?requested_id=" + idOf(me));
        CoupleActivity couple = open(CoupleActivity.class);
        ListView received = couple.findViewById(R.id.requestList);
        waitFor(() -> received.getAdapter().getCount() == 2);
        assertEquals(View.VISIBLE, row(received, 0).findViewById(R.id.rejectButton).getVisibility());

        // Row 1 is rejected first, so accepting row 0 afterwards still leaves one open request.
        click(row(received, 1), R.id.rejectButton);
        waitFor(() -> "Propuesta rechazada".equals(toast()));
        waitFor(() -> text(row(received, 1), R.id.request_status).equals("Rechazada"));
        assertEquals(View.VISIBLE, row(received, 1).findViewById(R.id.rejectText).getVisibility());

        click(row(received, 0), R.id.acceptButton);
        // After the accept, the sender is user_1 and the new player is user_2.
        waitFor(() -> text(couple, R.id.user_1).equals("jugador44") && text(couple, R.id.user_2).equals(me));
        assertEquals(View.VISIBLE, couple.findViewById(R.id.break_couple).getVisibility());
        assertEquals("Aceptada", text(row(received, 0), R.id.request_status));

        click(couple, R.id.break_couple);
        // Breaking the couple asks for confirmation in a dialog, and the positive button carries
        // it out.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "La pareja se ha deshecho".equals(toast()));
        assertEquals("No tienes pareja de juego", text(couple, R.id.user_1));
        // With no couple, the second name is hidden.
        assertEquals(View.GONE, couple.findViewById(R.id.user_2).getVisibility());
    }

    static boolean aDialogIsShowing() {
        // Counts every dialog shown so far, including those that are already closed, and reports
        // whether any is still open.
        return ShadowDialog.getShownDialogs().stream().anyMatch(Dialog::isShowing);
    }

    @Test
    public void typingASearchLeavesNoDialogOpen() throws Exception {
        signUp();
        CoupleActivity couple = open(CoupleActivity.class);
        SearchView search = couple.findViewById(R.id.searchView);
        // Two searches in a row. Whatever dialog either one opens must be closed once the answers
        // are handled.
        search.setQuery("p", false);
        search.setQuery("pa", false);
        waitFor(() -> !aDialogIsShowing());
    }

    @Test
    public void aLongSearchShowsItsLastPlayerAfterTheAd() throws Exception {
        signUp();
        CoupleActivity couple = open(CoupleActivity.class);
        ((SearchView) couple.findViewById(R.id.searchView)).setQuery("a", false);
        ListView found = couple.findViewById(R.id.userList);
        // The search for "a" fills 53 rows.
        waitFor(() -> found.getAdapter().getCount() == 53);
        // Row 48 uses the ad layout instead of a player row.
        assertNotNull(row(found, 48).findViewById(R.id.listAdUsers));
        assertEquals("jugador45", text(row(found, 52), R.id.user_name));
    }

    @Test
    public void aUserIsReportedFromTheSearch() throws Exception {
        signUp();
        CoupleActivity couple = open(CoupleActivity.class);
        ((SearchView) couple.findViewById(R.id.searchView)).setQuery("pablo", false);
        ListView found = couple.findViewById(R.id.userList);
        waitFor(() -> found.getAdapter().getCount() == 1);
        click(row(found, 0), R.id.reportButton);
        // The report screen receives the reported name as the "user_name" extra.
        Intent report = next(couple, ReportActivity.class);
        assertEquals("pablo", report.getStringExtra("user_name"));

        ReportActivity screen = open(ReportActivity.class, report);
        assertEquals("pablo", ((TextView) screen.findViewById(R.id.username)).getText().toString());
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(1);
        // Gives the spinner's selection time to be handled before the report is sent.
        settle();
        click(screen, R.id.report);
        waitFor(() -> "Usuario pablo reportado con éxito".equals(toast()));
        next(screen, CoupleActivity.class);
        // Compares the third field of the last report the server recorded with the reason expected
        // for position 1.
        assertEquals("play", server.lastReport()[2]);

        // Points the app at a port with no listener, so the same report now fails.
        CustomApplication.host = noServer();
        click(screen, R.id.report);
        waitFor(() -> ErrorsTest.NO_DATA.equals(toast()));
        // The progress dialog must close on failure too.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
