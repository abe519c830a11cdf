/*
 * Polls the server every ten seconds while the user waits in a room, showing who is in it and
 * moving to PlayActivity once the game starts. mStatusChecker calls hasGameStarted and reposts
 * itself on mHandler, so one startRepeatingTask keeps the polling going until stopRepeatingTask
 * removes the pending post. Each poll is an asynchronous GET to /room_status/. Its reply, handled
 * by loadUsers, either stops polling and launches play or refreshes the users list shown through
 * UsersAdapter. onDestroy stops the polling so no callback outlives the screen.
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
import android.widget.ListView;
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

public class WaitingGameActivity extends MusActivity {

	/**
	 * Delay in milliseconds between one poll and the next repost.
	 */
	private int mInterval = 10000; // 10 seconds
	private Handler mHandler;

	UsersAdapter userAdapter;
	ListView userList;

	ArrayList<JSONObject> users = new ArrayList<JSONObject>();
	Boolean usersLoaded = false;
	String room_id = "0";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.waiting_fast_game);

		userList = (ListView) findViewById(R.id.userList);
		userList.setClickable(false);
		userList.setItemsCanFocus(false);

		Intent i = getIntent();
		room_id = i.getStringExtra("room_id");

		userAdapter = new UsersAdapter(WaitingGameActivity.this, R.layout.waiting_user_cell, users);
		userList.setAdapter(userAdapter);

		mHandler = new Handler();
		startRepeatingTask();

	}

	@Override
	public void initComponents() {
		super.initComponents();

		getIntent();
		// Removing the pending post before starting again keeps a single polling chain alive
		// instead of two.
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
		// Runs the first poll at once on the calling thread; later polls come from the repost in
		// run.
		mStatusChecker.run(); 
	}

	void stopRepeatingTask() {
		mHandler.removeCallbacks(mStatusChecker);
	}

	/**
	 * Only starts the request. The redraw here shows the previous contents, and loadUsers redraws
	 * again with the reply.
	 */
	public void hasGameStarted() {
		RequestParams rp = new RequestParams();
		rp.put("room_id", room_id);

		MusApiClient.getInstance().get("/room_status/", rp, loadUsers);

		((UsersAdapter)userList.getAdapter()).notifyDataSetChanged();
	}



	JsonHttpResponseHandler loadUsers = new JsonHttpResponseHandler() {
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
			try {
				String status = response.getString("status");

				if (status.equals("OK")) {
					// Polling is stopped before PlayActivity is launched, so no further polls are
					// scheduled from this screen.
					if (response.getBoolean("started")) {

						stopRepeatingTask();

						Intent intent = new Intent(WaitingGameActivity.this, PlayActivity.class);
						startActivity(intent); 

					} else {
						JSONArray JSONUsers = (JSONArray) response.get("users");

						users.clear();

						if (users.size() != 0) {

							for (int i = 0; i < JSONUsers.length(); i++) {
								users.set(i, (JSONObject) JSONUsers.get(i));
							}

							usersLoaded = true;
						} else {
							for (int i = 0; i < JSONUsers.length(); i++) {	
								users.add(i, (JSONObject) JSONUsers.get(i));
							}
						}
					}
				} else {

					Toast.makeText(WaitingGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();	
				}

			} catch (Exception e) {
				e.printStackTrace();

				Toast.makeText(WaitingGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}

			((UsersAdapter)userList.getAdapter()).notifyDataSetChanged();

		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			// Failure only shows a toast; polling continues, because the repost in run does not
			// depend on the reply.
			Toast.makeText(WaitingGameActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};

	private class UsersAdapter extends ArrayAdapter<JSONObject> {

		private ArrayList<JSONObject> items;

		public UsersAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> items) {
			super(context, textViewResourceId, items);
			this.items = items;
		}

		@Override
		public int getCount() {
			if (items.size()>0) {

				return items.size();

			} else {

				return 0;
			}
		}

		/**
		 * Reuses convertView unless it contains listAdRooms, in which case a fresh user cell is
		 * inflated into the parent without attaching it.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			View v = convertView;

			if (position<=items.size()) {

				if (v == null || v.findViewById(R.id.listAdRooms) != null) {		

					LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
					v = vi.inflate(R.layout.waiting_user_cell, parent, false);
				}

				TextView user_name, user_active;

				user_name = (TextView) v.findViewById(R.id.user_name);
				user_active = (TextView) v.findViewById(R.id.user_active);

				user_name.setText("");

				JSONObject user = items.get(position);

				try {
					user_name.setText(user.getString("name"));

					// Points of exactly "0" are shown as inactive; any other value is shown as it
					// is.
					if (user.getString("points").equals("0")) {
						user_active.setText("Inactivo");
					} else {
						user_active.setText(user.getString("points"));
					}


				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(WaitingGameActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
				}
			}

			return v;
		}

	}

	@Override
	public void onDestroy() {
		// Removes the pending poll so the handler does not keep calling into a destroyed activity.
		stopRepeatingTask();
		super.onDestroy();
	}

	@Override
	public void setupActionBar() {
		super.setupActionBar();
	}
}
