/*
 * Shows the player's current game partner, the partner requests they received, the proposals they
 * sent, and a live user search, all loaded as JSON from the server through MusApiClient.
 * initComponents binds the views, may ask for the notification permission, wires the break-couple
 * confirmation and the search field, attaches adapters to three lists and then calls getPartner.
 * Each response handler refills the shared backing lists in place and refreshes the adapters. One
 * progressDialog field is shared by every request, and every handler cancels it on success and on
 * failure. Accept, reject and make-request buttons all report to requestResponse, which reloads
 * the partner data on success.
 */
package es.ixvibex.mus.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SearchView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoupleActivity extends MusActivity implements ActivityCompat.OnRequestPermissionsResultCallback{

	/**
	 * Header views for the current partner. user_1 also carries the "no partner" message when the
	 * rest are hidden.
	 */
	TextView user_1;
	TextView user_2;
	TextView user_points;
	TextView user_played;
	TextView user_won;
	TextView propositionText;
	TextView requestText;
	TextView title;
	Button break_couple;
	/**
	 * Shared by every request. Each new request reassigns it, and the handlers cancel whichever
	 * dialog it holds when their response arrives.
	 */
	ProgressDialog progressDialog;
	ListView requestList;
	ListView propositionList;
	ListView userList;
	SearchView searchView;
	/**
	 * Both request and proposition lists use RequestsAdapter, each over its own backing list.
	 */
	RequestsAdapter requestAdapter;
	RequestsAdapter propositionAdapter;
	UsersAdapter userAdapter;
	/**
	 * Set to true once a successful response has filled the matching list.
	 */
	boolean propositionsLoaded;
	boolean requestsLoaded;
	boolean usersLoaded;
	/**
	 * listAd holds only the most recently created ad view. listAds keeps all of them so onDestroy
	 * can release each one.
	 */
	private AdView listAd;
	private ArrayList<AdView> listAds = new ArrayList<AdView>();
    /**
     * Request code passed with the permission request and matched in onRequestPermissionsResult.
     */
    private static final int PERMISSION_REQUEST_NOTIFICATIONS = 0;
	
	/**
	 * Backing lists for the three adapters. The adapters hold these same references, so handlers
	 * must clear and refill them rather than assign new lists, or notifyDataSetChanged would show
	 * stale data.
	 */
	ArrayList<JSONObject> requests = new ArrayList<JSONObject>();
	ArrayList<JSONObject> propositions = new ArrayList<JSONObject>();
	ArrayList<JSONObject> users = new ArrayList<JSONObject>();
	String tournament_id = "";

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The couple layout must be in place before initComponents runs, since every findViewById
		// there looks it up.
		this.setContentView(R.layout.couple);
	}

	@Override
	public void initComponents() {
		super.initComponents();
		user_1 = (TextView) findViewById(R.id.user_1);
		user_2 = (TextView) findViewById(R.id.user_2);
		user_points = (TextView) findViewById(R.id.user_points);
		user_played = (TextView) findViewById(R.id.user_played);
		user_won = (TextView) findViewById(R.id.user_won);
		requestText = (TextView) findViewById(R.id.requestText);
		propositionText = (TextView) findViewById(R.id.propositionText);
		searchView = (SearchView) findViewById(R.id.searchView);
		searchView.setQueryHint("Introduzca el nombre de usuario para buscar pareja");
		break_couple = (Button) findViewById(R.id.break_couple);
		// POST_NOTIFICATIONS is a runtime permission only from API 33, so older devices skip the
		// check entirely.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
	        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
	            requestNotificationPermission();
	        }
		}
		
		// Breaking the couple needs confirmation. Only the positive button calls break_couple; the
		// negative one just lets the dialog close.
		break_couple.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
			        @Override
			        public void onClick(DialogInterface dialog, int which) {
			            switch (which){
			            case DialogInterface.BUTTON_POSITIVE:
			            	break_couple();
			                break;

			            case DialogInterface.BUTTON_NEGATIVE:
			                //No button clicked
			                break;
			            }
			        }
			    };
			    AlertDialog.Builder builder = new AlertDialog.Builder(CoupleActivity.this);
			    builder.setMessage("¿Estás seguro de que quieres deshacer esta pareja?").setPositiveButton("Sí", dialogClickListener)
			        .setNegativeButton("No", dialogClickListener).show();
			}

		});
		// onQueryTextSubmit only echoes the query in a toast and returns false, so the view's
		// default handling goes on. Every text change, including clearing the field, calls search.
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {

	        @Override
	        public boolean onQueryTextSubmit(String query) {
	            Toast.makeText(getBaseContext(), query, Toast.LENGTH_SHORT).show();
	            return false;
	        }

	        @Override
	        public boolean onQueryTextChange(String query) {
	        	search(query);
	            return false;
	        }
	    });
		requestList = (ListView) findViewById(R.id.requestList);
		propositionList = (ListView) findViewById(R.id.propositionList);
		userList = (ListView) findViewById(R.id.userList);
		// The lists themselves are made non-clickable; rows act through the buttons inside their
		// cells.
		userList.setClickable(false);
		userList.setItemsCanFocus(false);
		requestList.setClickable(false);
		requestList.setItemsCanFocus(false);
		requestAdapter = new RequestsAdapter(this,
				R.layout.request_cell, requests);
		requestList.setAdapter(requestAdapter);
		propositionList.setClickable(false);
		propositionList.setItemsCanFocus(false);
		propositionAdapter = new RequestsAdapter(this,
				R.layout.request_cell, propositions);
		propositionList.setAdapter(propositionAdapter);
		userAdapter = new UsersAdapter(this,
				R.layout.user_search_cell, users);
		userList.setAdapter(userAdapter);
		// Called last so all three adapters are attached by the time loadPartnerInfo refreshes
		// them.
		getPartner();
			
	}

    /**
     * If the system says a rationale should be shown, an explanation dialog comes first and only
     * "Sí" requests the permission. Otherwise the request is made at once. Either way the outcome
     * arrives in onRequestPermissionsResult.
     */
    private void requestNotificationPermission() {
        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.POST_NOTIFICATIONS)) {

            new AlertDialog.Builder(this)
                    .setPositiveButton("Sí", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(CoupleActivity.this, new String[]{
                                            Manifest.permission.POST_NOTIFICATIONS},
                                    PERMISSION_REQUEST_NOTIFICATIONS);
                        }
                    })
                    .setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setMessage("Activa tus notificaciones para recibir avisos sobre torneos y conexiones de tu pareja")
                    .setTitle("Notificaciones")
                    .create()
                    .show();
        } else {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    PERMISSION_REQUEST_NOTIFICATIONS);
        }
    }
	@Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Only one permission is requested, so success means a single granted result. An empty
        // result array, as when the request is interrupted, falls into the toast branch.
        if (requestCode == PERMISSION_REQUEST_NOTIFICATIONS) {
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permission has been granted.
            } else {
            	Toast.makeText(this, "No tienes activadas las notificaciones", Toast.LENGTH_LONG).show();
            }
        }
    }
	/**
	 * Sends no parameters and opens no progress dialog; break_response handles the result.
	 */
	public void break_couple(){
		RequestParams params = new RequestParams();
		MusApiClient.getInstance().get("/api/break_couple/", params,
				break_response);
	}
	public void search(String searchText){
        // Runs on every query text change, so each keystroke sends a new request. The dialog
        // still open from the previous one is closed first, as the field keeps only the latest.
        if (progressDialog != null) {
            progressDialog.cancel();
        }
        progressDialog = ProgressDialog.show(CoupleActivity.this, "", "Cargando", true);
        progressDialog.setCancelable(true);
		// The current text goes as "query", including an empty string when the field is cleared.
		RequestParams params = new RequestParams();
		params.put("query", searchText);
		MusApiClient.getInstance().get("/api/search/", params,
				loadSearchInfo);
	}
	/**
	 * Opens the shared progress dialog, then fetches partner, requests and proposals in one call
	 * handled by loadPartnerInfo. requestResponse also calls it to refresh after any request
	 * action.
	 */
	public void getPartner() {
        progressDialog = ProgressDialog.show(CoupleActivity.this, "", "Cargando", true);
        progressDialog.setCancelable(true);
		RequestParams params = new RequestParams();
		MusApiClient.getInstance().get("/api/partner/", params,
				loadPartnerInfo);
	}
	/**
	 * On status "OK" shows the server message and switches the header to the same no-partner state
	 * loadPartnerInfo uses. Any other status only shows the message.
	 */
	JsonHttpResponseHandler break_response = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			progressDialog.cancel();
			try {
				if (!response.getString("status").equals("OK")) {
					Toast.makeText(CoupleActivity.this, response.getString("msg"),
							Toast.LENGTH_LONG).show();
				}
				else{
					Toast.makeText(CoupleActivity.this, response.getString("msg"),
							Toast.LENGTH_LONG).show();
					user_1.setText("No tienes pareja de juego");
					break_couple.setVisibility(View.GONE);
					user_2.setVisibility(View.GONE);
					user_points.setVisibility(View.GONE);
					user_played.setVisibility(View.GONE);
					user_won.setVisibility(View.GONE);
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Responses arrive asynchronously, one per keystroke, so the list shows whichever search
	 * response was handled last.
	 */
	JsonHttpResponseHandler loadSearchInfo = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				progressDialog.cancel();
				if (response.getString("status").equals("OK")) {
					// "data" must be a JSON array of user objects. A missing or differently typed
					// value throws and lands in the catch below.
					JSONArray array_users = (JSONArray) response.get("data");
					users.clear();
					for (int i = 0; i < array_users.length(); i++){
						users.add((JSONObject) array_users.get(i));
					}
					// On a non-OK status the previous results stay in users and are redrawn
					// unchanged.
					usersLoaded = true;
				} else {
					Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
			((UsersAdapter) userList.getAdapter()).notifyDataSetChanged();
		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}
	};
	/**
	 * Fills the partner header and both request lists from one response. The adapters are
	 * refreshed after the try, so they redraw even when parsing fails partway.
	 */
	JsonHttpResponseHandler loadPartnerInfo = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			try {
				progressDialog.cancel();
				if (response.getString("status").equals("OK")) {
					JSONObject data = (JSONObject) response.get("data");
					// org.json's getString turns a JSON null into the text "null", while an object
					// comes back as its JSON text, so this test tells "no partner" apart from a
					// couple object.
					if (!data.getString("couple").equals("null")){
						JSONObject couple = (JSONObject) data.get("couple");
						user_1.setText(couple.getString("user_1"));
						user_2.setText(couple.getString("user_2"));
						// One decimal in the default locale, e.g. 12.345 becomes "12.3", or "12,3"
						// in a Spanish locale.
						user_points.setText(String.format("%.1f", couple.getDouble("points")));
						user_played.setText(couple.getString("played"));
						user_won.setText(couple.getString("won"));
						break_couple.setVisibility(View.VISIBLE);
						user_2.setVisibility(View.VISIBLE);
						user_points.setVisibility(View.VISIBLE);
						user_played.setVisibility(View.VISIBLE);
						user_won.setVisibility(View.VISIBLE);
					}
					else{
						user_1.setText("No tienes pareja de juego");
						break_couple.setVisibility(View.GONE);
						user_2.setVisibility(View.GONE);
						user_points.setVisibility(View.GONE);
						user_played.setVisibility(View.GONE);
						user_won.setVisibility(View.GONE);
					}
					Log.d("DEBUG", String.valueOf(data));
					JSONArray array_requests = (JSONArray) data.get("requests");
					JSONArray array_propositions = (JSONArray) data.get("my_propositions");
					// An empty array only hides the list and shows the placeholder text; the
					// backing list keeps whatever it held before.
					if (array_requests.length() == 0) {
						requestList.setVisibility(View.GONE);
						requestText.setVisibility(View.VISIBLE);
					} else {
						requestList.setVisibility(View.VISIBLE);
						requestText.setVisibility(View.GONE);
						requests.clear();
						for (int i = 0; i < array_requests.length(); i++){
							requests.add((JSONObject) array_requests.get(i));
						}
						requestsLoaded = true;
					}
					if (array_propositions.length() == 0) {
						propositionList.setVisibility(View.GONE);
						propositionText.setVisibility(View.VISIBLE);
					} else {
						propositionList.setVisibility(View.VISIBLE);
						propositionText.setVisibility(View.GONE);
						propositions.clear();
						for (int i = 0; i < array_propositions.length(); i++){
							propositions.add((JSONObject) array_propositions.get(i));
						}
						propositionsLoaded = true;
					}
				} else {
					Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
							Toast.LENGTH_LONG).show();
				}

			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
			((RequestsAdapter) requestList.getAdapter()).notifyDataSetChanged();
			((RequestsAdapter) propositionList.getAdapter()).notifyDataSetChanged();
			((UsersAdapter) userList.getAdapter()).notifyDataSetChanged();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}
	};

	

	/**
	 * Shared by accept, reject and make-request. On "OK" it shows data.success_message and calls
	 * getPartner, which opens a new dialog and reloads both lists. Any other status gives a fixed
	 * error toast.
	 */
	JsonHttpResponseHandler requestResponse = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers,
				JSONObject response) {
			progressDialog.cancel();
			try {
				if (response.getString("status").equals("OK")) {
					JSONObject data = (JSONObject) response.get("data");
					String success_message = data.getString("success_message");
					Toast.makeText(CoupleActivity.this, success_message,
							Toast.LENGTH_LONG).show();
					getPartner();
				} else {
					Toast.makeText(CoupleActivity.this,
							"Error en la propuesta", Toast.LENGTH_LONG)
							.show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
						Toast.LENGTH_LONG).show();
			}
		}
		@Override
		public void onFailure(int statusCode, Header[] headers,
				String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(CoupleActivity.this, "No se han podido obtener los datos del servidor.",
					Toast.LENGTH_LONG).show();
		}
	};
	
	/**
	 * Adapter for both requests and propositions. It binds each JSON object to a request_cell and
	 * puts an ad cell at position 48 once the list holds 48 entries or more.
	 */
	private class RequestsAdapter extends ArrayAdapter<JSONObject> {

		/**
		 * The same list object the activity fills, so clear and refill there are seen here.
		 */
		private ArrayList<JSONObject> items;

		public RequestsAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}
		@Override
		public int getCount(){
			// One extra row for the ad cell at position 48 once the list holds 48 entries or more.
			if (items.size() >= 48)
				return items.size() + 1;
			else
				return items.size();
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// convertView is a recycled row that may be either an ad cell or a request cell.
			View v = convertView;
			// Position 48 shows an ad cell instead of a request
			if (items.size() != 0 && position == 48) {
				// An existing view is kept only if it is already an ad cell. Each new ad cell
				// loads its own ad and is added to listAds.
				if (v == null
						|| v.findViewById(R.id.listAdUsers) == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ad_cell_table, null);
					listAd = (AdView) v
							.findViewById(R.id.listAdUsers);
					listAds.add(listAd);

					AdRequest adRequest = new AdRequest.Builder().build();
					listAd.loadAd(adRequest);
				}
			} else {
				// With 50 items getCount is 51, so positions run 0 to 50 and every non-ad position
				// passes this test.
				if (position <= items.size()) {
					// A recycled ad cell, recognized by having listAdUsers, cannot show a request,
					// so a fresh request_cell is inflated instead.
					if (v == null
							|| v.findViewById(R.id.listAdUsers) != null) {
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						v = vi.inflate(R.layout.request_cell, null);
					}
					TextView user_name = (TextView) v.findViewById(R.id.user_name);
					TextView user_points = (TextView) v.findViewById(R.id.user_points);
					TextView user_played = (TextView) v.findViewById(R.id.user_played);
					TextView user_won = (TextView) v.findViewById(R.id.user_won);
					TextView acceptText = (TextView) v.findViewById(R.id.acceptText);
					TextView rejectText = (TextView) v.findViewById(R.id.rejectText);
					TextView request_status = (TextView) v.findViewById(R.id.request_status);
					Button acceptButton = (Button) v.findViewById(R.id.acceptButton);
					Button rejectButton = (Button) v.findViewById(R.id.rejectButton);
					LinearLayout cell = (LinearLayout) v.findViewById(R.id.cell);
					// Recycled cells are reset to white before binding.
					cell.setBackgroundColor(Color.WHITE);
					
					JSONObject item;
					// Positions after the ad row are shifted back by one. With 50 items, position
					// 49 reads items[48] and position 50 reads items[49]. Lists under 48 items
					// never reach this branch.
					if (position > 48) {
						item = items.get(position - 1);
					} else {
						item = items.get(position);
					}
					try {
						// req_type "1" shows the requester field; any other value shows the
						// requested field.
						if (item.getString("req_type").equals("1"))
							user_name.setText(item.getString("requester"));
						else
							user_name.setText(item.getString("requested"));
						user_points.setText(String.format("%.1f", item.getDouble("points")));
						user_played.setText(item.getString("played"));
						user_won.setText(item.getString("won"));
						final String request_id = item.getString("id");
						// Status "0" is pending and "1" accepted. Any other value is shown as
						// rejected.
						if (item.getString("status").equals("0"))
							request_status.setText("Pendiente");
						else if (item.getString("status").equals("1"))
							request_status.setText("Aceptada");
						else
							request_status.setText("Rechazada");
						
						// Only action "0" shows the accept and reject buttons. Listeners are set
						// again on every bind, so a recycled cell's buttons always act on the
						// current request_id.
						if (item.getString("action").equals("0")) {
							acceptText.setVisibility(View.GONE);
							rejectText.setVisibility(View.GONE);
							acceptButton.setVisibility(View.VISIBLE);
							rejectButton.setVisibility(View.VISIBLE);
							// Accept and reject both send request_id, to accept_request and
							// reject_request, and report to requestResponse.
							acceptButton.setOnClickListener(new View.OnClickListener() {
	
								@Override
								public void onClick(View v) {
									progressDialog = ProgressDialog.show(CoupleActivity.this, "", "Cargando", true);
									progressDialog.setCancelable(true);
									RequestParams params = new RequestParams();
									params.put("request_id", request_id);
									MusApiClient.getInstance().get("/api/accept_request/", params, requestResponse);							
								}
							});
							rejectButton.setOnClickListener(new View.OnClickListener() {
								
								@Override
								public void onClick(View v) {
									progressDialog = ProgressDialog.show(CoupleActivity.this, "", "Cargando", true);
									progressDialog.setCancelable(true);
									RequestParams params = new RequestParams();
									params.put("request_id", request_id);
									MusApiClient.getInstance().get("/api/reject_request/", params, requestResponse);	
								}
							});
						}
						else{
							acceptButton.setVisibility(View.GONE);
							rejectButton.setVisibility(View.GONE);
							acceptText.setVisibility(View.VISIBLE);
							rejectText.setVisibility(View.VISIBLE);							
						}
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CoupleActivity.this, "No se han podido mostrar " +
								"los datos por pantalla.", Toast.LENGTH_LONG).show();
					}
				}

			}

			return v;

		}

	}
	/**
	 * Adapter for the search results. It binds each user to a user_search_cell with request and
	 * report buttons, and puts an ad cell at position 48 once the list holds 48 entries or more.
	 */
	private class UsersAdapter extends ArrayAdapter<JSONObject> {

		/**
		 * The same list object that loadSearchInfo clears and refills.
		 */
		private ArrayList<JSONObject> items;

		public UsersAdapter(Context context, int textViewResourceId,
				ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;

		}
		@Override
		public int getCount(){
			// One extra row for the ad cell at position 48 once the list holds 48 entries or more.
			if (items.size() >= 48)
				return items.size() + 1;
			else
				return items.size();
		}
		@SuppressLint("InflateParams")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;
			// Position 48 shows an ad cell instead of a user
			if (items.size() != 0 && position == 48) {
				// Same reuse rule as the request list. Both adapters add to the same listAds.
				if (v == null
						|| v.findViewById(R.id.listAdUsers) == null) {
					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.ad_cell_table, null);
					listAd = (AdView) v
							.findViewById(R.id.listAdUsers);
					listAds.add(listAd);

					AdRequest adRequest = new AdRequest.Builder().build();
					listAd.loadAd(adRequest);
				}
			} else {
				if (position <= items.size()) {
					// Same rule as the request list: a recycled ad cell is replaced by a fresh
					// user_search_cell.
					if (v == null
							|| v.findViewById(R.id.listAdUsers) != null) {
						LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

						v = vi.inflate(R.layout.user_search_cell, null);
					}
					TextView user_name = (TextView) v.findViewById(R.id.user_name);
					TextView user_points = (TextView) v.findViewById(R.id.user_points);					
					TextView user_played = (TextView) v.findViewById(R.id.user_played);
					TextView user_won = (TextView) v.findViewById(R.id.user_won);
					Button requestButton = (Button) v.findViewById(R.id.requestButton);
					Button reportButton = (Button) v.findViewById(R.id.reportButton);
					LinearLayout cell = (LinearLayout) v.findViewById(R.id.cell);
					cell.setBackgroundColor(Color.WHITE);
					
					JSONObject item;
					// Same index shift as the request list. Positions after 48 read one item back.
					if (position > 48) {
						item = items.get(position - 1);
					} else {
						item = items.get(position);
					}
					try {
						user_name.setText(item.getString("name"));
						user_points.setText(String.format("%.1f", item.getDouble("points")));
						user_played.setText(item.getString("played"));
						user_won.setText(item.getString("won"));
						final String userId = item.getString("id");
						// Sends the user's id as requested_id to make_request. requestResponse
						// then reloads the partner data, so a new proposal appears in the
						// proposition list.
						requestButton.setOnClickListener(new View.OnClickListener() {
	
							@Override
							public void onClick(View v) {
								progressDialog = ProgressDialog.show(CoupleActivity.this, "", "Cargando", true);
								progressDialog.setCancelable(true);
								RequestParams params = new RequestParams();
								params.put("requested_id", userId);
								MusApiClient.getInstance().get("/api/make_request/", params, requestResponse);
							}
						});
						// Final copy so the report listener can read the name when clicked.
						final JSONObject user = item;
						// Opens ReportActivity with user_id and user_name. If "name" is missing at
						// click time, the activity starts with only user_id.
						reportButton.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								Intent intent = new Intent(CoupleActivity.this, ReportActivity.class);
					    		intent.putExtra("user_id", userId);
								try {
									intent.putExtra("user_name", user.getString("name"));
								} catch (JSONException e) {
									e.printStackTrace();
								}
					    		startActivity(intent);
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						Toast.makeText(CoupleActivity.this, "No se han podido mostrar " +
								"los datos por pantalla.", Toast.LENGTH_LONG).show();
					}
				}

			}

			return v;

		}
	}
	@Override
	public void onDestroy() {
		// Every ad view created by either adapter is held in listAds and destroyed here.
		for (AdView ad : listAds) {
			ad.destroy();
		}
		// The ads are destroyed before the superclass teardown runs.
		super.onDestroy();
	}
	@Override
	public void setupActionBar() {
		super.setupActionBar();
	} 

}
