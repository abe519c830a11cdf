/*
 * Checks which home buttons each session state offers and that each opens its screen. It also
 * checks that logging in brings the notifications count into the action bar, and that the rules
 * text is shown.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.LoginActivity;
import es.ixvibex.mus.activities.RankingActivity;
import es.ixvibex.mus.activities.RegisterActivity;
import es.ixvibex.mus.activities.RoomsActivity;
import es.ixvibex.mus.activities.RulesActivity;
import es.ixvibex.mus.activities.TournamentsActivity;

import org.junit.Test;

public class HomeTest extends AppTest {

    @Test
    public void loggedOutOffersLoginRegisterAndRules() throws Exception {
        HomeActivity home = open(HomeActivity.class);
        // Signed out, the game buttons are GONE while login, register and rules stay clickable.
        assertEquals(View.GONE, home.findViewById(R.id.roomsButton).getVisibility());
        click(home, R.id.login);
        next(home, LoginActivity.class);
        click(home, R.id.registerButton);
        next(home, RegisterActivity.class);
        click(home, R.id.rulesButton);
        next(home, RulesActivity.class);
    }

    @Test
    public void loggedInOffersTheGame() throws Exception {
        // signUp leaves the player logged in, so the game buttons show.
        signUp();
        HomeActivity home = open(HomeActivity.class);
        assertEquals(View.GONE, home.findViewById(R.id.login).getVisibility());
        click(home, R.id.roomsButton);
        next(home, RoomsActivity.class);
        click(home, R.id.tournamentsButton);
        next(home, TournamentsActivity.class);
        click(home, R.id.rankingsButton);
        next(home, RankingActivity.class);
        click(home, R.id.rulesButton);
        next(home, RulesActivity.class);
    }

    @Test
    public void theLoginBringsTheNotificationsCount() throws Exception {
        String me = signUp();
        // jugador33 is the first added player without a couple.
        new Player("jugador33", "x").call("/api/make_request/?requested_id=" + CoupleTest.idOf(me));
        // The home screen is built from the intent the login produced, as after a real login.
        HomeActivity home = open(HomeActivity.class, logIn(me, "clave"));
        waitFor(() -> ((TextView) home.getSupportActionBar().getCustomView().findViewById(R.id.notificationsButton)).getText().toString().equals("1"));
    }

    @Test
    public void theRulesAreShown() {
        RulesActivity rules = open(RulesActivity.class);
        // The rules text is the first child of the first view inside the content frame.
        ViewGroup scroll = (ViewGroup) ((ViewGroup) rules.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().startsWith("Reglas del mus"));
    }
}
