/*
 * Starts the app the way the launcher would and follows the splash screen to the home screen under
 * each saved-session case: none, a non-email registration type, accepted credentials, refused
 * credentials, and a host where login fails. saveCredentials writes the preferences the splash
 * reads, so it must run before launch. The last test opens every activity in the manifest with a
 * shared set of extras and checks that each MusActivity shows its action bar with the home button.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.ActionBar;

import com.google.firebase.messaging.FirebaseMessaging;

import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.MusActivity;
import es.ixvibex.mus.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    /**
     * First resolves the launcher intent, which proves the manifest's launcher entry is the splash
     * activity; then it builds the splash with that intent and runs it through setup.
     */
    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(SplashScreenActivity.class, main).setup().get();
    }

    /**
     * commit writes synchronously, so the values are in place before the splash reads them.
     */
    static void saveCredentials(String name, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).edit()
                .putString("username", name).putString("password", password).putString("regType", "email").commit();
    }

    @Test
    public void launcherGoesThroughTheSplashToHome() throws Exception {
        next(launch(), HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
        // The splash is expected to store the messaging token under old_registration_id in the
        // LoginActivity preferences; the test waits until it matches.
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        SharedPreferences registration = RuntimeEnvironment.getApplication().getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
        waitFor(() -> token.equals(registration.getString("old_registration_id", "")));
    }

    @Test
    public void aSavedSessionOfAnotherKindGoesHome() throws Exception {
        // A saved session whose regType is not email still leads to the home screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).edit().putString("regType", "twitter").commit();
        next(launch(), HomeActivity.class);
    }

    @Test
    public void withoutTheServerTheSplashOpensHomeOnce() throws Exception {
        // Both hosts make the saved login fail; each pass sets the host and credentials again
        // before a new launch.
        for (String nowhere : new String[] {noServer(), server.httpUrl() + "/fuera"}) {
            CustomApplication.host = nowhere;
            saveCredentials("ana", "mus40");
            Activity splash = launch();
            next(splash, HomeActivity.class);
            settle();
            // The splash must start the home screen only once, with no second start after the
            // failure.
            assertNull(shadowOf(splash).getNextStartedActivity());
            assertEquals("No se ha podido hacer login con las credenciales guardadas.", toast());
        }
    }

    @Test
    public void savedCredentialsLogInFirst() throws Exception {
        saveCredentials("ana", "mus40");
        next(launch(), HomeActivity.class);
        assertTrue(CustomApplication.loggedIn);
    }

    @Test
    public void everyScreenOfTheManifestOpensWithItsActionBar() throws Exception {
        signUp();
        Context app = RuntimeEnvironment.getApplication();
        // One intent carries every id any screen reads. Each activity gets its own copy, so
        // changes made by one screen cannot reach the next.
        Intent extras = new Intent().putExtra("tournament_id", "2").putExtra("room_id", "1").putExtra("game_id", "203")
                .putExtra("user_id", "1").putExtra("user_name", "ana");
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Activity opened = open(Class.forName(screen.name).asSubclass(Activity.class), new Intent(extras));
            settle();
            // Only MusActivity screens are checked for the bar; the other screens only need to
            // open.
            if (opened instanceof MusActivity) {
                ActionBar bar = ((MusActivity) opened).getSupportActionBar();
                // The activity name is the failure message, so a failing run names the screen.
                assertTrue(screen.name, bar.isShowing() && bar.getCustomView().findViewById(R.id.homeButton).isShown());
            }
        }
    }

    @Test
    public void refusedCredentialsStillGoHome() throws Exception {
        // A wrong password still leads home, but with no session and with the failure toast.
        saveCredentials("ana", "otra");
        next(launch(), HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
        assertEquals("No se ha podido hacer login con las credenciales guardadas.", toast());
    }
}
