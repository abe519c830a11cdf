/*
 * Tests the notifications list, logging in from saved credentials, the system notification built
 * for each push message type, and the token refresh log. The request behind the listed
 * notification comes from ana through her own Player session.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.firebase.messaging.RemoteMessage;

import es.ixvibex.mus.activities.CoupleActivity;
import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.MyFirebaseInstanceIDService;
import es.ixvibex.mus.activities.MyFirebaseMessagingService;
import es.ixvibex.mus.activities.NotificationsActivity;
import es.ixvibex.mus.activities.RoomsActivity;
import es.ixvibex.mus.activities.TournamentsActivity;
import es.ixvibex.mus.ui.WebImageView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.Map;

public class NotificationsTest extends AppTest {

    @Test
    public void notificationsShowTheirAvatarAndAreMarkedRead() throws Exception {
        String name = signUp();
        Player ana = new Player("ana", "mus40");
        ana.call("/api/break_couple/");
        // ana finds the new player's id by searching their name and sends them a couple request,
        // which becomes their notification.
        ana.call("/api/make_request/?requested_id=" + ana.call("/api/search/?query=" + name).getJSONArray("data").getJSONObject(0).getString("id"));

        NotificationsActivity screen = open(NotificationsActivity.class);
        ListView list = screen.findViewById(R.id.notificationList);
        waitFor(() -> list.getAdapter().getCount() == 1);
        View row = row(list, 0);
        assertEquals("ana quiere formar pareja contigo", ((TextView) row.findViewById(R.id.text)).getText().toString());
        WebImageView avatar = row.findViewById(R.id.icon);
        // The avatar address is the app's host followed by /avatar/ana.png.
        assertEquals(CustomApplication.host + "/avatar/ana.png", avatar.url);
        // The image loads asynchronously, so the test waits until a 32-pixel-wide bitmap is in
        // place.
        waitFor(() -> ((BitmapDrawable) avatar.getDrawable()).getBitmap().getWidth() == 32);
        assertEquals(1, CustomApplication.numNotifications);
        // Showing the list marks the notifications read on the server, which a fresh session for
        // the same player then confirms. The exception is rethrown as an AssertionError because
        // the supplier cannot throw checked exceptions.
        waitFor(() -> {
            try {
                return new Player(name, "clave").call("/api/get_notifications/").getJSONArray("notifications").length() == 0;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        NotificationsActivity again = open(NotificationsActivity.class);
        // Opened again, the screen finds no notifications and shows the empty label.
        waitFor(() -> again.findViewById(R.id.emptyListLabel).getVisibility() == View.VISIBLE);
    }

    @Test
    public void savedCredentialsLogInOnTheNotificationsScreen() throws Exception {
        StartTest.saveCredentials("marta", "mus40");
        NotificationsActivity screen = open(NotificationsActivity.class);
        // The screen logs in by itself from the saved credentials.
        waitFor(() -> CustomApplication.loggedIn);
        settle();
        assertEquals(View.GONE, screen.findViewById(R.id.loginButton).getVisibility());
        // The server recorded no login query string for this login.
        assertNull(server.lastLoginQuery());
    }

    @Test
    public void aPushMessageOpensTheScreenOfItsType() throws Exception {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // Each case gives the logged-in flag, the message type and the screen the notification
        // must open. Signed out, start_game opens home. Signed in, start_game and news open rooms,
        // couple_request opens the couple screen, and tournament_notification opens tournaments.
        Object[][] cases = {
            {false, "start_game", HomeActivity.class},
            {true, "start_game", RoomsActivity.class},
            {true, "couple_request", CoupleActivity.class},
            {true, "tournament_notification", TournamentsActivity.class},
            {true, "news", RoomsActivity.class},
        };
        for (Object[] c : cases) {
            CustomApplication.loggedIn = (Boolean) c[0];
            // A new service is created for each case.
            MyFirebaseMessagingService service = Robolectric.buildService(MyFirebaseMessagingService.class).create().get();
            service.onMessageReceived(new RemoteMessage(Map.of("notification_type", (String) c[1], "title", "Las 40",
                    "message", "Aviso " + c[1], "picture_url", server.httpUrl() + "/avatar/ana.png"), "Resumen"));
            // Every case is read back from notification id 0.
            Notification shown = shadowOf(manager).getNotification(0);
            assertEquals("Aviso " + c[1], shadowOf(shown).getContentText().toString());
            // The target screen is read from the intent saved in the pending intent.
            assertEquals(((Class<?>) c[2]).getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        }
        // Showing a notification leaves a channel with the id "channel_id" registered.
        assertNotNull(manager.getNotificationChannel("channel_id"));
    }

    @Test
    public void aRefreshedTokenIsFetched() {
        Robolectric.buildService(MyFirebaseInstanceIDService.class).create().get().onTokenRefresh();
        // The refresh is checked only through the line it logs under the "myapp" tag.
        assertTrue(ShadowLog.getLogsForTag("myapp").stream().anyMatch(log -> log.msg.equals("Refreshed token received")));
    }
}
