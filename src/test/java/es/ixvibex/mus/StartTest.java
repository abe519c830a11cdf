package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import es.ixvibex.mus.activities.HomeActivity;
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
    public void refusedCredentialsStillGoHome() throws Exception {
        saveCredentials("ana", "otra");
        next(launch(), HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
        assertEquals("No se ha podido hacer login con las credenciales guardadas.", toast());
    }
}
