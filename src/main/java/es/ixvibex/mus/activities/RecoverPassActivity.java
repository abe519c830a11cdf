/*
 * Lets a user recover a password by entering a username. Tapping enter sends the username, with
 * the device's Android ID as "key", to /recover_password/. On an OK reply, the returned "message"
 * is shown as the new password, the form is hidden and a button to LoginActivity appears. Any
 * other status shows the server's message and hides that button.
 */
package es.ixvibex.mus.activities;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class RecoverPassActivity extends MusActivity {

    LinearLayout alert_container;
    TextView alert;
    EditText username;
    Button btn_login;
    LinearLayout login_form;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recover_form);
    }

    public void initComponents() {
        super.initComponents();

        username = (EditText) findViewById(R.id.username);
        Button btn_enter = (Button) findViewById(R.id.btn_enter);

        btn_login = (Button) findViewById(R.id.btn_login);
        alert = (TextView) findViewById(R.id.alert);
        alert_container = (LinearLayout) findViewById(R.id.alert_container);
        login_form = (LinearLayout) findViewById(R.id.login_form);

        btn_enter.setOnClickListener(btnEnterOnClick);
        // Points the inherited loginButton field at the form's btn_login view, the same view held
        // in btn_login, and gives it a click that opens LoginActivity.
        loginButton = (Button) findViewById(R.id.btn_login);

       loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(RecoverPassActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }

    public void setupActionBar() {
        super.setupActionBar();

        // Only the notifications and profile buttons of the action bar are hidden on this screen.
        notificationsButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);
    }

    View.OnClickListener btnEnterOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            RequestParams params = new RequestParams();
            // Settings.Secure.ANDROID_ID is a per-device identifier from the platform. It is sent
            // with the username under "key".
            String id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);

            params.put("username", username.getText().toString());
            params.put("key", id);

            MusApiClient.getInstance().get("/recover_password/", params, recover_response);
        }
    };

    JsonHttpResponseHandler recover_response = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {

                // On success the entered username form is hidden, so the alert with the new
                // password and the login button are what remain on screen.
                if (response.getString("status").equals("OK")) {
                    alert.setText("La nueva contraseña es \n"+response.getString("message")+"\nInicie sesion con la nueva contraseña. Si desea cambiar la contraseña que se le ha suministrado, deberá acceder a la web y hacer click en 'Hola usuario' en la parte superior derecha de la página web y establecer otra contraseña.");
                    login_form.setVisibility(View.GONE);
                    btn_login.setVisibility(View.VISIBLE);
                    alert_container.setVisibility(View.VISIBLE);
                } else {
                    // On a non-OK status, the form stays visible so the user can retry, and the
                    // server's message is shown in the alert.
                    Log.d("DEBUG", response.getString("message"));
                    alert_container.setVisibility(View.VISIBLE);
                    alert.setText(response.getString("message"));
                    btn_login.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                // A reply without "status" or "message" throws and only shows a generic toast. The
                // form and alert stay as they were.
                Log.d("DEBUG", e.toString());
                Toast.makeText(RecoverPassActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            Toast.makeText(RecoverPassActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }
    };
    View.OnClickListener btnRegisterOnClick = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(RecoverPassActivity.this, RegisterActivity.class);
            startActivityForResult(intent, 0);
        }
    };



}
