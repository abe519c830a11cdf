/*
 * Base class for the Robolectric tests. Once per test class it builds a seed, adds a large
 * finished tournament and an open one, and starts a server from it that stays up until the class
 * ends. Before each test it resets the shared session state. It also gives the tests helpers that
 * open screens, type, click, and read toasts, dialogs and list rows. Every wait goes through
 * waitFor, which runs the main looper so that answers posted to the UI thread get handled.
 */
package es.ixvibex.mus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import es.ixvibex.mus.activities.HomeActivity;
import es.ixvibex.mus.activities.LoginActivity;
import es.ixvibex.mus.activities.RegisterActivity;
import es.ixvibex.mus.network.MusApiClient;

import apphost.Start;

import musserver.MusServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

/**
 * Starts the game server stand-in once a class, points the app at it through mus.host and
 * mus.ws_host, and gives the tests the steps a person takes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Static so that all tests of a class share one running server, and Player can reach its
     * address.
     */
    protected static MusServer server;
    /**
     * This counter lives for the whole JVM run, so the names from signUp stay unique even across
     * classes: nuevo1, nuevo2 and so on.
     */
    private static final AtomicInteger names = new AtomicInteger();

    @BeforeClass
    public static void startServer() throws Exception {
        JSONObject seed = MusServer.defaultSeed();
        // 45 more players, the first 32 in 16 couples, fill a second ranking page and a draw of 10 games.
        JSONArray users = seed.getJSONArray("users");
        // Player i gets i points, so jugador45 has the most of the added players.
        for (int i = 1; i <= 45; i++) {
            users.put(new JSONObject().put("name", "jugador" + i).put("password", "x").put("points", i).put("played", 0).put("won", 0));
            // Each even i up to 32 pairs the previous player with it. i=2 gives jugador1 with
            // jugador2, and i=32 gives jugador31 with jugador32. Players 33 to 45 have no couple.
            if (i <= 32 && i % 2 == 0) {
                seed.getJSONArray("couples").put(new JSONObject().put("users", new JSONArray().put("jugador" + (i - 1)).put("jugador" + i)).put("played", 0).put("won", 0));
            }
        }
        // Negative day offsets put the inscription close and the start in the past, so this
        // tournament has already begun.
        JSONObject big = new JSONObject().put("name", "Torneo Grande").put("hour", "17:00").put("matches", 1).put("participants", 16)
                .put("inscription_closes_in_days", -2).put("starts_in_days", -1).put("couples", new JSONArray()).put("games", new JSONArray());
        for (int g = 0; g < 10; g++) {
            // In round 1, game g pairs jugador(4g+1) at home against jugador(4g+3): g=0 is 1
            // against 3, and g=7 is 29 against 31. In round 2, g=8 gives a=1 (1 against 3) and g=9
            // gives a=9 (9 against 11). Every game has a room id from 20 to 29 and a 1 to 0
            // result.
            int a = g < 8 ? 4 * g + 1 : 8 * (g - 8) + 1;
            big.getJSONArray("games").put(new JSONObject().put("round", g < 8 ? 1 : 2).put("home", "jugador" + a).put("away", "jugador" + (a + 2))
                    .put("launch_in_minutes", -60).put("room_id", 20 + g).put("home_games", 1).put("away_games", 0));
        }
        seed.getJSONArray("tournaments").put(big);
        // An open tournament of 64 couples, room for a long list of enrolled couples.
        seed.getJSONArray("tournaments").put(new JSONObject().put("name", "Torneo Abierto").put("hour", "21:00").put("matches", 1).put("participants", 64)
                .put("inscription_closes_in_days", 7).put("starts_in_days", 10).put("couples", new JSONArray()).put("games", new JSONArray()));
        // The finished seed is handed to Start.serve, which returns the running server.
        server = Start.serve(seed);
    }

    @AfterClass
    public static void stopServer() throws Exception {
        server.stop();
    }

    /**
     * CustomApplication's flags and the API client's cookies are static, so without this reset the
     * session from one test would carry into the next.
     */
    @Before
    public void signedOut() {
        MusApiClient.getInstance().clearCookies();
        CustomApplication.loggedIn = false;
        CustomApplication.numNotifications = 0;
    }

    /**
     * Checks the condition up to every 20 ms for 10 seconds. Before each check it idles the main
     * looper so that queued callbacks, such as network answers, run first. The first check happens
     * at once, and an AssertionError is thrown if the time runs out.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    /** Lets pending answers arrive and be handled. */
    protected static void settle() throws InterruptedException {
        // There is nothing to wait for here, so it simply keeps the looper running for half a
        // second.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    /** An address of this machine where no server listens. */
    protected static String noServer() throws Exception {
        // Port 0 lets the system pick a free port. The socket is closed on return, so that port is
        // left with no listener.
        try (ServerSocket closed = new ServerSocket(0)) {
            return "http://127.0.0.1:" + closed.getLocalPort();
        }
    }

    protected static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() takes the screen through create, start and resume, so its views are ready on
        // return.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    protected static <T extends Activity> T open(Class<T> screen) {
        return open(screen, new Intent());
    }

    /** Waits for the screen to start another one, and checks which. */
    protected static Intent next(Activity from, Class<?> expected) throws InterruptedException {
        // A lambda can only capture an effectively final local, so the intent found inside the
        // condition is passed out through a one-element array.
        Intent[] started = new Intent[1];
        // getNextStartedActivity removes the intent it returns, so each call to next() consumes
        // one started screen.
        waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(expected.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    protected static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    protected static void click(View parent, int id) {
        // performClick returns true only when a click listener was attached and called, so a
        // button with no handler fails here.
        assertTrue(parent.findViewById(id).performClick());
    }

    protected static void click(Activity screen, int id) {
        // Searching from the decor view covers the whole window.
        click(screen.getWindow().getDecorView(), id);
    }

    protected static String toast() {
        // Gives null if no toast has been shown yet.
        return ShadowToast.getTextOfLatestToast();
    }

    /** The last dialog shown that is not a progress dialog. */
    protected static AlertDialog dialog() {
        // ProgressDialog is itself an AlertDialog, so it has to be excluded by name. The loop
        // keeps the last match and returns null when there is none.
        Dialog last = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && !(d instanceof ProgressDialog)) {
                last = d;
            }
        }
        return (AlertDialog) last;
    }

    protected static View row(ListView list, int position) {
        // The adapter builds a new view with no view to reuse, so the row reflects the adapter's
        // current data rather than what is drawn on screen.
        return list.getAdapter().getView(position, null, list);
    }

    /** Registers a new player through the register screen, which leaves them logged in. */
    protected static String signUp() throws InterruptedException {
        String name = "nuevo" + names.incrementAndGet();
        RegisterActivity register = open(RegisterActivity.class);
        type(register, R.id.nickname, name);
        type(register, R.id.password, "clave");
        click(register, R.id.btn_save);
        // Registration counts as done only once the register screen opens the home screen.
        next(register, HomeActivity.class);
        return name;
    }

    /** Logs in through the login screen; gives the intent of the home screen that it opens. */
    protected static Intent logIn(String name, String password) throws InterruptedException {
        LoginActivity login = open(LoginActivity.class);
        type(login, R.id.username, name);
        type(login, R.id.password, password);
        click(login, R.id.btn_enter);
        // Tests can pass this intent to open() to build the home screen as the login left it.
        return next(login, HomeActivity.class);
    }

    /** Another player, on another phone: calls the server with a session of their own. */
    protected static class Player {
        /**
         * Empty until the login answer sets a session cookie, and sent as an empty Cookie header
         * on that first call.
         */
        private String cookie = "";

        Player(String name, String password) throws Exception {
            call("/api/login/?username=" + name + "&password=" + password);
        }

        JSONObject call(String path) throws Exception {
            // Every call is a plain GET to the server's HTTP address.
            HttpURLConnection c = (HttpURLConnection) new URL(server.httpUrl() + path).openConnection();
            c.setRequestProperty("Cookie", cookie);
            try (InputStream in = c.getInputStream()) {
                // Only the name=value part before the first ";" is kept, without attributes such
                // as the path. Calls that set no cookie keep the previous one.
                String session = c.getHeaderField("Set-Cookie");
                if (session != null) {
                    cookie = session.split(";")[0];
                }
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                in.transferTo(body);
                // The body is read as UTF-8 and must be a JSON object. HttpURLConnection throws
                // from getInputStream on an error status, so such calls fail the test.
                return new JSONObject(body.toString(StandardCharsets.UTF_8));
            }
        }
    }
}
