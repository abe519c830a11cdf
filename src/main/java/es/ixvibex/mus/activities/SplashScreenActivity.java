/*
 * Shows the splash screen, which starts push registration and then tries to restore a saved login.
 * If LoggedUser holds regType "email", the stored credentials are posted to /api/login/. Success
 * marks the app logged in, requests the notification count and opens HomeActivity, and any failure
 * clears the login flag, shows a toast and opens Home. With no saved login, Home opens after a
 * 2000 ms timer. Push registration checks Play services, fetches an FCM token in the background,
 * stores it with the device's ANDROID_ID in the LoginActivity preferences and sends both to the
 * backend. Because the timer, the login reply and a registration failure can all open Home,
 * startHomeActivity returns early once the activity is finishing.
 */
package es.ixvibex.mus.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.Window;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreenActivity extends AppCompatActivity {

	/** Etiqueta de depuración en el LogCat para GCM. */
    static final String TAG = "mus GCM";
    /**
     * These keys are shared. PROPERTY_REG_ID is the same key RegisterActivity reads and clears in
     * the "LoginActivity" file.
     */
    public static final String EXTRA_MESSAGE = "message";
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_OLD_REG_ID = "old_registration_id";
    private static final String PROPERTY_APP_VERSION = "appVersion";
	private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

	///Duración de la pantalla de espera en milisegundos.
	private static final long SPLASH_SCREEN_DELAY = 2000;
	
	/** SENDER_ID de GCM. ID del proyecto de la consola para desarrolladores de goolge. */
    String SENDER_ID = "YOUR_SENDER_ID";

	/** Contexto */
    Context context;

    /**
     * ID de registro de GCM. 
     */
    String regid;
    /**
     * Once the token callback in registerInBackground has run, this holds the FCM token.
     */
    String old_reg_id;
    
    String screenName;
    String regType;
    String accessToken;
    String accessTokenSecret;
    
    /** Contador de Mensajes. */
    AtomicInteger msgId = new AtomicInteger();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Orientación vertical y ventana sin título
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// requestWindowFeature must be called before setContentView; Android throws if content is
		// already set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.splash_screen);
		
		// Initialized before startGCMServices because registerInBackground calls
		// FirebaseMessaging.
		FirebaseApp.initializeApp(this);
		
		startGCMServices();
	
		// Runs straight after registration starts, without waiting for it, so the two network
		// flows proceed in parallel.
		tryAutomaticLogin();
		
	}
	
	protected void tryAutomaticLogin() {
		SharedPreferences pref = getSharedPreferences("LoggedUser", MODE_PRIVATE);
		String regType = pref.getString("regType", null);
		// Only "email" logins are replayed. A null regType, meaning no saved user, takes the timer
		// branch.
		if (regType != null && regType.equals("email")) { // already logged
			RequestParams params = new RequestParams();
			params.put("username", pref.getString("username", ""));
			params.put("password", pref.getString("password", ""));
			MusApiClient.getInstance().post("/api/login/", params, automaticLogin);
		} else {
            // The task runs once on the timer's background thread and cancels the timer after
            // opening Home.
            final Timer timer = new Timer();
			TimerTask task = new TimerTask() {
                @Override
                public void run() {
                	startHomeActivity();
                	timer.cancel();
                }
            };
            timer.schedule(task, SPLASH_SCREEN_DELAY);
		}
	}
	
	JsonHttpResponseHandler csrfToken = new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					if (jsonObject.getString("status").equals("OK")) {
						
						Log.d("DEBUG", "Success registration");

					}
				} catch (Exception e) {
					e.printStackTrace();
				    CustomApplication.loggedIn = false;
					Toast.makeText(SplashScreenActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
					startHomeActivity();
					
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CustomApplication.loggedIn = false;
				throwable.printStackTrace();
				Toast.makeText(SplashScreenActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
				startHomeActivity();
			}
	};
	
	JsonHttpResponseHandler automaticLogin = new JsonHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
				try {
					// Home opens immediately, without waiting for the notification request started
					// just before.
					if (jsonObject.getString("status").equals("OK")) {
						CustomApplication.loggedIn = true;
						getNotifications();
						startHomeActivity();
					} else {
						CustomApplication.loggedIn = false;
					    Toast.makeText(SplashScreenActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
					    startHomeActivity();
					}
				} catch (Exception e) {
					e.printStackTrace();
					CustomApplication.loggedIn = false;
					Toast.makeText(SplashScreenActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
					startHomeActivity();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				CustomApplication.loggedIn = false;
				throwable.printStackTrace();
				Toast.makeText(SplashScreenActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
				startHomeActivity();
			}

			// Sin conexión, o con un error en JSON
			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
				// JSON or connection errors take the same path as the string failure: logged out,
				// toast, then Home.
				onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
			}
	};
	
	public void getNotifications() {
		RequestParams params = new RequestParams();
		// Sent with no parameters.
		MusApiClient.getInstance().get("/api/get_notifications/", params, loadNotifications);
	}
	
	JsonHttpResponseHandler loadNotifications = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			// Push registration is started again whether this request succeeds or fails.
			startGCMServices();
			try {
				if (jsonObject.getString("status").equals("OK")) {
					// The count is the length of the "notifications" array, so three entries give
					// 3. Any parse error is swallowed and the count is left unchanged.
					CustomApplication.numNotifications = ((JSONArray) jsonObject.get("notifications")).length();
				} 
			} catch (Exception e) {
				
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			startGCMServices();
		}
	};
	
	public void startGCMServices() {
    	// Without usable Play services nothing is read, stored or sent.
    	if (checkPlayServices()) {
        	 regid = getRegistrationId(context);
             old_reg_id = getOldRegistrationId(context);
             registerInBackground();
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }
	
	private boolean checkPlayServices() {
        // For a recoverable error, Google's resolution dialog is shown with request code 9000. In
        // every non-success case the method returns false.
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");
               
            }
            return false;
        }
        return true;
    }
	
	 /**
     * Guarda el ID de registro y el ID antiguo
     * en las SharedPreferences de la aplicación.
     */
    private void storeRegistrationId(Context context, String regId, String old_id) {
        // Writes to the "LoginActivity" file. It also turns both notification settings on each
        // time a token is stored.
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);
        editor.putString(PROPERTY_OLD_REG_ID, old_id);
        editor.putBoolean("news_notifications", true);
        editor.putBoolean("tournaments_notifications", true);
        editor.apply();
        editor.commit();
    }
	
	/**
     * Obtiene el ID de registro guardado, o una cadena vacía si no existe.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An empty stored value and a missing key both give "". regid is overwritten in the
        // background task anyway.
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }
    
    private String getOldRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_OLD_REG_ID, "");
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }
        return registrationId;
    }
    
    /**
     * Pide el token de FCM en segundo plano; cuando llega guarda
     * el ID de registro y lo envía al servidor.
     */
    private void registerInBackground() {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // msg is built from regid before the next line replaces it, so it shows the
                // previously stored value.
                String msg = "Device registered, registration ID=" + regid;
                	
                // regid becomes the device's ANDROID_ID, and this is what is stored and sent as
                // registration_id.
                regid = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID); 

                // getToken is asynchronous. The listener runs after doInBackground has returned,
                // so storing and sending happen only there. On failure it logs and stops, and
                // nothing is stored or sent.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (!task.isSuccessful()) {
                                    Log.d("DEBUG", "Fetching FCM registration token failed", task.getException());
                                    return;
                                }

                                // Get new FCM registration token
                                String token = task.getResult();

                                // The token is stored under old_registration_id and sent as the
                                // "timestamp" parameter.
                                old_reg_id = token;

                                // Guardar el ID de registro   
                                storeRegistrationId(context, regid, old_reg_id);
                                // Sends regid and old_reg_id as the query parameters of a GET to
                                // /api/register_android_device/.
                                sendRegistrationIdToBackend();
                            }
                        });
                
                return msg;
            }
        }.execute(null, null, null);
    }
    
    /**
     * @return Application's version code from the {@code PackageManager}.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }
    
    private SharedPreferences getGcmPreferences(Context context) {
        // The registration ID is kept in the LoginActivity preferences file.
    	return getSharedPreferences("LoginActivity", Context.MODE_PRIVATE);
    }
	
	private void sendRegistrationIdToBackend() {
		RequestParams params = new RequestParams();
		params.put("registration_id", regid);
		params.put("timestamp", old_reg_id);
		MusApiClient.getInstance().get("/api/register_android_device/", params, registerAndroidDevice);
	}
	
	JsonHttpResponseHandler registerAndroidDevice = new JsonHttpResponseHandler() {
		
		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			try {
				if (jsonObject.getString("status").equals("OK")) {
					Log.d("DEBUG", "Success registration");
					// Topic subscriptions happen only after the backend answers "OK".
					FirebaseMessaging.getInstance().subscribeToTopic("news");
					FirebaseMessaging.getInstance().subscribeToTopic("tournaments");
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			
			// On a registration failure Home opens as well. If another path already opened it, the
			// isFinishing guard ignores this call.
			startHomeActivity();
		}
	};
	
	/**
	 * Funcion que permite cargar la siguiente actividad
	 * desde el Splash Screen.
	 */
	public void startHomeActivity() {
		// La pantalla de inicio se abre una sola vez
		if (isFinishing()) {
			// finish() below marks the activity as finishing, so any later call from the timer,
			// login or registration callbacks returns here.
			return;
		}
		Intent i = new Intent().setClass(this, HomeActivity.class);
		startActivity(i);
		// Cerramos Splash Screen
		this.finish();
	}
}
