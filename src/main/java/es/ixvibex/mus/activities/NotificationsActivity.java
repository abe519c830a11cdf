/*
 * Shows the signed-in user's notifications in a list, and opens the related game when one is
 * tapped. initComponents binds the list to the shared notifications ArrayList and, when logged in,
 * requests /api/get_notifications with a progress dialog. The reply is handled by
 * loadNotifications, which refills that list, stores the count in CustomApplication, switches
 * between the list and the empty label, and then sends /api/update_activity. When logged out, it
 * starts one automatic login attempt instead of sending the request.
 */
package es.ixvibex.mus.activities;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;
import es.ixvibex.mus.ui.WebImageView;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationsActivity extends MusActivity {
    /**
     * The adapter holds this same ArrayList reference, so the response handler refills it in place
     * and then calls notifyDataSetChanged instead of building a new adapter.
     */
    ArrayList<JSONObject> notifications = new ArrayList<>();
    NotificationsAdapter notificationsAdapter;
    ListView notificationList;
    TextView emptyListLabel;

    /**
     * Keeps tryAutomaticLogin to at most one call per activity instance, even if initComponents
     * runs again while still logged out.
     */
    Boolean hasTriedLogin = false;

    String screenName;
    String regType;
    String accessToken;
    String accessTokenSecret;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notifications);
        // These views are looked up here so they already exist when initComponents binds the
        // adapter and toggles their visibility.
        notificationList = (ListView) findViewById(R.id.notificationList);
        emptyListLabel = (TextView) findViewById(R.id.emptyListLabel);
    }

    public void initComponents() {
        super.initComponents();
        notificationsAdapter = new NotificationsAdapter(this, R.layout.notification_cell, notifications);
        notificationList.setAdapter(notificationsAdapter);
        notificationList.setOnItemClickListener(notificationOnClick);

        Button helpButton = (Button) findViewById(R.id.helpButton);
        helpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new AlertDialog.Builder(NotificationsActivity.this)
                        .setTitle("Elgolico")
                        .setMessage(R.string.notification_help)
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


        // On the logged-out path no notifications request is sent, so the list keeps whatever it
        // holds.
        if (!CustomApplication.loggedIn) {
            if (!hasTriedLogin) {
                hasTriedLogin = true;
                tryAutomaticLogin();
            }
        } else{
            // The dialog is cancelable by the user, and both callbacks of loadNotifications also
            // cancel it when the request ends.
            progressDialog = ProgressDialog.show(NotificationsActivity.this, "", "Cargando", true, true);
            progressDialog.setCancelable(true);

            RequestParams params = new RequestParams();

            // No parameters are sent, and the reply arrives later in loadNotifications.
            MusApiClient.getInstance().get("/api/get_notifications", params, loadNotifications);

        }
    }

    public void setupActionBar() {
        super.setupActionBar();

        // These two buttons are hidden here. The login button is shown only when logged out, and
        // it opens LoginActivity.
        notificationsButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(NotificationsActivity.this, LoginActivity.class));
            }
        });

        if (CustomApplication.loggedIn) {
            loginButton.setVisibility(View.GONE);
        } else {
            loginButton.setVisibility(View.VISIBLE);
        }
    }



    /**
     * Expects "status" equal to "OK" and a "notifications" array of JSON objects. Any other status
     * shows the empty label and a toast. A missing key or a non-object element throws and takes
     * the same path. In every case the adapter is notified afterwards, so the list redraws from
     * the current contents.
     */
    JsonHttpResponseHandler loadNotifications = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            progressDialog.cancel();

            try {
                if (response.getString("status").equals("OK")) {
                    JSONArray array = (JSONArray) response.get("notifications");

                    // Clearing first makes a repeated load replace the old rows instead of
                    // appending to them.
                    notifications.clear();
                    for (int i = 0; i < array.length(); i++) {
                        notifications.add((JSONObject) array.get(i));
                    }
                    // Stores the count in a static field of CustomApplication. For example, an
                    // array of 3 sets it to 3, and an empty array resets it to 0.
                    CustomApplication.numNotifications = array.length();

                    // Exactly one of the list and the empty label is visible after this step.
                    if (notifications.size()>0) {
                        notificationList.setVisibility(View.VISIBLE);
                        emptyListLabel.setVisibility(View.GONE);
                    } else {
                        notificationList.setVisibility(View.GONE);
                        emptyListLabel.setVisibility(View.VISIBLE);
                    }


                    RequestParams params = new RequestParams();
                    // This request is sent only after an OK reply has been loaded. Its reply goes
                    // to loadActivity.
                    MusApiClient.getInstance().get("/api/update_activity", params, loadActivity);


                } else {
                    notificationList.setVisibility(View.GONE);
                    emptyListLabel.setVisibility(View.VISIBLE);
                    Toast.makeText(NotificationsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                notificationList.setVisibility(View.GONE);
                emptyListLabel.setVisibility(View.VISIBLE);
                e.printStackTrace();
                Toast.makeText(NotificationsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }

            ((NotificationsAdapter) notificationList.getAdapter()).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            // On a network or HTTP failure the list contents are left as they were, but the list
            // is hidden behind the empty label.
            progressDialog.cancel();
            notificationList.setVisibility(View.GONE);
            emptyListLabel.setVisibility(View.VISIBLE);
            Toast.makeText(NotificationsActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Nothing on screen depends on this reply: success is ignored, and a failure only prints its
     * stack trace.
     */
    JsonHttpResponseHandler loadActivity = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            t.printStackTrace();
        }

    };

    // NOTIFICATION CLICK

    AdapterView.OnItemClickListener notificationOnClick = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            try{
                // The bounds check keeps a tap outside the loaded items from indexing past the
                // list. An item missing "game_id" or "group_id" throws a JSONException, which the
                // catch below turns into a toast.
                if (position<notifications.size()) {

                    JSONObject item = notifications.get(position);
                    Intent intent = new Intent(NotificationsActivity.this, HomeActivity.class);
                    intent.putExtra("game_id", item.getString("game_id"));
                    intent.putExtra("group_id", item.getString("group_id"));

                    startActivityForResult(intent, 0);
                }
            }catch (Exception e){
                e.printStackTrace();
                Toast.makeText(NotificationsActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
            }
        }

    };

    /**
     * Renders each notification object as a notification_cell row, reading "text", "date" and
     * "user_avatar" from the JSON.
     */
    private class NotificationsAdapter extends ArrayAdapter<JSONObject> {

        private ArrayList<JSONObject> items;

        public NotificationsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> itms) {
            super(context, textViewResourceId, itms);
            this.items = itms;
        }

        @Override
        public int getCount() {
            // The count is exactly the list size, so getView is asked only for positions that hold
            // an item.
            return items.size();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {


            View v = convertView;

            LayoutInflater vi;
            // A recycled row is reused as is, and a new cell is inflated only when none is passed
            // in.
            if (v == null) {

                vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                v = vi.inflate(R.layout.notification_cell, null);
            }

            TextView text = (TextView) v.findViewById(R.id.text);
            TextView date = (TextView) v.findViewById(R.id.date);
            WebImageView avatar = (WebImageView) v.findViewById(R.id.icon);

            if (position < items.size()) {
                JSONObject i = items.get(position);
                try {
                    text.setText(i.getString("text"));
                    date.setText(i.getString("date"));

                    // The avatar is reset to the empty placeholder and reloaded only when the
                    // view's url is null or differs from host plus "user_avatar". A recycled row
                    // that already shows the same avatar is therefore not reset and fetched again.
                    if (avatar.url == null) {
                        avatar.setImageDrawable(getResources().getDrawable(R.drawable.empty));
                        avatar.loadImage(CustomApplication.host + i.getString("user_avatar"));
                    } else if (!avatar.url.equals(CustomApplication.host + i.getString("user_avatar"))) {
                        avatar.setImageDrawable(getResources().getDrawable(R.drawable.empty));
                        avatar.loadImage(CustomApplication.host + i.getString("user_avatar"));
                    }

                } catch (Exception e) {
                    // A row whose JSON lacks one of the keys keeps the text set before the
                    // failure, and a toast is shown for that row.
                    Toast.makeText(NotificationsActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
                }
            } else {
                text.setText("No hay más notificaciones.");
                text.setTextColor(Color.GRAY);
            }

            return v;
            
        }
    }

}
