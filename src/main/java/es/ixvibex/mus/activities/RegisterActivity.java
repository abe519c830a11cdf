/*
 * Registers a new account from a username and password form. onCreate inflates the layout, sets up
 * the terms link and binds both fields, and initComponents attaches the save listener. Saving
 * checks that neither field is blank and that the username is not an email address, then posts the
 * username, password and stored registration_id to /api/register/. On an "OK" reply the register
 * handler stores the credentials with regType "email" in the LoggedUser preferences, marks the app
 * as logged in and opens HomeActivity. SplashScreenActivity later reads those preferences to log
 * in automatically.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class RegisterActivity extends MusActivity {

	
	//Form data
	EditText username;
	/**
	 * The response handler reads both fields again after the request returns, so they must still
	 * be bound to the views found in onCreate.
	 */
	EditText password;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        
        // Must run after setContentView, because it looks up R.id.terms in the inflated layout.
        setupHyperlink();
        
        username = (EditText) findViewById(R.id.nickname);
        password = (EditText) findViewById(R.id.password);
        

    }
    
   
    
    /**
     * Calls the base setup first, then attaches the save listener to R.id.btn_save.
     */
    public void initComponents() {
    	super.initComponents();
    	Button btnSave = (Button) findViewById(R.id.btn_save);
    	
    	btnSave.setOnClickListener(btnSaveOnClick);
    	
    	
    }
    
    View.OnClickListener btnSaveOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// trim() is used only for this check, and the values sent later are untrimmed. A
			// password of "   " counts as blank and only shows the toast.
			if (username.getText().toString().trim().equals("") || password.getText().toString().trim().equals("")) {
				Toast.makeText(RegisterActivity.this, "Hay datos obligatorios sin rellenar.", Toast.LENGTH_LONG).show();
			} else {
				if (RegisterActivity.isValidEmail(username.getText())) {
					Toast.makeText(RegisterActivity.this, "Por favor, no introduzca un correo electrónico como nombre de usuario. El nombre de usuario será visible para todos los jugadores", Toast.LENGTH_LONG).show();
				} else {
					// progressDialog is not declared in this class, so it is the field inherited
					// from MusActivity. The final true lets the user cancel the dialog while the
					// request runs.
					progressDialog = ProgressDialog.show(RegisterActivity.this, "", "Guardando...", true, true);
					RequestParams params = new RequestParams();
					params.put("username", username.getText().toString());
					params.put("password", password.getText().toString());
					// Reads the key that SplashScreenActivity stores in the same "LoginActivity"
					// file, and sends "" if no device has been registered yet.
					params.put("registration_id", getSharedPreferences("LoginActivity", MODE_PRIVATE).getString("registration_id", ""));
					MusApiClient.getInstance().post("/api/register/", params, register);
				}
				
			}
		}
	};
    
    JsonHttpResponseHandler register = new JsonHttpResponseHandler() {
    	
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			// The dialog is cancelled first in both callbacks, so it closes whether the reply is
			// parsed or not.
			progressDialog.cancel();
			try {
				if (jsonObject.getString("status").equals("OK")) {
					
					// If user is different, set registration_id to empty
					SharedPreferences pref = getSharedPreferences("LoggedUser", MODE_PRIVATE);
					// Compares the stored user with the new one. If "pepe" was stored and "luis"
					// registers, the device registration_id is cleared. With no stored user, ""
					// never equals a name that passed the blank check, so the id is cleared then
					// too.
					if (!pref.getString("username", "").equals(username.getText().toString())) {
						SharedPreferences setting = getSharedPreferences("LoginActivity", MODE_PRIVATE);
					    SharedPreferences.Editor e = setting.edit();
					    e.putString("registration_id", "");
					    e.commit();
					    e.apply();
					}
					
					// regType "email" is the value tryAutomaticLogin in SplashScreenActivity
					// checks before replaying these credentials at startup.
					SharedPreferences settings = getSharedPreferences("LoggedUser", MODE_PRIVATE);
				    SharedPreferences.Editor editor = settings.edit();
				    editor.putString("username", username.getText().toString());
				    editor.putString("password", password.getText().toString());
				    editor.putString("regType", "email");
				    editor.commit();
				    CustomApplication.loggedIn = true;
					
					Intent intent = new Intent(RegisterActivity.this, HomeActivity.class);
					// FLAG_ACTIVITY_CLEAR_TOP clears any activities above an existing HomeActivity
					// in the back stack.
					intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					RegisterActivity.this.startActivity(intent);
				} else {
					// If "error_message" is missing, getString throws and the catch below shows
					// the generic message instead.
					Toast.makeText(RegisterActivity.this, jsonObject.getString("error_message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(RegisterActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.cancel();
			throwable.printStackTrace();
			Toast.makeText(RegisterActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}
	};
	
    private void setupHyperlink() {
        // The text is rendered through Html.fromHtml, and LinkMovementMethod makes the anchors
        // respond to taps.
        TextView linkTextView = (TextView) findViewById(R.id.terms);
        linkTextView.setClickable(true);
        linkTextView.setMovementMethod(LinkMovementMethod.getInstance());
        String text = "Al registrarte, aceptas los <a href=\"https://app.example/legal\">Términos</a> y la <a href=\"https://app.example/legal/#politica\">Política de privacidad</a>";
        linkTextView.setText(Html.fromHtml(text));
    }
    
    /**
     * Returns false for null or empty input before the pattern is tried.
     */
    public static boolean isValidEmail(CharSequence target) {
        return (!TextUtils.isEmpty(target) && Patterns.EMAIL_ADDRESS.matcher(target).matches());
    }
    
    /**
     * Hides three action-bar buttons that are inherited from MusActivity.
     */
    public void setupActionBar() {
    	super.setupActionBar();
		
		notificationsButton.setVisibility(View.GONE);
		profileButton.setVisibility(View.GONE);
		webButton.setVisibility(View.GONE);
    }
	
}
