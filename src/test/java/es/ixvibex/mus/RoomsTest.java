/*
 * Exercises the room lobby: ten tables of four seats, sitting alone or as a couple, and a room
 * made private through the rewarded ad and then guarded by its key. It also covers the chat with
 * its report button, and a full table or pending tournament game sending the player to another
 * screen. Other players act through direct server calls or a raw WebSocket, so each check shows
 * the screen reacting to changes it did not cause itself. Every test calls enter after logging in,
 * because enter reopens the lobby and rebinds the fields for that session.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import es.ixvibex.mus.activities.PlayActivity;
import es.ixvibex.mus.activities.RoomsActivity;
import es.ixvibex.mus.activities.WaitingTournamentGameActivity;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.json.JSONObject;
import org.junit.Test;

import java.util.concurrent.atomic.AtomicBoolean;

public class RoomsTest extends AppTest {
    RoomsActivity rooms;
    ListView roomList;
    ListView chat;

    /**
     * Opens a fresh lobby and rebinds all three fields to its views, so it must be called again
     * after each logIn; it returns only once all ten rooms are listed.
     */
    void enter() throws Exception {
        rooms = open(RoomsActivity.class);
        roomList = rooms.findViewById(R.id.roomList);
        chat = rooms.findViewById(R.id.chatText);
        waitFor(() -> roomList.getAdapter().getCount() == 10);
        settle();
    }

    /**
     * Room and seat numbers are 1-based: seat(2, 4) reads the user_4 view of adapter row 1.
     */
    String seat(int room, int seat) {
        return ((TextView) row(roomList, room - 1).findViewById(new int[] {R.id.user_1, R.id.user_2, R.id.user_3, R.id.user_4}[seat - 1])).getText().toString();
    }

    /**
     * Chat items are plain strings and the newest is the last item; on an empty chat this would
     * ask for index -1.
     */
    String lastLine() {
        return (String) chat.getAdapter().getItem(chat.getAdapter().getCount() - 1);
    }

    @Test
    public void sittingAloneAndWithThePartner() throws Exception {
        String me = signUp();
        enter();
        View mesa1 = row(roomList, 0);
        assertEquals("Mesa 1", ((TextView) mesa1.findViewById(R.id.room_name)).getText().toString());
        // The couple button of the first room is hidden for this new player, so only single
        // seating is tried there.
        assertEquals(View.GONE, mesa1.findViewById(R.id.button1_couple).getVisibility());
        click(mesa1, R.id.button1);
        waitFor(() -> seat(1, 1).equals(me));

        // A second account, with a fresh lobby, sits as a couple: one tap on room 2 fills seat 2
        // and seat 4 together.
        logIn("carmen", "mus40");
        enter();
        click(row(roomList, 1), R.id.button2_couple);
        waitFor(() -> seat(2, 2).equals("carmen") && seat(2, 4).equals("jorge"));
        // Seat 1 of room 1 is still held by the first player, so this tap must be refused with a
        // toast.
        click(row(roomList, 0), R.id.button1);
        waitFor(() -> "El asiento está ocupado.".equals(toast()));
    }

    @Test
    public void aRoomMadePrivateThroughTheRewardedAdAsksForItsKey() throws Exception {
        signUp();
        enter();
        click(row(roomList, 2), R.id.privateButton);
        // Accepting runs the rewarded ad, which grants its reward at once; a second dialog then
        // reports the room as private.
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> dialog().isShowing() && shadowOf(dialog()).getTitle().equals("Sala privada creada"));
        String message = shadowOf(dialog()).getMessage().toString();
        // The key is the first line after the blank line in the message, so a change to the
        // message layout would break this split.
        String key = message.split("\n\n")[1].split("\n")[0];
        assertTrue(message.startsWith("La sala Mesa 3 será privada durante los próximos 15 minutos."));

        logIn("marta", "mus40");
        enter();
        View mesa3 = row(roomList, 2);
        // For any other account the private button of room 3 is disabled.
        assertFalse(mesa3.findViewById(R.id.privateButton).isEnabled());
        // The wrong key is tried first, then the right one; each pass reopens the password dialog
        // from the seat button.
        for (String password : new String[] {"0000", key}) {
            click(mesa3, R.id.button2);
            AlertDialog asked = dialog();
            assertEquals("Contraseña", shadowOf(asked).getTitle());
            ((EditText) shadowOf(asked).getView()).setText(password);
            asked.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // A wrong key must give the error toast and leave the seat empty, while the right key
            // must seat the player in seat 2.
            waitFor(() -> password.equals(key) ? seat(3, 2).equals("marta") : "La contraseña no es correcta.".equals(toast()));
        }
    }

    @Test
    public void chatLinesAreSentReceivedAndReported() throws Exception {
        String me = signUp();
        enter();
        type(rooms, R.id.sendText, "buenas tardes");
        click(rooms, R.id.sendButton);
        // Only the ending is compared, since the line begins with text the test does not fix.
        waitFor(() -> chat.getAdapter().getCount() == 1 && lastLine().endsWith(" - " + me + " : buenas tardes"));
        // A player's own lines get no report button.
        assertEquals(View.GONE, row(chat, 0).findViewById(R.id.reportButton).getVisibility());

        // Another account posts over HTTP, so the line reaches this screen only through the
        // server's push.
        new Player("luis", "mus40").call("/send_message/?message=hola");
        waitFor(() -> chat.getAdapter().getCount() == 2);
        click(row(chat, 1), R.id.reportButton);
        assertEquals("Reportar luis", shadowOf(dialog()).getTitle());
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "Reportado".equals(toast()));
        settle();

        // After the report, the reported player's next line must not appear: the count goes from 2
        // to 3, not 4, and the other player's line is last.
        new Player("luis", "mus40").call("/send_message/?message=otra");
        new Player("pablo", "mus40").call("/send_message/?message=hola");
        waitFor(() -> chat.getAdapter().getCount() == 3);
        assertTrue(lastLine().endsWith(" - pablo : hola"));
    }

    @Test
    public void aLineThatIsNotAChatLineIsLeftOut() throws Exception {
        signUp();
        enter();
        AtomicBoolean echoed = new AtomicBoolean();
        // A raw WebSocket client sends text that is not in chat format; receiving its own echo
        // shows the server broadcast it, so the screen has had its chance to get it too.
        new OkHttpClient().newWebSocket(new Request.Builder().url(server.wsUrl()).build(), new WebSocketListener() {
            @Override
            public void onMessage(WebSocket socket, String text) {
                if (text.equals("Bienvenidos al chat")) {
                    echoed.set(true);
                }
            }
        }).send("Bienvenidos al chat");
        waitFor(echoed::get);
        settle();
        // The screen drops the line, so the chat stays empty.
        assertEquals(0, chat.getAdapter().getCount());
    }

    @Test
    public void seatsChangeLiveAndAFullTableStartsTheGame() throws Exception {
        String me = signUp();
        enter();
        // Seats are taken through direct API calls, and the lobby must show each one without any
        // tap.
        new Player("elena", "mus40").call("/api/join/?room_id=4&position=1");
        waitFor(() -> seat(4, 1).equals("elena"));

        click(row(roomList, 3), R.id.button3);
        waitFor(() -> seat(4, 3).equals(me));
        new Player("diego", "mus40").call("/api/join/?room_id=4&position=2");
        // The fourth seat completes room 4; the server answers OK and the lobby must then start
        // PlayActivity.
        JSONObject last = new Player("lucia", "mus40").call("/api/join/?room_id=4&position=4");
        assertEquals("OK", last.getString("status"));
        next(rooms, PlayActivity.class);
    }

    @Test
    public void aPendingTournamentGameSendsThePlayerToItsWaitingScreen() throws Exception {
        // This account has a pending tournament game, so opening the lobby goes straight to the
        // waiting screen, passing the tournament name, its match rules and the game id as extras.
        logIn("ana", "mus40");
        RoomsActivity screen = open(RoomsActivity.class);
        Intent waiting = next(screen, WaitingTournamentGameActivity.class);
        assertEquals("Torneo: Torneo de Otoño", waiting.getStringExtra("tournament_name"));
        assertEquals("Cada eliminatoria es a ganar 1 vaca al mejor de 5 juegos", waiting.getStringExtra("tournament_matches"));
        assertEquals("203", waiting.getStringExtra("game_id"));
    }
}
