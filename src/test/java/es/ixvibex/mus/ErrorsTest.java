/*
 * Checks that screens which load data show one shared toast, NO_DATA, when the server's answer
 * cannot be used. Every screen in SCREENS is opened in turn, both with the normal host and with a
 * host whose calls fail, and then the login press is checked against the failing host.
 */
package es.ixvibex.mus;

import android.app.Activity;
import android.content.Intent;

import es.ixvibex.mus.activities.CoupleActivity;
import es.ixvibex.mus.activities.DrawActivity;
import es.ixvibex.mus.activities.EnrolledActivity;
import es.ixvibex.mus.activities.LoginActivity;
import es.ixvibex.mus.activities.NotificationsActivity;
import es.ixvibex.mus.activities.RankingActivity;
import es.ixvibex.mus.activities.RoomsActivity;
import es.ixvibex.mus.activities.TournamentActivity;
import es.ixvibex.mus.activities.TournamentsActivity;
import es.ixvibex.mus.activities.WaitingGameActivity;
import es.ixvibex.mus.activities.WaitingTournamentGameActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

public class ErrorsTest extends AppTest {
    /**
     * CoupleTest uses this text as well.
     */
    static final String NO_DATA = "No se han podido obtener los datos del servidor.";
    static final List<Class<? extends Activity>> SCREENS = List.of(RoomsActivity.class, CoupleActivity.class,
            TournamentsActivity.class, TournamentActivity.class, DrawActivity.class, EnrolledActivity.class,
            RankingActivity.class, NotificationsActivity.class, WaitingGameActivity.class, WaitingTournamentGameActivity.class);

    static void eachScreenTellsOfIt() throws Exception {
        // The same tournament, room and game ids go to every screen, so each one finds the extra
        // it reads.
        Intent extras = new Intent().putExtra("tournament_id", "9").putExtra("room_id", "99").putExtra("game_id", "999");
        for (Class<? extends Activity> screen : SCREENS) {
            // The count is taken before opening, so a toast left over from an earlier screen
            // cannot pass the wait.
            int before = ShadowToast.shownToastCount();
            // Each screen gets its own copy of the intent.
            open(screen, new Intent(extras));
            waitFor(() -> ShadowToast.shownToastCount() > before && NO_DATA.equals(toast()));
            // Lets any late answers from this screen be handled before the next one opens.
            settle();
        }
    }

    @Test
    public void anAnswerThatIsNotOkShowsTheMessage() throws Exception {
        // The flag says logged in, but the cookies were cleared in the @Before, so the screens
        // call the server with no session behind them.
        CustomApplication.loggedIn = true;
        eachScreenTellsOfIt();
    }

    @Test
    public void aFailedCallShowsTheMessage() throws Exception {
        String host = CustomApplication.host;
        // Every call now goes under the "/fuera" path of the running server and fails. The finally
        // block puts the host back so later tests reach the real server.
        CustomApplication.host = server.httpUrl() + "/fuera";
        try {
            CustomApplication.loggedIn = true;
            eachScreenTellsOfIt();
            LoginActivity login = open(LoginActivity.class);
            int before = ShadowToast.shownToastCount();
            // The fields are left empty, yet the press still produces NO_DATA from the failing
            // host.
            click(login, R.id.btn_enter);
            waitFor(() -> ShadowToast.shownToastCount() > before && NO_DATA.equals(toast()));
        } finally {
            CustomApplication.host = host;
        }
    }
}
