/*
 * Shows one tournament's details and lets the user open its draw, open its enrolled pairs or ask
 * to join it. The tournament id comes from the launching intent. initComponents binds the views,
 * wires the three buttons and calls getTournament, whose asynchronous GET fills the text views in
 * loadTournamentInfo. Joining sends its own GET, and joinTournamentResponse only reports the
 * server's message. Both requests share one progressDialog field, which each response handler
 * cancels before doing anything else.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class TournamentActivity extends MusActivity {

	Button drawButton, registeredButton, joinTournamentButton;
	TextView tournament_duration, tournament_start, tournament_inscription,  tournament_name, tournament_participants, tournament_registered, tournament_champions, tournament_matches, tournament_hours;

	/**
	 * Set to true only after loadTournamentInfo has filled every field from an OK response; it
	 * stays false on any error.
	 */
	Boolean TournamentLoaded = false;

	ProgressDialog progressDialog;

	/**
	 * Id of the tournament on screen; it is sent as tournament_id in both requests and passed on
	 * to the draw and enrolled screens.
	 */
	String tournament_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tournament);
		
		Intent intent = getIntent();
		// getStringExtra returns null when the launching intent carries no tournament_id extra.
		tournament_id = intent.getStringExtra("tournament_id");
	}

	@Override
	public void initComponents() {
		super.initComponents();

		tournament_duration = (TextView) findViewById(R.id.tournament_duration);
		tournament_start = (TextView) findViewById(R.id.tournament_start);
		tournament_inscription = (TextView) findViewById(R.id.tournament_inscription);
		tournament_participants = (TextView) findViewById(R.id.tournament_participants);
		tournament_registered = (TextView) findViewById(R.id.tournament_registered);
		tournament_name = (TextView) findViewById(R.id.tournament_name);
		tournament_champions = (TextView) findViewById(R.id.tournament_champions);
		tournament_hours = (TextView) findViewById(R.id.hours);
		tournament_matches = (TextView) findViewById(R.id.matches);
		
		registeredButton = (Button) findViewById(R.id.registeredButton);
		joinTournamentButton = (Button) findViewById(R.id.joinTournamentButton); 
		
		drawButton = (Button) findViewById(R.id.drawButton);
		drawButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(TournamentActivity.this, DrawActivity.class);
						intent.putExtra("tournament_id", tournament_id);
						startActivity(intent);
						
					}
				});
		
		registeredButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						
						Intent intent = new Intent(TournamentActivity.this, EnrolledActivity.class);
						intent.putExtra("tournament_id", tournament_id);
						startActivity(intent);
						
					}
				});
		
		joinTournamentButton.setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						// Reassigns the shared progressDialog; joinTournamentResponse cancels it
						// when the reply arrives.
						progressDialog = ProgressDialog.show(TournamentActivity.this, "", "Cargando", true);
						progressDialog.setCancelable(true);
						
						RequestParams rp = new RequestParams();
						rp.put("tournament_id", tournament_id);
						// Asynchronous: the click returns at once, and the reply is handled in
						// joinTournamentResponse.
						MusApiClient.getInstance().get("/api/join_tournament/", rp, joinTournamentResponse);
						
					}
				});
		
		// Loads the details only after all views are bound, because loadTournamentInfo writes
		// straight into them.
		getTournament(tournament_id);

	}

	/**
	 * Shows a cancelable loading dialog and starts a GET to /api/tournament/ for the given id;
	 * loadTournamentInfo fills the screen from the reply. No cancel listener is set, so dismissing
	 * the dialog does not stop the request.
	 */
	public void getTournament(String tournament_id) {

		progressDialog = ProgressDialog.show(TournamentActivity.this, "", "Cargando", true);
		progressDialog.setCancelable(true);

		RequestParams rp = new RequestParams();
		rp.put("tournament_id", tournament_id);
		MusApiClient.getInstance().get("/api/tournament/", rp, loadTournamentInfo);
	}
	
	@Override
	public void onDestroy() {
		if (listAd != null) {
			listAd.destroy();
		}
		super.onDestroy();
	}
	
	private AdView listAd;

	/**
	 * Expects status and, when it is OK, data.date_str plus a data.tournament object with
	 * participants, registered, start_date, inscription_date, name, hour, matches and champions. A
	 * missing key throws into the catch and shows the same toast as a non-OK status.
	 */
	JsonHttpResponseHandler loadTournamentInfo = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				progressDialog.cancel();

				String status = response.getString("status");

				if (status.equals("OK")) {
					JSONObject data = (JSONObject) response.get("data");	
					
					JSONObject tournament = (JSONObject) data.get("tournament");
					
					tournament_duration.setText("Duración: " + data.getString("date_str"));
					tournament_participants.setText("Parejas participantes: " + tournament.getString("participants"));
					tournament_registered.setText("Inscritas: " + tournament.getString("registered"));
					tournament_start.setText("Fecha de Inicio: " + tournament.getString("start_date"));
					tournament_inscription.setText("Límite inscripción: " + tournament.getString("inscription_date"));
					tournament_name.setText("Torneo: " + tournament.getString("name"));
					// Only the start hour comes from the server; the closing time is fixed in the
					// text.
					tournament_hours.setText("Horarios: " + tournament.getString("hour") + " - 23:30");
					
					// Turns matches into an odd series length, e.g. matches 3 gives 2*3-1 = 5
					// games. A non-numeric value throws NumberFormatException, which the catch
					// below handles.
					int num_juegos = 2*Integer.parseInt(tournament.getString("matches"))-1;
					
					tournament_matches.setText("Cada eliminatoria es a ganar 1 vaca al mejor de " + String.valueOf(num_juegos) + " juegos");
					
					// getString returns a JSON null as the text "null", so the champions line is
					// left untouched until winners exist.
					if(!tournament.getString("champions").equals("null")) {
						tournament_champions.setText("CAMPEONES: " + tournament.getString("champions"));
					}
					

					TournamentLoaded = true;

				} else {
					Toast.makeText(TournamentActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TournamentActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(TournamentActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};

	@Override
	public void setupActionBar() {
		super.setupActionBar();
	}
	
	/**
	 * Any reply that has status and message just toasts the server's message, whether status is OK
	 * or not. It does not reload the tournament data.
	 */
	JsonHttpResponseHandler joinTournamentResponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				progressDialog.cancel();

				String status = response.getString("status");

				if (status.equals("OK")) {
					Toast.makeText(TournamentActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(TournamentActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(TournamentActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(TournamentActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};
	
	

}
