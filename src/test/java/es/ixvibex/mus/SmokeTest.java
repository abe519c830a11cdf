package es.ixvibex.mus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import es.ixvibex.mus.activities.*;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void opens() {
        Class<?>[] all = {SplashScreenActivity.class, HomeActivity.class, LoginActivity.class, RegisterActivity.class, RecoverPassActivity.class,
            RoomsActivity.class, PlayActivity.class, WaitingGameActivity.class, WaitingTournamentGameActivity.class, CoupleActivity.class,
            ReportActivity.class, TournamentsActivity.class, TournamentActivity.class, DrawActivity.class, EnrolledActivity.class,
            RankingActivity.class, RulesActivity.class, NotificationsActivity.class};
        for (Class c : all) {
            try {
                Robolectric.buildActivity(c).setup().get();
                System.out.println("OK " + c.getSimpleName());
            } catch (Throwable t) {
                System.out.println("FAIL " + c.getSimpleName() + " " + t);
                t.printStackTrace(System.out);
            }
        }
    }
}
