/*
 * Logs the user in by email and password and links to the register and recover-password screens.
 * initComponents binds both text fields and attaches the enter and register listeners. Enter posts
 * the credentials, and on an OK reply the handler saves them in the LoggedUser preferences, marks
 * the app as logged in and opens HomeActivity. If the username differs from the stored one, the
 * saved registration id is cleared first.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class LoginActivity extends MusActivity
{

    EditText username;
    EditText password;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.login);
    }

    @Override
    public void initComponents()
    {
        super.initComponents();

        // Recupera lineedits
        username = (EditText) findViewById(R.id.username);
        password = (EditText) findViewById(R.id.password);

        // Listeners
        ((Button) findViewById(R.id.btn_enter)).setOnClickListener(btnEnterOnClick);
        ((Button) findViewById(R.id.btn_register)).setOnClickListener(btnRegisterOnClick);
    }

    /**
     * Opens RecoverPassActivity; it takes a View, which fits a click-handler signature.
     */
    public void forgotPassOnClick(View v)
    {
        Intent i = new Intent(this, RecoverPassActivity.class);
        startActivityForResult(i, 0);
    }

    View.OnClickListener btnEnterOnClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            RequestParams params = new RequestParams();
            params.put("username", username.getText().toString());
            params.put("password", password.getText().toString());

            // progressDialog is inherited; the last argument makes it cancelable, and both login
            // callbacks cancel it.
            progressDialog = ProgressDialog.show(LoginActivity.this, "", "Cargando", true, true);
            // Sends the current text of both fields; the reply is handled by login.
            MusApiClient.getInstance().post("/api/login/", params, login);
        }
    };

    View.OnClickListener btnRegisterOnClick = new View.OnClickListener()
    {
        public void onClick(View v)
        {
            Intent i = new Intent(LoginActivity.this, RegisterActivity.class);
            startActivityForResult(i, 0);
        }
    };

    JsonHttpResponseHandler login = new JsonHttpResponseHandler()
    {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response)
        {
            // Oculta el progress dialog
            progressDialog.cancel();

            // Comprueba si el usuario entrante es diferente al usuario almacenado, en tal caso borra el registration id
            // para forzar al servidor a insertar un nuevo registro e impedir el mal funcionamiento de las notificaciones
            try
            {
                // A reply without a status, or without error_message when not OK, throws and ends
                // in the generic toast.
                if (response.getString("status").equals("OK"))
                {
                    //Guarda el username y contraseña del usuario logueado mediante email
                    SharedPreferences.Editor editorLoggedUser = getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).edit();
                    CustomApplication.loggedIn = true;

                    // Runs before the new username is saved, so it compares against the account
                    // that logged in previously.
                    if (!getSharedPreferences("LoggedUser", Context.MODE_PRIVATE).getString("username", "")
                            .equals(username.getText().toString()))
                    {
                        SharedPreferences.Editor editor = getSharedPreferences("LoginActivity", Context.MODE_PRIVATE).edit();
                        editor.putString("registration_id", "");
                        editor.apply();
                        editor.commit();
                    }
                    // Overwrites any earlier stored values and records email as the registration
                    // type.
                    editorLoggedUser.putString("username", username.getText().toString());
                    editorLoggedUser.putString("password", password.getText().toString());
                    editorLoggedUser.putString("regType", "email");
                    editorLoggedUser.commit();

                    // Guarda el estado como logueado
                    CustomApplication.loggedIn = true;

                    // HomeActivity is started only after the preferences are committed.
                    Intent i = new Intent(LoginActivity.this, HomeActivity.class);
                    startActivityForResult(i, 0);
                }
                else
                {
                    // On a non-OK status the server's own error_message is shown.
                    Toast.makeText(LoginActivity.this, response.getString("error_message"), Toast.LENGTH_LONG).show();
                }
            }
            catch (Exception e)
            {
                Toast.makeText(LoginActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable)
        {
            progressDialog.cancel();
            Toast.makeText(LoginActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    public void setupActionBar()
    {
        super.setupActionBar();
        // The notifications and profile buttons are inherited, and both are hidden here.
        notificationsButton.setVisibility(View.GONE);
        profileButton.setVisibility(View.GONE);
    }

}
