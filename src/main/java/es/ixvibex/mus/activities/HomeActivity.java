/*
 * Builds the start screen and fills in its buttons. It looks up six buttons and gives each one a
 * click handler that opens its own screen. It then shows one of two sets of buttons, chosen by the
 * shared CustomApplication.loggedIn flag, and asks for notifications only when a session exists.
 */
package es.ixvibex.mus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;

/**
 * Pantalla de inicio: con sesión iniciada lleva a las salas, los torneos, la clasificación y las
 * reglas; sin sesión, al login, al registro y a las reglas.
 */
public class HomeActivity extends MusActivity {

    Button roomsButton, tournamentsButton, rankingsButton, rulesButton, loginHomeButton, registerButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The findViewById calls in initComponents look up their buttons in this layout.
        setContentView(R.layout.home);
    }

    @Override
    public void initComponents() {
        super.initComponents();

        roomsButton = (Button) findViewById(R.id.roomsButton);
        tournamentsButton = (Button) findViewById(R.id.tournamentsButton);
        rankingsButton = (Button) findViewById(R.id.rankingsButton);
        rulesButton = (Button) findViewById(R.id.rulesButton);
        loginHomeButton = (Button) findViewById(R.id.login);
        registerButton = (Button) findViewById(R.id.registerButton);

        opens(roomsButton, RoomsActivity.class);
        opens(tournamentsButton, TournamentsActivity.class);
        opens(rankingsButton, RankingActivity.class);
        opens(rulesButton, RulesActivity.class);
        opens(loginHomeButton, LoginActivity.class);
        opens(registerButton, RegisterActivity.class);

        // The two values are always opposite. When logged in, rooms, tournaments and rankings
        // become VISIBLE and login and register become GONE. Logged out, it is the other way
        // round. The rules button is never touched, so it shows in both states.
        int loggedIn = CustomApplication.loggedIn ? View.VISIBLE : View.GONE;
        int loggedOut = CustomApplication.loggedIn ? View.GONE : View.VISIBLE;
        roomsButton.setVisibility(loggedIn);
        tournamentsButton.setVisibility(loggedIn);
        rankingsButton.setVisibility(loggedIn);
        loginHomeButton.setVisibility(loggedOut);
        registerButton.setVisibility(loggedOut);
        // Notifications belong to a session, so a signed-out home screen makes no such request.
        if (CustomApplication.loggedIn) {
            getNotifications();
        }
    }

    /**
     * screen is final so the anonymous listener can capture it. Each click starts a fresh Intent
     * from this activity.
     */
    private void opens(Button button, final Class<?> screen) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(HomeActivity.this, screen));
            }
        });
    }
}
