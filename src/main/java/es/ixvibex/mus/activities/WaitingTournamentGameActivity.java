/*
 * Shows a waiting screen for a tournament game. The tournament details come from the launching
 * Intent, and a Handler-driven loop asks the server every mInterval milliseconds whether the game
 * has started. Each poll goes from hasGameStarted to MusApiClient, and the reply lands in
 * loadUsers. That handler either stops the loop and opens PlayActivity, or refreshes the
 * countdown, the progress bar and the shared users list that UsersAdapter renders. The loop keeps
 * posting checks until stopRepeatingTask is called, as onDestroy does.
 */
package es.ixvibex.mus.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class WaitingTournamentGameActivity extends MusActivity {
	private Handler mHandler;
	/**
	 * Delay between server polls: 10000 ms, so one check every ten seconds.
	 */
	private int mInterval = 10000; // ms
	UsersAdapter userAdapter;
	ListView userList;

	/**
	 * Backing list shared with UsersAdapter, which holds the same instance; loadUsers edits it in
	 * place and then notifies the adapter.
	 */
	ArrayList<JSONObject> users = new ArrayList<JSONObject>();
	Boolean usersLoaded = false;
	String game_id = "0";
	/**
	 * Minutes left before the game starts, as reported by the server in the last successful poll.
	 */
	int timediff = 0;
	
	/* tournament fields */
	TextView tournament_start, tournament_inscription, tournament_participants,
	tournament_registered, tournament_name,	tournament_hours, tournament_matches, 
	timediff_text;
	ProgressBar progressBar;
	Button sendButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_game);

		// Definición de controles
		userList = (ListView) findViewById(R.id.userList);

		userList.setClickable(false);
		userList.setItemsCanFocus(false);
		
		// Sent to the server on each poll; getStringExtra gives null when the launching Intent
		// carries no game_id extra.
		game_id = getIntent().getStringExtra("game_id");
		
		userAdapter = new UsersAdapter(this, R.layout.waiting_user_cell, users);
		userList.setAdapter(userAdapter);

		mHandler = new Handler();
		// Runs the first check at once and schedules the following ones.
		startRepeatingTask();
	}
	
	@Override
	public void initComponents() {
		super.initComponents();
		Intent i = getIntent();

		tournament_start = (TextView) findViewById(R.id.tournament_start);
		tournament_inscription = (TextView) findViewById(R.id.tournament_inscription);
		tournament_participants = (TextView) findViewById(R.id.tournament_participants);
		tournament_registered = (TextView) findViewById(R.id.tournament_registered);
		tournament_name = (TextView) findViewById(R.id.tournament_name);
		tournament_hours = (TextView) findViewById(R.id.hours);
		tournament_matches = (TextView) findViewById(R.id.matches);
		
		progressBar = (ProgressBar) findViewById(R.id.progressBar);
		timediff_text = (TextView) findViewById(R.id.timediff_text);

		tournament_start.setText(i.getStringExtra("tournament_start"));
		tournament_inscription.setText(i.getStringExtra("tournament_inscription"));
		tournament_participants.setText(i.getStringExtra("tournament_participants"));
		tournament_registered.setText(i.getStringExtra("tournament_registered"));
		tournament_name.setText(i.getStringExtra("tournament_name"));
		tournament_hours.setText(i.getStringExtra("tournament_hours"));
		tournament_matches.setText(i.getStringExtra("tournament_matches"));
		
		// Removing pending callbacks before starting again leaves a single polling chain; without
		// it each call would add another chain, and the server would be asked more often than
		// every mInterval.
		stopRepeatingTask();
		startRepeatingTask();
	}

	Runnable mStatusChecker = new Runnable() {
		@Override
		public void run() {
			try {
				hasGameStarted();
			} finally {
				// 100% guarantee that this always happens, even if
				// your update method throws an exception
				mHandler.postDelayed(mStatusChecker, mInterval);
			}
		}
	};

	void startRepeatingTask() {
		// Calling run directly performs one check now on the calling thread; the finally block in
		// run then posts the next check, so the loop keeps itself going.
		mStatusChecker.run();
	}

	void stopRepeatingTask() {
		// Drops the check waiting in the Handler queue, which ends the loop, since only a running
		// check posts the next one.
		mHandler.removeCallbacks(mStatusChecker);
	}	

	/**
	 * Comprueba en el servidor si ya ha comenzado la partida, en caso afirmativo llama al juego.
	 * En caso contrario actualiza la lista de usuarios de la partida
	 */
	public void hasGameStarted() {
		RequestParams rp = new RequestParams();
		rp.put("game_id", game_id);

		// The request is asynchronous, so the users list only changes when the reply reaches
		// loadUsers.
		MusApiClient.getInstance().get("/has_game_started/", rp, loadUsers);
		((UsersAdapter) userList.getAdapter()).notifyDataSetChanged();
	}

	JsonHttpResponseHandler loadUsers = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject json) {
			try {
				if (json.getString("status").equals("OK")) {
					// org.json getString turns a JSON null into the text "null", so any other
					// value of started means the game has begun.
					if (!json.getString("started").equals("null")) {
						// Empieza la partida.
						stopRepeatingTask();
						// The loop was stopped just before, so later polls cannot open
						// PlayActivity again while the server still reports the game as started.
						Intent i = new Intent(WaitingTournamentGameActivity.this, PlayActivity.class);
						startActivity(i);
					} else {
						// Aún no empieza, toca actualizar lista de usuarios.
						JSONArray userlist = (JSONArray) json.get("gameusers");
						timediff = json.getInt("timediff");
						timediff_text.setText("Quedan " + String.valueOf(timediff) + " minutos para el inicio de la partida");
						// Five percent per minute left: 20 minutes gives 0, 4 minutes gives 80 and
						// 0 minutes gives 100.
						progressBar.setProgress(100-timediff*5);

						// Entries are replaced by index, new ones appended and the ones past the
						// server's list removed, so users dropped by the server leave the list.
						if (users.size() == 0) {
							// First fill: each server entry is appended in order.
							for (int i = 0; i < userlist.length(); i++) {
								users.add(i, (JSONObject) userlist.get(i));
							}
						} else {
							for (int i = 0; i < userlist.length(); i++) {
								if (i < users.size()) {
									users.set(i, (JSONObject) userlist.get(i));
								} else {
									users.add(i, (JSONObject) userlist.get(i));
								}
							}
							// Example: with 5 users held and 3 returned, the first 3 are replaced
							// above and the last 2 are removed here.
							while (users.size() > userlist.length()) {
								users.remove(users.size() - 1);
							}
							usersLoaded = true;
						}
					}
				} else {
					Toast.makeText(WaitingTournamentGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception exc) {
				// A missing key, a failed cast or a bad number all land here; the adapter is still
				// notified below.
				exc.printStackTrace();
				Toast.makeText(WaitingTournamentGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}

			((UsersAdapter) userList.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Only reports the error; polling continues because the runnable posts its next check
			// regardless of the reply.
			Toast.makeText(WaitingTournamentGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};

	/**
	 * Adaptador para mostrar los usuarios en la lista.
	 */
	private class UsersAdapter extends ArrayAdapter<JSONObject> {
		/**
		 * Same list object as users, so the adapter reflects the activity's edits.
		 */
		private ArrayList<JSONObject> items;

		public UsersAdapter(Context context, int resource, ArrayList<JSONObject> users) {
			super(context, resource, users);
			this.items = users;
		}

		@Override
		public int getCount() {
			// Both branches return the list size; an empty list gives 0 rows.
			if (this.items.size() > 0)
				return this.items.size();
			return 0;
		}

		@Override
		public View getView(final int position, View cellView, ViewGroup parent) {
			if (position <= items.size()) {
				// A recycled cell is reused unless it contains a listAdRooms view, in which case a
				// fresh waiting_user_cell is inflated.
				if (cellView == null || (cellView.findViewById(R.id.listAdRooms)) != null) {
					LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					cellView = inflater.inflate(R.layout.waiting_user_cell, parent, false);
				}

				TextView name = (TextView) cellView.findViewById(R.id.user_name);
				TextView active = (TextView) cellView.findViewById(R.id.user_active);

				// Cleared first so a recycled cell does not keep a previous user's text if reading
				// this user's JSON throws.
				name.setText("");
				active.setText("");

				JSONObject user = items.get(position);
				try {
					name.setText(user.getString("name"));
					// A heartbeat of "0" is shown as inactive; any other value is shown as the
					// last activity time.
					if (user.getString("heartbeat").equals("0")) {
						active.setText("Inactivo");
					} else {
						active.setText("Activo por última vez el " + user.getString("heartbeat"));
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WaitingTournamentGameActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
				}
			}

			return cellView;
		}
	}

	@Override
	public void onDestroy() {
		// Stopped before super.onDestroy so no further check is posted for the destroyed activity.
		stopRepeatingTask();
		super.onDestroy();
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();
	}
}
