/*
 * Checks the custom action bar's buttons and its notifications counter. It uses a signed-up player
 * and a second player, ana, who acts through her own session. It also checks that the bar hides
 * the counter and the screen offers a login when there is no session.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import es.ixvibex.mus.activities.CoupleActivity;
import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.LoginActivity;
import es.ixvibex.mus.activities.NotificationsActivity;
import es.ixvibex.mus.activities.RulesActivity;

import org.junit.Test;

public class ActionBarTest extends AppTest {

    @Test
    public void backHomeCoupleAndWeb() throws Exception {
        // The bar's couple button is used below, so the test signs up first to have a session.
        signUp();
        RulesActivity rules = open(RulesActivity.class);
        View bar = rules.getSupportActionBar().getCustomView();

        click(bar, R.id.homeButton);
        Intent home = next(rules, HomeActivity.class);
        // Home is opened with FLAG_ACTIVITY_CLEAR_TOP so the screens stacked above it are dropped.
        assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        click(bar, R.id.coupleButton);
        next(rules, CoupleActivity.class);
        click(bar, R.id.webButton);
        // The web button opens a URL rather than an app screen, so the test reads the started
        // intent directly instead of using next(), which compares class names.
        Intent web = shadowOf(rules).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(CustomApplication.host, web.getDataString());
        click(bar, R.id.backButton);
        // The back button finishes the current screen.
        assertTrue(rules.isFinishing());
    }

    @Test
    public void notificationsCountOpensTheNotifications() throws Exception {
        String name = signUp();
        Player ana = new Player("ana", "mus40");
        // ana leaves any couple she has, then sends a couple request to the new player, whose id
        // is the first hit of a search for their name.
        ana.call("/api/break_couple/");
        String id = ana.call("/api/search/?query=" + name).getJSONArray("data").getJSONObject(0).getString("id");
        ana.call("/api/make_request/?requested_id=" + id);

        HomeActivity home = open(HomeActivity.class);
        // The counter reads "1" only once the home screen has fetched the notifications from the
        // server.
        waitFor(() -> ((Button) home.getSupportActionBar().getCustomView().findViewById(R.id.notificationsButton)).getText().toString().equals("1"));
        click(home.getSupportActionBar().getCustomView(), R.id.notificationsButton);
        next(home, NotificationsActivity.class);
    }

    @Test
    public void loggedOutNotificationsOfferTheLogin() throws Exception {
        NotificationsActivity notifications = open(NotificationsActivity.class);
        // With no session, the counter button is GONE and the notifications screen shows a login
        // button instead.
        assertEquals(View.GONE, notifications.getSupportActionBar().getCustomView().findViewById(R.id.notificationsButton).getVisibility());
        assertEquals(View.VISIBLE, notifications.findViewById(R.id.loginButton).getVisibility());
        click(notifications, R.id.loginButton);
        next(notifications, LoginActivity.class);
    }
}
