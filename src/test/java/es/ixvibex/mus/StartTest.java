package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.ActionBar;

import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.MusActivity;
import es.ixvibex.mus.activities.SplashScreenActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    static Activity launch() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo launcher = app.getPackageManager().resolveActivity(main, 0);
        assertEquals(SplashScreenActivity.class.getName(), launcher.activityInfo.name);
        return Robolectric.buildActivity(SplashScreenActivity.class, main).setup().get();
    }

    static void saveCredentials(String name, String password) {
        RuntimeEnvironment.getApplication().getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).edit()
                .putString("username", name).putString("password", password).putString("regType", "email").commit();
    }

    @Test
    public void launcherGoesThroughTheSplashToHome() throws Exception {
        next(launch(), HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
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
        Intent extras = new Intent().putExtra("tournament_id", "2").putExtra("room_id", "1").putExtra("game_id", "203")
                .putExtra("user_id", "1").putExtra("user_name", "ana");
        for (ActivityInfo screen : app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            Activity opened = open(Class.forName(screen.name).asSubclass(Activity.class), new Intent(extras));
            settle();
            if (opened instanceof MusActivity) {
                ActionBar bar = ((MusActivity) opened).getSupportActionBar();
                assertTrue(screen.name, bar.isShowing() && bar.getCustomView().findViewById(R.id.homeButton).isShown());
            }
        }
    }

    @Test
    public void refusedCredentialsStillGoHome() throws Exception {
        saveCredentials("ana", "otra");
        next(launch(), HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
        assertEquals("No se ha podido hacer login con las credenciales guardadas.", toast());
    }
}
