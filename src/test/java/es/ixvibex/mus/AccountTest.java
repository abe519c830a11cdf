/*
 * Drives the account screens against the server that AppTest starts. It covers sign-up, log-out
 * and log-in, the register form's refusals, a wrong password, and both outcomes of password
 * recovery. Each test starts signed out, because of the @Before in AppTest.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.LoginActivity;
import es.ixvibex.mus.activities.RecoverPassActivity;
import es.ixvibex.mus.activities.RegisterActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class AccountTest extends AppTest {

    @Test
    public void registerThenLogOutThenLogIn() throws Exception {
        String name = signUp();
        assertTrue(CustomApplication.loggedIn);

        HomeActivity home = open(HomeActivity.class);
        // The profile button in the custom action bar logs out here, which sends the app back to
        // the home screen.
        click(home.getSupportActionBar().getCustomView(), R.id.profileButton);
        next(home, HomeActivity.class);
        assertFalse(CustomApplication.loggedIn);
        // Logging out must also remove the saved username from the "LoggedUser" preferences, not
        // only clear the flag.
        assertNull(RuntimeEnvironment.getApplication().getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).getString("username", null));

        // "clave" is the password that signUp always types.
        logIn(name, "clave");
        assertTrue(CustomApplication.loggedIn);
    }

    @Test
    public void registerRefusesEmptyFieldsEmailsAndTakenNames() throws Exception {
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.nickname, "alguien");
        click(register, R.id.btn_save);
        // This toast is checked straight after the click with no waiting, so the empty-field check
        // happens on the phone without a server call.
        assertEquals("Hay datos obligatorios sin rellenar.", toast());

        // An address-shaped nickname is refused even when the password is filled in.
        type(register, R.id.nickname, "alguien@correo.es");
        type(register, R.id.password, "clave");
        click(register, R.id.btn_save);
        assertTrue(toast().startsWith("Por favor, no introduzca un correo"));

        // The login tests in this suite use ana with password mus40, so this name already exists.
        type(register, R.id.nickname, "ana");
        click(register, R.id.btn_save);
        // This refusal comes back from the server, so the test has to wait for it.
        waitFor(() -> "El nombre de usuario ya está en uso.".equals(toast()));
        assertFalse(CustomApplication.loggedIn);
    }

    @Test
    public void wrongPasswordShowsTheServersMessage() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username, "ana");
        type(login, R.id.password, "mala");
        click(login, R.id.btn_enter);
        // The toast text is whatever message the server returned for the failed login.
        waitFor(() -> "Usuario o contraseña incorrectos".equals(toast()));
        assertFalse(CustomApplication.loggedIn);
    }

    @Test
    public void recoverSetsANewPasswordThatLogsIn() throws Exception {
        LoginActivity login = open(LoginActivity.class);
        click(login, R.id.forgot_pass);
        next(login, RecoverPassActivity.class);

        RecoverPassActivity recover = open(RecoverPassActivity.class);
        type(recover, R.id.username, "luis");
        click(recover, R.id.btn_enter);
        // The recovery answer arrives asynchronously and shows the alert container once it is
        // handled.
        waitFor(() -> recover.findViewById(R.id.alert_container).getVisibility() == View.VISIBLE);
        String alert = ((TextView) recover.findViewById(R.id.alert)).getText().toString();
        // On success the username form is hidden and only the alert and the login button remain.
        assertEquals(View.GONE, recover.findViewById(R.id.login_form).getVisibility());
        click(recover, R.id.btn_login);
        next(recover, LoginActivity.class);

        // The second line of the alert text holds the new password, which then has to log in.
        logIn("luis", alert.split("\n")[1]);
        assertTrue(CustomApplication.loggedIn);
    }

    @Test
    public void recoverForAnUnknownNameShowsWhy() throws Exception {
        RecoverPassActivity recover = open(RecoverPassActivity.class);
        type(recover, R.id.username, "nadie");
        click(recover, R.id.btn_enter);
        waitFor(() -> recover.findViewById(R.id.alert_container).getVisibility() == View.VISIBLE);
        assertEquals("No existe ningún usuario con ese nombre.", ((TextView) recover.findViewById(R.id.alert)).getText().toString());
        // A failed recovery offers no button to go to the login.
        assertEquals(View.GONE, recover.findViewById(R.id.btn_login).getVisibility());
    }
}
