/*
 * Lists tournaments in a ListView, with an ad row inserted after the first three. initComponents
 * builds RoomsAdapter over the shared tournaments list and calls getTournament(0), which empties
 * that list and asks /api/tournaments/ for a page. loadTournaments refills the list and stores the
 * server's now timestamp. getView colours each row by comparing that timestamp with the
 * tournament's inscription deadline, and tapping a row opens TournamentActivity with that row's
 * id. Every ad view created is collected in listAds so onDestroy can destroy them.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class TournamentsActivity extends MusActivity {

	Button helpButton;
	TextView title;

	private AdView listAd;
	/**
	 * Holds every AdView inflated by getView, while listAd only points at the latest one.
	 */
	private ArrayList<AdView> listAds = new ArrayList<AdView>();

	/**
	 * Backing list shared with RoomsAdapter: loadTournaments changes it directly and then notifies
	 * the adapter.
	 */
	ArrayList<JSONObject> tournaments = new ArrayList<JSONObject>();
	ListView tournamentList;
	RoomsAdapter tournamentAdapter;
	Boolean tournamentsLoaded = false;

	ProgressDialog progressDialog;
	/**
	 * Server time as dd/MM/yyyy HH:mm text, set by loadTournaments. getView parses it for each
	 * row; rows only exist after the same response has set it.
	 */
	String now = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tournaments);
		
	}

	@Override
	public void initComponents() {
		super.initComponents();

		tournamentList = (ListView) findViewById(R.id.tournamentList);
		tournamentList.setClickable(false);
		tournamentList.setItemsCanFocus(false);

		tournamentAdapter = new RoomsAdapter(TournamentsActivity.this, R.layout.tournament_cell, tournaments);
		tournamentList.setAdapter(tournamentAdapter);

		title = (TextView) findViewById(R.id.title);
		
		getTournament(0);

	}

	/**
	 * n_page 0 sends no page parameter, so the server's default page is requested; any other value
	 * is sent as page. The adapter's clear() empties the tournaments list it wraps, so the old
	 * rows disappear while the request runs.
	 */
	public void getTournament(int n_page) {
		
		tournamentAdapter.clear();

		progressDialog = ProgressDialog.show(TournamentsActivity.this, "", "Cargando", true);
		progressDialog.setCancelable(true);

		RequestParams rp = new RequestParams();
		if(n_page!=0) {
			rp.put("page", n_page);
		}
		
		// Asynchronous GET: the notifyDataSetChanged below redraws the now empty list, and the
		// handler fills it later.
		MusApiClient.getInstance().get("/api/tournaments/", rp, loadTournaments);
		
		((RoomsAdapter)tournamentList.getAdapter()).notifyDataSetChanged();
	}
	
	@Override
	public void onDestroy() {
		for (AdView ad : listAds) {
			ad.destroy();
		}
		super.onDestroy();
	}

	/**
	 * On OK, replaces the list contents with data.tournaments in server order. On any other status
	 * or a parse error, the list stays empty from getTournament and a toast is shown. The adapter
	 * is notified on every onSuccess path.
	 */
	JsonHttpResponseHandler loadTournaments = new JsonHttpResponseHandler() {
		@SuppressWarnings("unused")
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				progressDialog.cancel();

				String status = response.getString("status");

				if (status.equals("OK")) {
					title.setText("Torneos");
					
					JSONObject data = (JSONObject) response.get("data");
					JSONArray JSONTournaments = (JSONArray) data.get("tournaments");
					// Cast from Object; a non-string now throws ClassCastException, which the
					// catch below handles.
					now = (String) data.get("now");
					
					tournaments.clear();
					
					for (int i = 0; i<JSONTournaments.length(); i++) {
						tournaments.add((JSONObject) JSONTournaments.get(i));
					}
					
					tournamentsLoaded = true;
				
				} else {

					Toast.makeText(TournamentsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();	
				}

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(TournamentsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}
			
			((RoomsAdapter)tournamentList.getAdapter()).notifyDataSetChanged();
		}
			

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(TournamentsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};

	private class RoomsAdapter extends ArrayAdapter<JSONObject> {

		private ArrayList<JSONObject> items;

		public RoomsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}
		
		// One extra row for the ad cell once there are at least 3 tournaments
		@Override
		public int getCount() {
			// For 5 tournaments the count is 6: positions 0–2 are tournaments 0–2, position 3 is
			// the ad, and positions 4–5 are tournaments 3–4. With 2 tournaments there is no ad row
			// and the count is 2.
			if (items.size()>0) {
				if (items.size()>=3) {
					return items.size()+1;
				} else {
					return items.size();						
				}
			} else {
				return 0;
			}
		} 

		/**
		 * Position 3 is the ad slot whenever the list is non-empty, and getCount only reaches
		 * position 3 once there are at least three tournaments. A recycled view is reused only
		 * when it is the same kind of cell, judged by whether it contains listAdUsers, so ad and
		 * tournament layouts are never mixed.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			
			View v = convertView;

			if (items.size()!= 0 && position==3) {
				// A reused ad cell keeps the ad it already loaded; only a freshly inflated one
				// gets a new AdRequest.
				if (convertView == null || convertView.findViewById(R.id.listAdUsers) == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ad_cell_table, null);	

					// Every inflated ad is kept for onDestroy to release.
					listAd = (AdView) v.findViewById(R.id.listAdUsers);	
					listAds.add(listAd);
					
					AdRequest adRequest = new AdRequest.Builder().build();
					listAd.loadAd(adRequest);
				}
			} else if (position<=items.size()) {
			
				if (convertView == null || convertView.findViewById(R.id.listAdUsers) != null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.tournament_cell, null);
				}

				TextView tournament_name, tournament_participants, tournament_start, tournament_inscription, tournament_champions;
				LinearLayout cell;
				
				tournament_name = (TextView) v.findViewById(R.id.tournament_name);
				tournament_participants = (TextView) v.findViewById(R.id.tournament_participants);
				tournament_start = (TextView) v.findViewById(R.id.tournament_start);
				tournament_champions = (TextView) v.findViewById(R.id.tournament_champions);
				tournament_inscription = (TextView) v.findViewById(R.id.tournament_inscription);
				cell = (LinearLayout) v.findViewById(R.id.cell);
				
				// Reset first, because a recycled cell keeps the colour of the row it last showed.
				cell.setBackgroundColor(Color.WHITE);
				
				JSONObject tournament = null;
				
				// Rows after the ad cell are shifted by one
				if (position>3) {
					tournament = items.get(position-1);
				} else {
					tournament = items.get(position);
				}

				try {
					tournament_name.setText(tournament.getString("name"));
					tournament_participants.setText(tournament.getString("participants"));
					tournament_start.setText(tournament.getString("start_date"));
					tournament_inscription.setText(tournament.getString("inscription_date"));
					
					// Final so the anonymous listener can capture it; the listener is replaced
					// each time the cell is bound to a row.
					final String tournament_id = tournament.getString("id");
					
					cell.setOnClickListener(
							new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									
									Intent intent = new Intent(TournamentsActivity.this, TournamentActivity.class);
									intent.putExtra("tournament_id", tournament_id);
									startActivity(intent);
								}
							});
					
					SimpleDateFormat formatter = new SimpleDateFormat ("dd/MM/yyyy HH:mm");
					// Both dates must be in the server's dd/MM/yyyy HH:mm form. A ParseException
					// falls into the catch after the text fields are already set, so the row keeps
					// the reset background.
					Date nowFormated = formatter.parse(now);
					Date inscriptionFormated = formatter.parse(tournament.getString("inscription_date"));
					
					// Three row states: finished (champions set), inscription still open (deadline
					// after now), and inscription closed with no champions yet. Each state gets
					// its own background.
					if (!tournament.getString("champions").equals("null")) {
						cell.setBackgroundColor(0xFFFAEBCC);
						tournament_champions.setText(tournament.getString("champions"));
					} else {
						
						if (inscriptionFormated.after(nowFormated)) {
							tournament_champions.setText("");
							cell.setBackgroundColor(0xFFBCE8F1);
						} else {
							tournament_champions.setText("");
							cell.setBackgroundColor(0xFFD6E9C6);
						}
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(TournamentsActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
				}
			}

			return v;
		}

	}

	

	@Override
	public void setupActionBar() {
		super.setupActionBar();
	}

}
