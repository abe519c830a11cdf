/*
 * Shows one tournament's draw: its details at the top and a list of games, with an ad row inserted
 * once there are at least eight games. onCreate sets the layout and reads the tournament_id extra,
 * and initComponents needs both because it looks up views and starts the request with that id. The
 * handler fills the header views, stores the round count in rounds and refills the shared games
 * list. It then notifies GamesAdapter, which reads rounds to label each row and creates ad views
 * that onDestroy tears down.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class DrawActivity extends MusActivity
{
    /**
     * Barra
     */
    ProgressDialog progressDialog;

    TextView couple_1;
    TextView couple_2;
    TextView tournament_start;
    TextView tournament_name;
    TextView tournament_inscription;
    TextView tournament_duration;
    TextView tournament_participants;
    TextView tournament_registered;
    TextView tournament_champions;
    TextView tournament_hours;
    TextView tournament_matches;
    TextView room;
    TextView title;
    TextView hour;
    TextView result;
    ListView gameList;
    GamesAdapter gameAdapter;
    /**
     * Total number of rounds from the response; getView compares each game's round to it, so it
     * must be set before the adapter is notified.
     */
    int rounds;

    /**
     * The same list instance is handed to GamesAdapter, so the handler changes rows by clearing
     * and refilling this list rather than replacing it.
     */
    ArrayList<JSONObject> games = new ArrayList<JSONObject>();

    Boolean gamesLoaded = false;

    String tournament_id = "";

    /**
     * Banner de publicidad
     */
    private AdView listAd;
    /**
     * Every AdView inflated by the adapter is kept here so onDestroy can destroy each one,
     * including ones no longer on screen.
     */
    private ArrayList<AdView> listAds = new ArrayList<AdView>();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.draw);
        // The value is only stored here; the request that uses it starts later, in initComponents.
        tournament_id = getIntent().getStringExtra("tournament_id");
    }

    @Override
    public void initComponents()
    {
        super.initComponents();

        // Obtiene referencia a los TextViews
        room = (TextView) findViewById(R.id.room);
        hour = (TextView) findViewById(R.id.hour);
        tournament_inscription = (TextView) findViewById(R.id.tournament_inscription);
        couple_2 = (TextView) findViewById(R.id.couple_2);
        tournament_registered = (TextView) findViewById(R.id.tournament_registered);
        couple_1 = (TextView) findViewById(R.id.couple_1);
        result = (TextView) findViewById(R.id.result);
        tournament_duration = (TextView) findViewById(R.id.tournament_duration);
        tournament_start = (TextView) findViewById(R.id.tournament_start);
        tournament_participants = (TextView) findViewById(R.id.tournament_participants);
        tournament_name = (TextView) findViewById(R.id.tournament_name);
        tournament_champions = (TextView) findViewById(R.id.tournament_champions);
        tournament_hours = (TextView) findViewById(R.id.hours);
        tournament_matches = (TextView) findViewById(R.id.matches);

        gameList = (ListView) findViewById(R.id.gameList);
        // Rows are display-only, so list clicks and focus inside rows are both turned off.
        gameList.setClickable(false);
        gameList.setItemsCanFocus(false);
        // The adapter wraps the games field itself, which is empty until the response arrives.
        gameAdapter = new GamesAdapter(this, R.layout.game_cell, games);
        gameList.setAdapter(gameAdapter);

        // Runs last, after the list and adapter exist, because the response handler writes into
        // both.
        getTournament(tournament_id);
    }

    public void getTournament(String tournament_id)
    {
        // The dialog can be dismissed by the user, and both handler callbacks cancel it.
        progressDialog = ProgressDialog.show(this, "", "Cargando", true);
        progressDialog.setCancelable(true);
        RequestParams params = new RequestParams();
        params.put("tournament_id", tournament_id);
        // The response comes back through loadTournamentInfo, which updates the views and the
        // games list.
        MusApiClient.getInstance().get("/api/draw/", params, loadTournamentInfo);
    }

    /**
     * Handles the draw response, which holds status and, when OK, data with tournament, rounds and
     * games.
     */
    JsonHttpResponseHandler loadTournamentInfo = new JsonHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            // Whatever happens inside this block, the adapter is notified after it, so the list
            // redraws even after an error toast.
            try
            {
                progressDialog.cancel();
                if (response.getString("status").equals("OK"))
                {
                    JSONObject data = (JSONObject) response.get("data");
                    JSONObject tournament = (JSONObject) data.get("tournament");

                    // Stored for the adapter's round labels; with rounds 4, round 4 shows Final, 3
                    // Semifinal, 2 Cuartos de final and 1 Ronda 1.
                    rounds = data.getInt("rounds");

                    tournament_participants.setText("Parejas participantes: " + tournament.getString("participants"));
                    tournament_registered.setText("Inscritas: " + tournament.getString("registered"));
                    tournament_start.setText("Fecha de Inicio: " + tournament.getString("start_date"));
                    tournament_inscription.setText("Límite inscripción: " + tournament.getString("inscription_date"));
                    tournament_name.setText("Torneo: " + tournament.getString("name"));
                    tournament_hours.setText("Horarios: " + tournament.getString("hour") + " - 23:30");
                    // The best-of count is derived from the matches needed to win: matches 3 gives
                    // 3 * 2 - 1 = 5 games.
                    tournament_matches.setText("Cada eliminatoria es a ganar 1 vaca al mejor de " + String.valueOf((Integer.parseInt(tournament.getString("matches")) * 2) - 1) + " juegos");
                    // A JSON null reads back through getString as the text "null", so the
                    // champions line is only set once a real value is present.
                    if(!tournament.getString("champions").equals("null"))
                    {
                        // El torneo ha terminado, pone el nombre de la pareja campeona
                        tournament_champions.setText("CAMPEONES: " + tournament.getString("champions"));
                    }

                    JSONArray jsonArray = (JSONArray) data.get("games");

                    games.clear();
                    // The server's array is copied in reverse, so its last game appears first in
                    // the list.
                    for (int i = jsonArray.length() - 1; i >= 0; i--)
                    {
                        games.add((JSONObject) jsonArray.get(i));
                    }
                    gamesLoaded = true;
                }
                else
                {
                    Toast.makeText(DrawActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                e.printStackTrace();
                Toast.makeText(DrawActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }
            ((GamesAdapter) gameList.getAdapter()).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
            // A network or HTTP failure leaves the previous list and header text unchanged.
            progressDialog.cancel();
            Toast.makeText(DrawActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void onDestroy()
    {
        // The ads are destroyed before calling super.
        for (AdView ad : listAds)
        {
            ad.destroy();
        }
        super.onDestroy();
    }

    @Override
    public void setupActionBar()
    {
        super.setupActionBar();
    }

    /**
     * Adds a single ad row at position 8 when there are 8 or more games and shifts the later games
     * down by one.
     */
    private class GamesAdapter extends ArrayAdapter<JSONObject>
    {
        private ArrayList<JSONObject> items;

        public GamesAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items)
        {
            super(context, textViewResourceId, items);
            this.items = items;
        }

        @Override
        public int getCount()
        {
            // Una posición extra para el banner de publicidad a partir de 8 partidas
            if(items.size() >= 8)
            {
                // With 10 games there are 11 rows: positions 0 to 7 show games 0 to 7, position 8
                // is the ad, and positions 9 and 10 show games 8 and 9.
                return items.size() + 1;
            }
            else
            {
                return items.size();
            }
        }

        @Override
        public View getView(int position, View convertView, final ViewGroup parent)
        {
            // Position 8 exists only when getCount added the ad row, so with fewer than 8 games
            // this branch is not reached.
            if (items.size() != 0 && position == 8)
            {
                // A recycled view is reused only if it is already an ad cell, detected by the
                // listAdUsers view inside it; otherwise a new ad cell is inflated and a new ad
                // loaded.
                if(convertView == null || convertView.findViewById(R.id.listAdUsers) == null)
                {
                    LayoutInflater adInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    convertView = adInflater.inflate(R.layout.ad_cell_table, null);

                    listAd = (AdView) convertView.findViewById(R.id.listAdUsers);
                    // Kept so onDestroy can release it; a reused ad cell is not added again.
                    listAds.add(listAd);
                    AdRequest adRequest = new AdRequest.Builder().build();
                    listAd.loadAd(adRequest);
                }
            }
            else
            {
                if (position <= items.size())
                {
                    // A recycled ad cell must not be used as a game row, so it is replaced with a
                    // fresh game_cell.
                    if (convertView == null || convertView.findViewById(R.id.listAdUsers) != null)
                    {
                        LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        convertView = vi.inflate(R.layout.game_cell, null);
                    }
                    TextView couple_1_view = (TextView) convertView.findViewById(R.id.couple_1);
                    TextView couple_2_view = (TextView) convertView.findViewById(R.id.couple_2);
                    TextView hour_view = (TextView) convertView.findViewById(R.id.hour);
                    TextView result_view = (TextView) convertView.findViewById(R.id.result);
                    TextView room_view = (TextView) convertView.findViewById(R.id.room);
                    TextView round_view = (TextView) convertView.findViewById(R.id.round);
                    LinearLayout llgameCell = (LinearLayout) convertView.findViewById(R.id.cell);
                    // The background is reset on every bind because recycled rows keep earlier
                    // settings.
                    llgameCell.setBackgroundColor(Color.WHITE);

                    final JSONObject j;
                    // Positions after the ad row are one ahead of their game index, so the lookup
                    // subtracts one.
                    if (position > 8)
                    {
                        j = items.get(position - 1);
                    }
                    else
                    {
                        j = items.get(position);
                    }
                    try
                    {
                        int tournament_round_number = j.getInt("tournament_round");
                        // Labels are counted back from the last round; any round more than two
                        // before the last falls back to its number.
                        if (tournament_round_number == rounds)
                        {
                            round_view.setText("Final");
                        }
                        else if (tournament_round_number == (rounds - 1))
                        {
                            round_view.setText("Semifinal");
                        }
                        else if (tournament_round_number == (rounds - 2))
                        {
                            round_view.setText("Cuartos de final");
                        }
                        else
                        {
                            round_view.setText("Ronda " + String.valueOf(tournament_round_number));
                        }

                        JSONArray jsonArray = j.getJSONArray("names");

                        // The names array is read as four entries: indexes 0 and 2 form the first
                        // couple and 1 and 3 the second.
                        couple_1_view.setText(jsonArray.get(0) + "-" + jsonArray.get(2));
                        couple_2_view.setText(jsonArray.get(1) + "-" + jsonArray.get(3));
                        hour_view.setText(j.getString("launch_date"));
                        room_view.setText(j.getString("room_id"));

                        // An unplayed game has JSON null scores, which getString turns into
                        // "null", so the result is cleared to avoid showing stale text from a
                        // recycled row.
                        if (!j.getString("home_games").equals("null"))
                        {
                            result_view.setText(j.getString("home_games") + "-" + j.getString("away_games"));
                        }
                        else
                        {
                            result_view.setText("");
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                        Toast.makeText(DrawActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
                    }
                }
            }
            // For the ad row this is the ad cell, and for a game row it is the filled game_cell.
            return convertView;
        }
    }
}
