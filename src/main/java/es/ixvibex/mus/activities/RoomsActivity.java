/*
 * Runs the lobby screen of a four-seat card game: a global chat fed by a WebSocket and a table
 * list fed by periodic HTTP polling, where the user can take a seat alone or with a partner, or
 * make an empty table private. A Handler-driven runnable fetches the room list every mInterval
 * milliseconds into the shared rooms list. Socket messages update each room's users in place, open
 * the game screen, or append chat lines filtered by a server-supplied block list. Every server
 * call goes through MusApiClient with one JsonHttpResponseHandler field per endpoint, and most of
 * these handlers show a toast on errors. Rooms must arrive over HTTP before socket room updates
 * can apply, and seat buttons share the parameters field with the password dialog.
 */
package es.ixvibex.mus.activities;

import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputType;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RoomsActivity extends MusActivity {
	ListView roomList;
	ListView chatList;
	EditText chatText;
	/**
	 * Raw block-list array from the last fetch; its names are copied into blackList, which the
	 * chat filter checks.
	 */
	JSONArray blackJSONList = new JSONArray();
	List<String> blackList = new ArrayList<String>();
    Button sendButton;
    Button helpButton;
    chatAdapter chatAdapter;
    RoomsAdapter roomAdapter;
	/**
	 * Backing list of RoomsAdapter, so row i shows rooms.get(i); each seat button sends i + 1 as
	 * room_id.
	 */
	ArrayList<JSONObject> rooms = new ArrayList<JSONObject>();
	/**
	 * Backing list of chatAdapter; handleMessage is the only place that adds to it, so a line
	 * appears only after it arrives over the socket.
	 */
	ArrayList<String> chats = new ArrayList<String>();
    private Handler mHandler;
	Boolean roomsLoaded = false;
	/**
	 * Filled by loadRooms via getString, which yields the text "null" when the server sends JSON
	 * null; getView hides every partner-seat button in that case.
	 */
	String partner="";
    String my_name = "";
    /**
     * Compared against the space-separated ids in game-start socket messages to decide whether
     * this user should open the game screen.
     */
    String user_id = "";
    /**
     * played and won, together with the length of my_name, feed the code sent in the private-room
     * reward request.
     */
    Integer played = 0;
    Integer won = 0;
    private TextView mlaunchCount;
    private RewardedAd mRewardedVideoAd;
    private WebSocket mWebSocketClient;
	private AdView listAd;
    /**
     * Holds the last code sent to /reward_user/; it is set in the reward callback alongside
     * password.
     */
    String privacy_code = "";
    /**
     * Set by a row's unlock button before the private-room dialog opens, then read when the reward
     * request is built and when reward_response shows its message.
     */
    String private_room_id = "";
    String private_room_name = "";
    /**
     * Seven-digit key generated after the rewarded ad; shown in the info dialog and copied by its
     * neutral button.
     */
    String password = "";
    /**
     * Polling period in milliseconds. It starts at 10 seconds and rises to 60 seconds once room
     * updates arrive over the socket, because polling then only needs to act as a backstop.
     */
    private int mInterval = 10000;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.rooms);
        // Banner ad at the bottom of the lobby; it is destroyed in onDestroy.
        this.listAd  = (AdView)this.findViewById(R.id.adView);
        // Request for Ads
        AdRequest adRequest = new AdRequest.Builder().build();

        // Load ads into Banner Ads
        listAd.loadAd(adRequest);
        sendButton = (Button) findViewById(R.id.sendButton);
        chatText = (EditText) findViewById(R.id.sendText);
        chatList = (ListView) findViewById(R.id.chatText);
        roomList = (ListView) findViewById(R.id.roomList);
        helpButton = (Button) findViewById(R.id.helpButton);
        // Rows are not clickable as a whole: all interaction goes through the seat and lock
        // buttons inside each cell, and item focus is off so those buttons keep their clicks.
        roomList.setClickable(false);
        roomList.setItemsCanFocus(false);
        // The rewarded ad is loaded only here, once per activity instance. The load result decides
        // whether the make-private flow can run: makeRoomPrivate only shows the ad while
        // mRewardedVideoAd is non-null.
        RewardedAd.load(this, "ca-app-pub-0000000000000000/0000000000",
                adRequest, new RewardedAdLoadCallback() {
                    @Override
                    public void onAdLoaded(RewardedAd rewardedAd) {
                        mRewardedVideoAd = rewardedAd;
                        Log.d("mus GCM", "Ad was loaded.");
                        mRewardedVideoAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                            @Override
                            public void onAdClicked() {
                                // Called when a click is recorded for an ad.
                                Log.d("mus GCM", "Ad was clicked.");
                            }

                            @Override
                            public void onAdDismissedFullScreenContent() {
                                // Called when ad is dismissed.
                                Log.d("mus GCM", "Ad dismissed fullscreen content.");
                                // A shown ad cannot be shown again, so the reference is dropped;
                                // after this, the Sí button in makeRoomPrivate shows the "not
                                // possible" toast.
                                mRewardedVideoAd = null;
                            }

                            @Override
                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                // Called when ad fails to show.
                                Log.e("mus GCM", "Ad failed to show fullscreen content.");
                                mRewardedVideoAd = null;
                            }

                            @Override
                            public void onAdImpression() {
                                // Called when an impression is recorded for an ad.
                                Log.d("mus GCM", "Ad recorded an impression.");
                            }

                            @Override
                            public void onAdShowedFullScreenContent() {
                                // Called when ad is shown.
                                Log.d("mus GCM", "Ad showed fullscreen content.");
                            }
                        });
                    }

                    @Override
                    public void onAdFailedToLoad(LoadAdError adError) {
                        Log.d("mus GCM", adError.toString());
                        // A null reference is the signal makeRoomPrivate checks before trying to
                        // show the ad.
                        mRewardedVideoAd = null;
                    }
                });
        // Static help dialog that explains the lobby's two sections and the seating rules; it
        // makes no server calls.
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(RoomsActivity.this)
                        .setTitle("Las 40")
                        .setMessage("En esta pantalla aparecen 2 secciones:\n\n"
                                + "- La primera es el chat general para comunicarse con otros jugadores.\n\n"
                                + "- La segunda es una lista con todas las mesas disponibles para jugar. Cada mesa representa una mesa real con capacidad para cuatro jugadores en posiciones norte, sur, este, oeste. Si la mesa está vacía aparecen 4 iconos de cabezas que representan huecos que el usuario puede ocupar pulsando sobre los mismos. Cuando un jugador pulsa sobre ese icono, éste desaparece y en su lugar aparece su nombre. Esto simboliza que el jugador se ha sentado en la mesa y está esperando a otros jugadores para iniciar la partida. La pareja de cada jugador será la que tenga enfrente (norte con sur y este con oeste).\n\nCuando una mesa se llena, el sistema configura una partida y al cabo de unos 15 segundos lanza automáticamente la pantalla de juego. \n\n"
                                + "La partida concluye al ganar la pareja un 2 partidas\n\n"
                                + "Cada jugador tiene un máximo de 20 segundos para realizar su tirada. Si pasado ese tiempo, el jugador no ha efectuado su tirada, la máquina jugará por él ese turno\n\n"
                                + "Si un jugador abandona la partida o permanece inactivo durante más de un minuto, la máquina jugará por él. Si vuelve a la partida, podrá retomar el control de la misma pulsando una acción (envidar, pasar, querer, ...) para que la máquina deje de tirar por él\n\n"
                                + "Si se cierra el navegador o la aplicación en mitad de una partida, se puede volver a la misma haciendo click en jugar ya que el sistema redirigirá al jugador a la partida en curso\n\n")
                        .setPositiveButton("Cerrar", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .create()
                        .show();
            }
        });
		// Fetches my_name and the block list. Until the response arrives, my_name is "", so chat
		// rows show the report button even on the user's own lines.
		this.getBlackList();
        AppPreferences.getInstance(getApplicationContext()).incrementLaunchCount();


		// Both adapters wrap the activity's own lists, so any change to rooms or chats only needs
		// notifyDataSetChanged to redraw.
		roomAdapter = new RoomsAdapter(this, R.layout.team_cell, rooms);
		roomList.setAdapter(roomAdapter);
		chatAdapter = new chatAdapter(this, R.layout.chat_item, chats);
		chatList.setAdapter(chatAdapter);
        // Created on the main thread, so mStatusChecker and every reloadRooms call run on the UI
        // thread.
        mHandler = new Handler();
		sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            	sendMessage();
            }
        });	 
        
        // Start the initial runnable task
        startRepeatingTask();
        // Runs last, after the lists and polling are set up, so the random share prompt opens over
        // a working lobby.
        showShareAppDialogIfNeeded();
	}

	/**
	 * Reconnects the socket only if there is none yet, resets the polling chain, and asks whether
	 * a tournament game is waiting for this user.
	 */
	@Override
	public void initComponents() {
		super.initComponents();
        // Guards against opening a second socket, and with it a second onMessage stream that would
        // add each chat line twice.
        if (this.mWebSocketClient == null) {
            this.connectWebSocket();
        }
		// Stop before start: startRepeatingTask posts a new chain each time, and onCreate has
		// already started one, so skipping the stop would leave two chains polling in parallel.
		this.stopRepeatingTask();
		this.startRepeatingTask();
		RequestParams params = new RequestParams();
		// The response decides between staying in the lobby and jumping to the tournament waiting
		// screen.
		MusApiClient.getInstance().get("/api/is_there_tournament_game/", params, tournamentGameResponse);
	}

	/**
	 * Handles /get_black_list/. On "OK" it stores the user's own chat name and appends each
	 * blocked name to blackList.
	 */
	JsonHttpResponseHandler black_list_response = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				String status = response.getString("status");
				if (!status.equals("OK")) {
					Toast.makeText(RoomsActivity.this, "Error al enviar mensaje",
							Toast.LENGTH_LONG).show();
				} else {
					Log.d("DEBUG", response.getString("my_name"));
					my_name = response.getString("my_name");
					blackJSONList = response.getJSONArray("black_list");
					// Entries are appended without clearing first, so a refetch after a report can
					// add a name twice; contains() lookups give the same result either way.
					for (int i = 0; i < blackJSONList.length(); i++){
						blackList.add(blackJSONList.getString(i));
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
				Throwable t) {
			Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Handles /report_user_by_name/. A non-OK status shows the server's "message" text, and
	 * success shows "Reportado" and refetches the block list.
	 */
	JsonHttpResponseHandler reportHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				String status = response.getString("status");
				if (!status.equals("OK")) {
					Toast.makeText(RoomsActivity.this, response.getString("message"),
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(RoomsActivity.this, "Reportado",
							Toast.LENGTH_LONG).show();
					// Refetching adds the reported name to blackList, so later socket chat lines
					// from that user are skipped; lines already in chats stay visible.
					getBlackList();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
				Throwable t) {
			Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Asynchronous GET with no parameters; black_list_response does all the processing.
	 */
	private void getBlackList() {
		RequestParams params = new RequestParams();
		MusApiClient.getInstance().get("/get_black_list/", params,
				this.black_list_response);
	}


	/**
	 * Only surfaces errors. A sent message is never added locally; it appears when the socket
	 * delivers it back.
	 */
	JsonHttpResponseHandler message_response = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {

				String status = response.getString("status");
				if (!status.equals("OK")) {
					Toast.makeText(RoomsActivity.this, response.getString("message"),
							Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
				Throwable t) {
			Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}

	};
    /**
     * Self-rescheduling poll: each run issues one room request and then posts itself again after
     * mInterval. Because the repost sits in finally, an exception in reloadRooms does not end the
     * chain. Only stopRepeatingTask removes the pending post.
     */
    Runnable mStatusChecker = new Runnable() {
        @Override 
        public void run() {
              try {
                  // Only starts an asynchronous request and returns at once; the rooms list
                  // changes later, in loadRooms.
                  reloadRooms();
              } finally {
                  // 100% guarantee that this always happens, even if
                  // your update method throws an exception
                  mHandler.postDelayed(mStatusChecker, mInterval);
              }
        }
    };

	/**
	 * Handles /api/is_there_tournament_game/. Any status other than "OK" is ignored, which leaves
	 * the user in the lobby.
	 */
	JsonHttpResponseHandler tournamentGameResponse = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
							  JSONObject response) {
			try {
				String status = response.getString("status");
				if (status.equals("OK")) {
					// Polling stops before leaving, so a room poll cannot also send the user to
					// PlayActivity while the waiting screen opens.
					stopRepeatingTask();
					JSONObject data = (JSONObject) response.get("data");
					JSONObject tournament = (JSONObject) data.get("tournament");
					String rounds = data.getString("rounds");
					String gameId = data.getString("game_id");
					String tournament_participants = "Parejas participantes: " +  tournament.getString("participants");
					String tournament_registered = "Inscritas: " +  tournament.getString("registered");
					String tournament_start_date = "Fecha de Inicio: " + tournament.getString("start_date");
					String tournament_inscription = "Límite inscripción: " + tournament.getString("inscription_date");
					String tournament_name = "Torneo: " + tournament.getString("name");
					String tournament_hours = "Horarios: " + tournament.getString("hour") + " - 23:30";
					// The server's match count becomes an odd number of games, 2n − 1: for example
					// "3" gives 3 * 2 − 1 = 5, shown as "al mejor de 5 juegos". A non-numeric
					// value throws NumberFormatException, which the catch below turns into the
					// generic toast.
					String matches = String.valueOf(Integer.parseInt(tournament.getString("matches")) * 2 - 1);
					String tournament_matches = "Cada eliminatoria es a ganar 1 vaca al mejor de " + matches + " juegos";
					Intent intent = new Intent(RoomsActivity.this, WaitingTournamentGameActivity.class);
					intent.putExtra("tournament_start", tournament_start_date);
					intent.putExtra("rounds", rounds);
					intent.putExtra("game_id", gameId);
					intent.putExtra("tournament_registered", tournament_registered);
					intent.putExtra("tournament_participants", tournament_participants);
					intent.putExtra("tournament_name", tournament_name);
					intent.putExtra("tournament_inscription", tournament_inscription);
					intent.putExtra("tournament_hours", tournament_hours);
					intent.putExtra("tournament_matches", tournament_matches);
					RoomsActivity.this.startActivity(intent);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
							  Throwable t) {
			Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}
	};
    /**
     * Calls run() directly, so the first request goes out right away and the next one is posted
     * after mInterval. Each call starts its own chain, so callers stop first.
     */
    void startRepeatingTask() {
        mStatusChecker.run(); 
	}

	/**
	 * Removes only the pending post. A request already sent still reaches loadRooms, which can
	 * still open PlayActivity.
	 */
	void stopRepeatingTask() {
		mHandler.removeCallbacks(mStatusChecker);
	}
	/**
	 * Issues the room request, then calls notifyDataSetChanged at once. That redraw shows the
	 * current, not yet updated, data; loadRooms notifies again once the response is applied.
	 */
	public void reloadRooms() {
		RequestParams params = new RequestParams();
		MusApiClient.getInstance().get("/api/get_user_rooms_new/", params,
				this.loadRooms);
		((RoomsAdapter) roomList.getAdapter()).notifyDataSetChanged();
	}


	/**
	 * Sends the typed text as the "message" query parameter, even when it is empty.
	 */
	public void sendMessage() {
		RequestParams params = new RequestParams();
		params.put("message", String.valueOf(chatText.getText()));
		// The field is cleared before the request completes, so on failure the typed text is not
		// restored.
		chatText.setText("");
		MusApiClient.getInstance().get("/send_message/", params,
				this.message_response);
	}

	/**
	 * Handles /api/get_user_rooms_new/. If the user is already in a game, polling stops and
	 * PlayActivity opens. Otherwise it stores partner, user_id, played and won and fills rooms,
	 * and notifyDataSetChanged runs after the try whether it succeeded or not.
	 */
	JsonHttpResponseHandler loadRooms = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {

				String status = response.getString("status");
				if (!status.equals("OK")) {
					Toast.makeText(RoomsActivity.this,
							"No se han podido obtener los datos del servidor.",
							Toast.LENGTH_LONG).show();
				} else {
					// Checked before "data" is read, so a response for a user who is already
					// playing needs no room data.
					if (response.getBoolean("playing")) {
						stopRepeatingTask();
						Intent intent = new Intent(RoomsActivity.this,
								PlayActivity.class);
						RoomsActivity.this.startActivity(intent);
					} else {
						JSONArray r = (JSONArray) response.get("data");
						partner = response.getString("partner");
						user_id = response.getString("user_id");
						played = response.getInt("played");
						won = response.getInt("won");
						// After the first load, rooms are replaced in place by index, so the room
						// count stays fixed. If the server sends more rooms than are held, set
						// throws IndexOutOfBoundsException and the catch shows the generic toast.
						if (rooms.size() != 0) {
							for (int i = 0; i < r.length(); i++) {
								rooms.set(i, (JSONObject) r.get(i));
							}
							roomsLoaded = true;
						} else {
							// The first load appends; only after that does handleMessage have
							// rooms to merge socket updates into.
							for (int i = 0; i < r.length(); i++) {
								rooms.add(i, (JSONObject) r.get(i));
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
			((RoomsAdapter) roomList.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
				Throwable t) {
			Toast.makeText(RoomsActivity.this,
					"No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}

	};

	/**
	 * Join request under construction. Each seat button replaces it, and enterPassword then adds
	 * "password" to the same object, so a private join depends on the seat click having set it
	 * first.
	 */
	RequestParams parameters;

	/**
	 * Handles /api/join/. Success reloads rooms so the taken seat shows the user's name without
	 * waiting for the next poll. Errors are read from "error_message", not "message".
	 */
	JsonHttpResponseHandler joinRoomHandler = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {

				String status = response.getString("status");
				if (status.equals("OK")) {
					// This calls reloadRooms directly and does not touch the polling chain, so the
					// next scheduled poll still runs on time.
					reloadRooms();
				} else {
					Toast.makeText(RoomsActivity.this,
							response.getString("error_message"),
							Toast.LENGTH_LONG).show();					
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RoomsActivity.this,
						"No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String b,
				Throwable t) {
			Toast.makeText(RoomsActivity.this,
					"No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}

	};



	/**
	 * Builds one table row per room: four seat labels or join buttons, partner-join buttons, and a
	 * lock or unlock button depending on the room's privacy flag.
	 */
	private class RoomsAdapter extends ArrayAdapter<JSONObject> {
		private ArrayList<JSONObject> items;

		public RoomsAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		/**
		 * Returns the size of the shared rooms list; an empty list gives 0 rows.
		 */
		public int getCount() {
			if (this.items.size()>0) return this.items.size();
			else return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (items.size()==0 || position != 455555) {
				if (position <= items.size()) {
					// A recycled view is reused unless it holds the ad layout (it contains
					// listAdRooms); that case gets a fresh room cell, because the ad layout has
					// none of the seat views.
					if (convertView == null || convertView.findViewById(R.id.listAdRooms)!=null) {
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
						v = vi.inflate(R.layout.room_cell, parent, false);
					}
					TextView user_1 = (TextView) v.findViewById(R.id.user_1);
					TextView user_2 = (TextView) v.findViewById(R.id.user_2);
					TextView user_3 = (TextView) v.findViewById(R.id.user_3);
					TextView user_4 = (TextView) v.findViewById(R.id.user_4);
					TextView room_name = (TextView) v.findViewById(R.id.room_name);
					// Recycled rows keep the previous room's names and visibility, so every seat
					// is reset before this room's users are applied.
					user_1.setText("");
					user_2.setText("");
					user_3.setText("");
					user_4.setText("");
					user_1.setVisibility(View.VISIBLE);
					user_2.setVisibility(View.VISIBLE);
					user_3.setVisibility(View.VISIBLE);
					user_4.setVisibility(View.VISIBLE);
					final Button join1 = (Button) v.findViewById(R.id.button1);
					join1.setVisibility(View.GONE);
					final Button join1_couple = (Button) v.findViewById(R.id.button1_couple);
					join1_couple.setVisibility(View.GONE);
					final Button privateButton = (Button) v.findViewById(R.id.privateButton);

					// Marks which of the four seats hold someone; after the user loop, a false
					// entry means that seat gets its join buttons.
					Boolean[] users = new Boolean[4];
					users[0]=false; users[1]=false; users[2] = false; users[3] = false;

					JSONObject room;
					if (position > 445555555) {
                        position--;
                        room = this.items.get(position);
					} else {
						room = this.items.get(position);
					}
					try {
                        room_name.setText(room.getString("name"));
						JSONArray room_users = (JSONArray) room.get("users");
                        // Only "1" makes the join buttons ask for a password, while any value
                        // other than "0" draws the lock and the gold name background. A missing
                        // "p" key throws, and the catch shows the display-error toast.
                        final Boolean is_private = room.getString("p").equals("1");
						if (!room.getString("p").equals("0")) {
							privateButton.setBackground(ContextCompat.getDrawable
									(getApplicationContext(), R.drawable.lock));
							privateButton.setEnabled(false);
							room_name.setBackgroundColor(Color.parseColor("#FFD700"));
						} else {
							// The unlock button is offered only on a public room with no one
							// seated; a public room with users gets no icon at all.
							if (room_users.length()==0) {
								privateButton.setEnabled(true);
								privateButton.setOnClickListener(new View.OnClickListener(){
									@Override
									public void onClick(View v){
										try {
											// Stored in fields because the reward callback and
											// reward_response run later and need to know which
											// room to make private.
											private_room_id = room.getString("id");
											private_room_name = room.getString("name");
											makeRoomPrivate("Hacer sala privada",
													"¿Desea hacer la sala privada durante 15 minutos? Para ello, deberá ver un video y a continuación se le proporcionará una clave que compartirá con los usuarios que quiera que entren en la sala").show();
										} catch (Exception e) {
											e.printStackTrace();
										}
									}
								});
								privateButton.setBackground(ContextCompat.getDrawable
										(getApplicationContext(), R.drawable.unlock));
							} else {
								privateButton.setBackgroundResource(0);
							}
							room_name.setBackgroundColor(Color.parseColor("#FFFFFF"));
						}
						// Server positions 1 to 3 fill seats 1 to 3, and any other value,
						// including an unexpected one, fills seat 4. A repeated position
						// overwrites the earlier name.
						for (int j = 0; j < room_users.length(); j++) {
							JSONObject user = (JSONObject) room_users.get(j);

							int p = user.getInt("position");
							if (p == 1) {
								users[0] = true;
								user_1.setText(user.getString("user_name"));
							} else if (p == 2) {
								users[1] = true;
								user_2.setText(user.getString("user_name"));
							} else if (p == 3) {
								users[2] = true;
								user_3.setText(user.getString("user_name"));
							} else {
                                users[3] = true;
								user_4.setText(user.getString("user_name"));
							}
						}
						// Captured for the click listeners: the row index plus one is sent as
						// room_id, so row 0 joins room 1.
						final int finalPos = position;
						join1.setOnClickListener(new View.OnClickListener() {
									public void onClick(View v) {
										// A new RequestParams per click, stored in the shared
										// field so that enterPassword can add the password before
										// sending.
										parameters = new RequestParams();
										parameters.put("room_id", finalPos+1);
										parameters.put("position", 1);
										if (!is_private) {
											MusApiClient.getInstance().get("/api/join/", parameters,
													joinRoomHandler);
										} else {
												enterPassword("Contraseña",
														"Introduzca la contraseña para esta sala");
										}
									};
								});
						final Button join2 = (Button) v.findViewById(R.id.button2);
						join2.setVisibility(View.GONE);
						join2.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();
								parameters.put("room_id", finalPos+1);
								parameters.put("position", 2);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
                                        enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});
						final Button join3 = (Button) v.findViewById(R.id.button3);
						join3.setVisibility(View.GONE);
						join3.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();
								 
								parameters.put("room_id", finalPos+1);
								parameters.put("position", 3); 
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});
						final Button join4 = (Button) v.findViewById(R.id.button4);
						join4.setVisibility(View.GONE);
						join4.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();
								 
								parameters.put("room_id", finalPos+1);
								parameters.put("position", 4);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});

						// Partner variant of seat 1: the same request plus "p" = 1. Its visibility
						// is set later by the free-seat and partner checks.
						join1_couple.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();
								 
								parameters.put("room_id", finalPos+1);
								parameters.put("position", 1);
								// "p" = 1 is the only difference from the plain seat-1 request.
								parameters.put("p", 1);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});
						final Button join2_couple = (Button) v.findViewById(R.id.button2_couple);
						join2_couple.setVisibility(View.GONE);
						join2_couple.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();
								 
								parameters.put("room_id", finalPos+1);
								parameters.put("position", 2);
								parameters.put("p", 1);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});
						final Button join3_couple = (Button) v.findViewById(R.id.button3_couple);
						join3_couple.setVisibility(View.GONE);
						join3_couple.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();

								parameters.put("room_id", finalPos+1);
								parameters.put("position", 3);
								parameters.put("p", 1);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});
						final Button join4_couple = (Button) v.findViewById(R.id.button4_couple);
						join4_couple.setVisibility(View.GONE);
						join4_couple.setOnClickListener(new View.OnClickListener() {
							public void onClick(View v) {
								parameters = new RequestParams();

								parameters.put("room_id", finalPos+1);
								parameters.put("position", 4);
								parameters.put("p", 1);
								if (!is_private) {
									MusApiClient.getInstance().get("/api/join/", parameters,
											joinRoomHandler);
								} else {
										enterPassword("Contraseña",
												"Introduzca la contraseña para esta sala");
								}
							};
						});

						// Free seats swap their name label for both join buttons; taken seats keep
						// the label and both buttons stay hidden, as set above.
						if (!users[0]) {
							join1.setVisibility(View.VISIBLE);
							join1_couple.setVisibility(View.VISIBLE);
							user_1.setVisibility(View.GONE);
						}
						if (!users[1]) {
							join2.setVisibility(View.VISIBLE);
							join2_couple.setVisibility(View.VISIBLE);
							user_2.setVisibility(View.GONE);
						}
						if (!users[2]) {
							join3.setVisibility(View.VISIBLE);
							join3_couple.setVisibility(View.VISIBLE);
							user_3.setVisibility(View.GONE);
						}
						if (!users[3]) {
							join4.setVisibility(View.VISIBLE);
							join4_couple.setVisibility(View.VISIBLE);
							user_4.setVisibility(View.GONE);
						}
						// Runs after the free-seat checks, so without a partner only the plain
						// join buttons remain visible.
						if (partner.equals("null")) {
							join4_couple.setVisibility(View.GONE);
							join3_couple.setVisibility(View.GONE);
							join2_couple.setVisibility(View.GONE);
							join1_couple.setVisibility(View.GONE);
						}

					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(
								RoomsActivity.this,
								"No se han podido mostrar los datos por pantalla.",
								Toast.LENGTH_LONG).show();
					}

				}
			}
			else{
				// Inflates the ad layout unless the recycled view already is one.
				if (convertView == null||convertView.findViewById(R.id.listAdRooms)==null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ad_cell_games, null);
				}
			}
			return v;
		}
	}
    /**
     * Releases the banner ad, closes the socket with the normal-closure code 1000, and stops
     * polling so the handler no longer runs reloadRooms after the activity is gone.
     */
    @Override
    public void onDestroy() {
        if (listAd != null) {
            listAd.destroy();
        }
		mWebSocketClient.close(1000, "Closing");
		this.stopRepeatingTask();
        super.onDestroy();
    }
	@Override
    public void setupActionBar() {
        super.setupActionBar();
    }
	/**
	 * Shows one chat line per row, with a report button for lines from other users.
	 */
	private class chatAdapter extends ArrayAdapter<String> {
		private ArrayList<String> items;

		public chatAdapter(Context context, int textViewResourceId,
				ArrayList<String> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			if (position <= items.size()) {
				// Same reuse rule as the room rows: a view that holds the ad layout is never
				// reused for a chat line.
				if (convertView == null||convertView.findViewById(R.id.listAdRooms)!=null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.chat_item, parent, false);
				}
				final Button reportButton = (Button) v.findViewById(R.id.reportButton);
				TextView textChat = (TextView) v.findViewById(R.id.txt);
				String mensaje = items.get(position);
				textChat.setText(mensaje);
				// The sender is the text between " - " and the first " : ", for example "18:02 -
				// pepe : hola" gives "pepe". Every line in chats passed the same length check in
				// handleMessage, so index 1 exists.
				String name = mensaje.split(" : ")[0].split(" - ")[1];
				// Hides reporting of one's own lines; this relies on my_name having been filled by
				// black_list_response.
				if (name.equals(my_name)){
					reportButton.setVisibility(View.GONE);
				} else {
					reportButton.setVisibility(View.VISIBLE);
				}
				// The captured sender name goes to the report dialog, which passes it on to
				// reportUser.
				reportButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
	                	createReportDialog("Reportar usuario", name).show();
	                }
	            });
			}
			return v;
		}
	}



    /**
     * Builds, but does not show, a two-button dialog; the positive button opens the share chooser
     * through openAppInPlayStore.
     */
    private AlertDialog createAppRatingDialog(String title, String msg) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setPositiveButton(getString(R.string.dialog_share),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                openAppInPlayStore(RoomsActivity.this);
                            }
                        })
                .setNegativeButton(getString(R.string.dialog_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setMessage(msg)
                .setTitle(title)
                .create();
        return ad;
    }
    /**
     * msg is the sender name: it is used in the title and, on confirm, as the name reported to the
     * server.
     */
    private AlertDialog createReportDialog(String title, String msg) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setPositiveButton("Reportar",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                reportUser(msg);
                            }
                        })
                .setNegativeButton("Cancelar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setMessage("Si reportas al usuario, " +
                        "dejarás de ver su contenido y el equipo de soporte tomará " +
                        "las medidas oportunas valorando el contenido del usuario reportado.")
                .setTitle("Reportar " + msg)
                .create();
        return ad;
    }
    /**
     * Reports by display name, not by id; reportHandler refetches the block list on success.
     */
    private void reportUser(String name) {
        RequestParams params = new RequestParams();
        params.put("name", name);
        MusApiClient.getInstance().get("/report_user_by_name/", params,
                this.reportHandler);
    }

    /**
     * Builds a feedback email with device and app details, then lets the user pick a mail client.
     */
    public static void openFeedback(Context context){
        Intent i = new Intent(Intent.ACTION_SEND);
        i.putExtra(Intent.EXTRA_EMAIL, new String[]{"soporte@juego.example"});
        i.putExtra(Intent.EXTRA_CC, "");
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String version = info.versionName;
            i.putExtra(Intent.EXTRA_SUBJECT, "Feedback de las 40");
            i.putExtra(Intent.EXTRA_TEXT,"\n\n----------------------------------\n Device OS: Android \n Device OS version: " +
                    Build.VERSION.RELEASE + "\n App Version: " + version + "\n Device Brand: " + Build.BRAND +
                    "\n Device Model: " + Build.MODEL + "\n Device Manufacturer: " + Build.MANUFACTURER);
            // The message/rfc822 type narrows the chooser to email-capable apps.
            i.setType("message/rfc822");
            context.startActivity(Intent
                    .createChooser(i, "Elige un cliente de email :"));
        } catch (Exception e) {
            Log.d("OpenFeedback", e.getMessage());
        }
    }

    private OkHttpClient client;

    /**
     * Opens one socket to the global chat channel; the query flags are part of the URL the server
     * receives.
     */
    private void connectWebSocket() {
        client = new OkHttpClient();
        String mWebSocketUrl = CustomApplication.ws_host + "mus_global_chat" +
                "?subscribe-broadcast&publish-broadcast&echo";
        Request request = new Request.Builder().url(mWebSocketUrl).build();
        mWebSocketClient = client.newWebSocket(request, new WebSocketListener() {
            @Override
            public void onOpen(WebSocket webSocket, Response response) {
            }

            @Override
            public void onMessage(WebSocket webSocket, String msg) {
                // Leemos el mensaje recibido
                RoomsActivity.this.runOnUiThread(() -> {
                    RoomsActivity.this.handleMessage(msg);
                });
            }

            @Override
            public void onClosed(WebSocket webSocket, int code, String reason) {
            }


            @Override
            public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            }
        });
    }

    /**
     * Dispatches a socket message by its content. Tests run in order: heartbeat, room-user update,
     * game start, and otherwise a chat line, so the chat branch only sees messages that carry
     * neither marker.
     */
    private void handleMessage(String msg) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (msg.equals("heartbeat")) {
                    return;
                } else if (msg.contains("###<<>>###@@@#< & ")) {
                    // The payload after " & " uses single quotes, which are swapped for double
                    // quotes so JSONArray can parse it, for example [{'position': 1}] becomes
                    // [{"position": 1}]. Entry i is the users array of room i.
                    String data = msg.split(" & ")[1].replace("'", "\"");
                    try {
                        JSONArray r = new JSONArray(data);
                        // Updates merge into rooms already loaded over HTTP, index by index, and
                        // are dropped while rooms is still empty.
                        if (rooms.size() != 0) {
                            for (int i = 0; i < r.length(); i++) {

                                    JSONObject j = rooms.get(i);
                                    j.put("users", (JSONArray) r.get(i));
                                    rooms.set(i, j);
                            }
                            roomsLoaded = true;
                            // The first socket room update lowers polling to once a minute;
                            // restarting the chain makes the new interval take effect now.
                            // Afterwards the check keeps the chain from being reset on every
                            // update.
                            if (mInterval != 60000) {
                                mInterval = 60000;
                                stopRepeatingTask();
                                startRepeatingTask();
                            }
                            ((RoomsAdapter) roomList.getAdapter()).notifyDataSetChanged();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else if (msg.contains("<<<>>><<<>>> & ")) {
                    // The payload is a space-separated list of user ids, for example "12 57 90";
                    // with user_id "57", polling stops and the game screen opens.
                    String data = msg.split(" & ")[1];
                    List<String> users = Arrays.asList(data.split(" "));
                    if (users.contains(user_id)) {
                        stopRepeatingTask();
                        Intent intent = new Intent(RoomsActivity.this,
                                PlayActivity.class);
                        RoomsActivity.this.startActivity(intent);
                    }
                } else {
                    // Skip lines without "hora - nombre : " and messages from users in the black list
                    String[] sender = msg.split(" : ")[0].split(" - ");
                    // A line without " - " before " : " gives a one-element array and is skipped,
                    // and so are heartbeat-like lines such as "ping".
                    if (sender.length < 2) {
                        return;
                    }
                    String name = sender[1];
                    // Blocked senders are dropped before they reach chats, so they never show in
                    // the list.
                    if (!blackList.contains(name)){
                        chats.add(msg);

                        if (name.equals(my_name)) {
                            ((chatAdapter) chatList.getAdapter()).notifyDataSetChanged();
                        } else {
                            ((chatAdapter) chatList.getAdapter()).notifyDataSetChanged();
                        }
                        // Scrolls to the newest line after each added message.
                        chatList.setSelection(chatAdapter.getCount() - 1);
                    }

                }
            }
        });
    }

    /**
     * Asks whether to make the selected room private. On yes, it shows the rewarded ad, and only
     * the reward callback sends the request, with the room id stored by the unlock button.
     */
    private AlertDialog makeRoomPrivate(String title, String msg) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setPositiveButton("Sí",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                // No loaded ad means no reward and no request; the user gets a
                                // toast instead.
                                if (mRewardedVideoAd != null) {
                                    mRewardedVideoAd.show(RoomsActivity.this, new OnUserEarnedRewardListener() {
                                        @Override
                                        public void onUserEarnedReward(RewardItem rewardItem) {
                                            RequestParams params = new RequestParams();
                                            // The code is the remainder of a fixed constant
                                            // divided by played + won + my_name length; for
                                            // example played 3, won 1 and "pepe" give 104729 % 8 =
                                            // 1. When all three add up to 0, the division throws
                                            // ArithmeticException inside this callback.
                                            String code = String.valueOf(104729 % (played + won + my_name.length()));
                                            privacy_code = code;
                                            // nextInt(9000000) gives 0 to 8999999, so adding
                                            // 1000000 always yields a seven-digit key from 1000000
                                            // to 9999999.
                                            Integer password_aux = new SecureRandom().nextInt(9000000) + 1000000;
                                            password = String.valueOf(password_aux);
                                            params.put("code", code);
                                            params.put("password", String.valueOf(password_aux));
                                            params.put("room_id", private_room_id);
                                            // reward_response shows the key from the password
                                            // field, so password must be set before this request
                                            // returns, as it is above.
                                            MusApiClient.getInstance().get("/reward_user/", params, reward_response);
                                        }
                                    });
                                } else {
                                    Toast.makeText(RoomsActivity.this, "No ha sido posible en estos momentos", Toast.LENGTH_LONG).show();
                                }
                            }
                        })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int whichButton) {
                        dialog.dismiss();
                    }
                })
                .setMessage(msg)
                .setTitle(title)
                .create();
        return ad;
    }

    /**
     * Shows the new key, with a button that copies it without closing over other state.
     */
    private AlertDialog showPrivateRoomInfo(String title, String msg) {
        AlertDialog ad = new AlertDialog.Builder(this)
                .setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dialog.dismiss();
                            }
                        })
                .setNeutralButton("Copiar clave", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The password is both the clip label and its text.
                        ClipData clip = ClipData.newPlainText(password, password);
                        clipboard.setPrimaryClip(clip);
                        Toast.makeText(RoomsActivity.this,  "Clave copiada al portapapeles", Toast.LENGTH_LONG).show();
                    }
                })
                .setMessage(msg)
                .setTitle(title)
                .create();
        return ad;
    }
    /**
     * Prompts for a private room's key, with input masked, and sends the join stored in
     * parameters. Cancel sends nothing, so the seat stays free.
     */
    private void enterPassword(String title, String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder.setMessage(msg);
        final EditText input = new EditText(this);
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        builder.setView(input);

        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Appends to the RequestParams that the seat button just built, so the room and
                // position come from that click.
                parameters.add("password", input.getText().toString());
                MusApiClient.getInstance().get("/api/join/", parameters,
                        joinRoomHandler);
            }
        });
        builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
            }
        });
        builder.show();
    }
    /**
     * Handles /reward_user/. On success it reports the room name and key from the fields set
     * earlier in the make-private flow.
     */
    JsonHttpResponseHandler reward_response = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                String status = response.getString("status");
                if (!status.equals("OK")) {
                    Toast.makeText(RoomsActivity.this, response.getString("message"),
                            Toast.LENGTH_LONG).show();
                } else {
                    showPrivateRoomInfo("Sala privada creada", "La sala " +
                            private_room_name + " será privada durante los próximos 15 minutos. La clave de acceso es: \n\n" +
                    password + "\nRecuerde esta clave y pásela a sus amigos").show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(RoomsActivity.this, "Error en el servidor", Toast.LENGTH_LONG).show();
            }
        }
        @Override
        public void onFailure(int statusCode, Header[] headers, String b, Throwable t) {
            Toast.makeText(RoomsActivity.this, "Error en el servidor", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Shows the share prompt on about one launch in ten: for example, r = 0.07 shows it and r =
     * 0.42 does not.
     */
    private void showShareAppDialogIfNeeded() {
        double r = Math.random();
        if (r < 0.10) {
            createAppRatingDialog(getString(R.string.share_app_title), getString(R.string.share_app_message)).show();
        }

    }

    /**
     * Opens a plain-text share chooser with a subject and link, then, ten seconds later, asks the
     * server to activate the promotion.
     */
    public void openAppInPlayStore(Context context) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT,
                "Juega al mus en las40");
        sharingIntent.putExtra(Intent.EXTRA_TEXT,
                "http://juego.example");
        startActivity(Intent.createChooser(sharingIntent, "Compartir en"));
        Log.d("DEBUG", "y ahora");
        // The delay runs whether or not the user actually shared; update_promo then checks that
        // the activity is still alive.
        new Handler().postDelayed(new Runnable(){
            public void run() {
                update_promo();
            }
        }, 10000);
    }
    /**
     * Skips the request if the activity is finishing, so its handler cannot toast over a closing
     * screen.
     */
    public void update_promo() {
        if (!isFinishing()) {
            Log.d("DEBUG", "activar promo");
            RequestParams params = new RequestParams();
            MusApiClient.getInstance().get("/api/update_promo/", params, update_promo_response);
        }
    }
    /**
     * Handles /api/update_promo/; the user sees only failures, and success is just logged.
     */
    JsonHttpResponseHandler update_promo_response = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                String status = response.getString("status");
                if (!status.equals("OK")) {
                    Toast.makeText(RoomsActivity.this, "No se ha podido activar la promoción.",
                            Toast.LENGTH_LONG).show();
                } else {
                    Log.d("DEBUG", "");
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
                        Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String b, Throwable t) {
            Toast.makeText(RoomsActivity.this, "No se han podido obtener los datos del servidor.",
                    Toast.LENGTH_LONG).show();
        }

    };
}
