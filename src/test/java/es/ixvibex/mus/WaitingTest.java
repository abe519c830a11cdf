/*
 * Checks the two waiting screens. The tournament one lists four players and counts down the
 * minutes with a progress bar; the room one lists the seated players until the table is full. Each
 * test changes the server's state, either by advancing its clock or by filling the seats. It then
 * runs the main looper for ten simulated seconds, after which the screen must start PlayActivity.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import es.ixvibex.mus.activities.PlayActivity;
import es.ixvibex.mus.activities.WaitingGameActivity;
import es.ixvibex.mus.activities.WaitingTournamentGameActivity;

import org.junit.Test;

import java.time.Duration;

public class WaitingTest extends AppTest {

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void theTournamentGameListsItsPlayersUntilItStarts() throws Exception {
        logIn("ana", "mus40");
        WaitingTournamentGameActivity waiting = open(WaitingTournamentGameActivity.class, new Intent()
                .putExtra("game_id", "203").putExtra("tournament_name", "Torneo: Torneo de Otoño"));
        ListView players = waiting.findViewById(R.id.userList);
        waitFor(() -> players.getAdapter().getCount() == 4);
        assertEquals("Torneo: Torneo de Otoño", ((TextView) waiting.findViewById(R.id.tournament_name)).getText().toString());
        assertEquals("ana", text(row(players, 0), R.id.user_name));
        assertEquals("Inactivo", text(row(players, 1), R.id.user_active));
        String left = ((TextView) waiting.findViewById(R.id.timediff_text)).getText().toString();
        // The minute count is taken from the text's second word, and the whole text is then
        // rebuilt from it to check its format.
        int minutes = Integer.parseInt(left.split(" ")[1]);
        assertEquals("Quedan " + minutes + " minutos para el inicio de la partida", left);
        // Progress is 100 minus 5 per minute left: with 4 minutes left it shows 80.
        assertEquals(100 - 5 * minutes, ((ProgressBar) waiting.findViewById(R.id.progressBar)).getProgress());

        // Moves the server's clock to the start, then idles the main looper so the screen's
        // delayed work can run.
        server.passMinutes(minutes);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        next(waiting, PlayActivity.class);
    }

    @Test
    public void theRoomListsItsPlayersUntilItIsFull() throws Exception {
        String me = signUp();
        new Player("marta", "mus40").call("/api/join/?room_id=6&position=1");
        // The signed-up player takes seat 2 through the API rather than through the screen.
        new Player(me, "clave").call("/api/join/?room_id=6&position=2");
        WaitingGameActivity waiting = open(WaitingGameActivity.class, new Intent().putExtra("room_id", "6"));
        ListView players = waiting.findViewById(R.id.userList);
        waitFor(() -> players.getAdapter().getCount() == 2);
        // The first row shows a number where the second row shows the inactive label.
        assertEquals("1320", text(row(players, 0), R.id.user_active));
        assertEquals("Inactivo", text(row(players, 1), R.id.user_active));

        new Player("pablo", "mus40").call("/api/join/?room_id=6&position=3");
        new Player("mario", "mus40").call("/api/join/?room_id=6&position=4");
        // Filling seats 3 and 4 completes the table; the idle lets the screen notice and move on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        next(waiting, PlayActivity.class);
    }
}
