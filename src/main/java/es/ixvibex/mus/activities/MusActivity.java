/*
 * Shared activity logic for a signed-in session: a custom action bar, ad-consent handling,
 * automatic login with stored credentials, a notification count and push-token registration. Each
 * resume runs initComponents, which rebuilds the action bar, refreshes consent and starts the ads
 * SDK once consent allows it. When a login reply has status "OK", automaticLogin or socialLogin
 * sets CustomApplication.loggedIn, rebuilds the bar, fetches the notification count and starts FCM
 * registration. State is shared through the static CustomApplication.loggedIn and numNotifications
 * and the preference files "LoggedUser" and "LoginActivity". Both login handlers cancel
 * progressDialog, so it must be shown before either request is sent.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;
import com.google.firebase.messaging.FirebaseMessaging;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.CustomApplication;
import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class MusActivity extends AppCompatActivity {
    /**
     * Properties
     */
    protected BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        // Refreshes the count on the notifications button from CustomApplication.numNotifications;
        // customNav must already have been inflated by setupActionBar, because the lookup goes
        // through it.
        @Override
        public void onReceive(Context context, Intent intent) {

            Button not_b = (Button) customNav.findViewById(R.id.notificationsButton);
            not_b.setText(String.valueOf(CustomApplication.numNotifications));


        }
    };
    String screenName;
    View customNav;
    Context context;
    Button backButton, notificationsButton, profileButton, coupleButton, helpButton, loginButton, webButton;
    TextView homeButton;
    /**
     * regid first holds the stored registration ID and then the device's ANDROID_ID, and
     * old_reg_id ends up holding the FCM token; sendRegistrationIdToBackend sends both.
     */
    String path, regid, old_reg_id, accessToken, accessTokenSecret, regType;
    ProgressDialog progressDialog;
    /**
     * Tag used on log messages.
     */
    static final String TAG = "mus GCM";
    AtomicInteger msgId = new AtomicInteger();
    String SENDER_ID = "YOUR_SENDER_ID";
    static final String api_cgm = "YOUR_API_KEY";
    private ConsentInformation consentInformation;
    /**
     * Instance-level guard so initializeMobileAdsSdk runs MobileAds.initialize at most once per
     * activity object, even though initComponents can reach it from two paths on every resume.
     */
    private final AtomicBoolean isMobileAdsInitializeCalled = new AtomicBoolean(false);

    /**
     * Constants
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";


    /**
     * Keys inside the "LoginActivity" preferences file returned by getGcmPreferences.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_OLD_REG_ID = "old_registration_id";
    private final static int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    public static final String EXTRA_MESSAGE = "message";

    /**
     * CALLBACKS
     */
    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so the action bar picks up any change to loggedIn or the
        // notification count made while another screen was in front.
        initComponents();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * LISTENERS
     */
    JsonHttpResponseHandler automaticLogin = new JsonHttpResponseHandler() {
        // Reply to the stored email/password login sent by tryAutomaticLogin.
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            // Closes the dialog opened in tryAutomaticLogin before the reply is parsed, so it also
            // closes when parsing fails.
            progressDialog.cancel();

            try {
                // Obtengo status de la respuesta
                String status = jsonObject.getString("status");

                // Log in completado
                if (status.equals("OK")) {
                    // Order matters: loggedIn must be true before initComponents, so that
                    // setupActionBar shows the signed-in buttons.
                    CustomApplication.loggedIn = true;
                    initComponents();
                    getNotifications();
                    startGCMServices();

                }

                // Usuario o contraseña incorrectos
                else {
                    CustomApplication.loggedIn = false;
                    Toast.makeText(MusActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
                }
            }

            // Excepción al procesar el JSON
            catch (Exception e) {
                // A reply without a "status" key throws JSONException and ends up here, which
                // counts as a failed login.
                e.printStackTrace();
                CustomApplication.loggedIn = false;
                Toast.makeText(MusActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
            }
        }

        // Excepción al hacer la llamada de red
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
            // A network failure leaves loggedIn unchanged and only reports the error.
            progressDialog.cancel();
            throwable.printStackTrace();
            Toast.makeText(MusActivity.this, "No se ha podido hacer login con las credenciales guardadas.", Toast.LENGTH_LONG).show();
        }
    };
    JsonHttpResponseHandler socialLogin = new JsonHttpResponseHandler() {
        // Reply to a social login; accessToken and regType must be set before the request goes
        // out, because a null in either makes toString throw, and the catch below then resets
        // loggedIn to false after it was set to true.
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            progressDialog.cancel();

            try {
                // Obtengo status de la respuesta
                String status = jsonObject.getString("status");

                // Log in completado
                if (status.equals("OK")) {
                    CustomApplication.loggedIn = true;

                    // Guardo access token y tipo de registro
                    SharedPreferences.Editor editor = getSharedPreferences("LoggedUser", MODE_PRIVATE).edit();
                    // The stored regType is what tryAutomaticLogin checks on the next start; a
                    // value other than "email" means no automatic login is tried.
                    editor.putString("accessToken", accessToken.toString());
                    editor.putString("regType", regType.toString());
                    editor.commit();

                    // Inicializo actionbar personalizada
                    initComponents();

                    // Notificaciones
                    getNotifications();

                    // Registro del dispositivo para notificaciones push
                    startGCMServices();
                }

                // Usuario o contraseña incorrectos
                else {
                    CustomApplication.loggedIn = false;
                    Toast.makeText(MusActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
                }
            }

            // Excepción al procesar el JSON
            catch (Exception e) {
                CustomApplication.loggedIn = false;
                e.printStackTrace();
                Toast.makeText(MusActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }
        }

        // Excepción al hacer la llamada de red
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
            progressDialog.cancel();
            throwable.printStackTrace();
            Toast.makeText(MusActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }
    };

    /**
     * Keeps CustomApplication.numNotifications in step with the server; any parse or network error
     * leaves the previous count in place without a message.
     */
    JsonHttpResponseHandler loadNotifications = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            try {
                // Obtengo status de la respuesta
                String status = jsonObject.getString("status");

                // The count is the length of the "notifications" array, so a reply with three
                // entries shows "3" on the button.
                if (status.equals("OK")) {

                    // Guardo el número de notificaciones y refresco la actionbar
                    CustomApplication.numNotifications = ((JSONArray) jsonObject.get("notifications")).length();
                    // Rebuilds the whole custom bar, since setupActionBar writes numNotifications
                    // into the button text.
                    setupActionBar();
                }
            }

            // Excepción al procesar el JSON
            catch (Exception e) {
            }
        }

        // Excepción al hacer la llamada de red
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
        }
    };
    JsonHttpResponseHandler registerAndroidDevice = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
            // The status is read but the outcome has no effect; a missing key is absorbed by the
            // empty catch.
            try {
                // Obtengo status de la respuesta
                jsonObject.getString("status").equals("OK");
            }

            // Excepción al procesar el JSON
            catch (Exception e) {
            }
        }

        // Excepción al hacer la llamada de red
        @Override
        public void onFailure(int statusCode, Header[] headers, String responseBody, Throwable throwable) {
        }
    };

    /**
     * ACTION BAR, CONSENTIMIENTO Y ANUNCIOS
     */
    protected void initComponents() {

        // The bar is set up before the consent request, so it shows even when consent loading
        // fails or is slow.
        setupActionBar();
        ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();
        consentInformation = UserMessagingPlatform.getConsentInformation(this);

        // The update runs asynchronously; the success lambda shows the consent form only when the
        // platform requires one, and the error lambda just logs.
        consentInformation.requestConsentInfoUpdate(this,params, () -> {
            // The form callback runs after the form is closed or when none was needed;
            // loadAndShowError is null on success.
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(this, loadAndShowError -> {

                if (loadAndShowError != null) {
                    Log.w(TAG, String.format("%s: %s", loadAndShowError.getErrorCode(), loadAndShowError.getMessage()));
                }

                Log.d(TAG, "CONSENTIMIENTO" + consentInformation.canRequestAds());
                Log.d(TAG, "Consentinformationstatus " + consentInformation.getConsentStatus());
                Log.d(TAG, "Consentinformationstatus " + consentInformation.getPrivacyOptionsRequirementStatus());

                // Reads the IAB TCF strings that the consent SDK writes to default shared
                // preferences; an empty string is logged when a key is absent.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);

                Log.d(TAG,prefs.getString("IABTCF_PurposeConsents", ""));
                Log.d(TAG,prefs.getString("IABTCF_VendorConsents", ""));
                Log.d(TAG,prefs.getString("IABTCF_VendorLegitimateInterests", ""));
                Log.d(TAG,prefs.getString("IABTCF_PurposeLegitimateInterests", ""));

                // Starts ads once the fresh consent state allows it; initializeMobileAdsSdk
                // ignores the call if the check below has already started them.
                if (consentInformation.canRequestAds()) {
                    initializeMobileAdsSdk();
                }
            })
            ;
        }, formError -> {
            Log.w(TAG, String.format("%s: %s", formError.getErrorCode(), formError.getMessage()));
        });

        // Checked right away as well, using consent stored from an earlier session, so ads can
        // start without waiting for the asynchronous update.
        if (consentInformation.canRequestAds()) {
            initializeMobileAdsSdk();

        }

    }

    private void initializeMobileAdsSdk() {
        // getAndSet returns the previous value, so only the first caller sees false and goes on to
        // initialize.
        if (isMobileAdsInitializeCalled.getAndSet(true)) {
            return;
        }

        // Initialize the Google Mobile Ads SDK.
        MobileAds.initialize(MusActivity.this,new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
                Log.d("DEBUG Init ads", String.valueOf(initializationStatus));
            }
        });
    }

    /**
     * Logs in again with saved credentials, but only when the stored regType is "email"; with no
     * stored regType or a social one, nothing is sent.
     */
    protected void tryAutomaticLogin() {
        SharedPreferences prefs = getSharedPreferences("LoggedUser", MODE_PRIVATE);
        String regType = prefs.getString("regType", null);

        // A missing username or password is sent as an empty string rather than skipping the
        // request.
        if (regType != null && regType.equals("email")) {
            String username = prefs.getString("username", "");
            String password = prefs.getString("password", "");

            // Creo parámetros de la petición
            RequestParams params = new RequestParams();
            params.put("username", username);
            params.put("password", password);

            // Lanzo ProgressDialog
            progressDialog = ProgressDialog.show(MusActivity.this, "", "Cargando", true, true);
            // The user can dismiss the dialog while the request is still running; automaticLogin
            // still handles the reply.
            progressDialog.setCancelable(true);

            // Intento Log in con conexión vía API REST; la contraseña va en el cuerpo, no en la URL.
            MusApiClient.getInstance().post("/api/login/", params, automaticLogin);
        }
    }

    /**
     * Sends no parameters, so the server has to identify the user from the session cookies that
     * MusApiClient keeps; the reply goes to loadNotifications.
     */
    public void getNotifications() {
        // Creo parámetros de la petición
        RequestParams params = new RequestParams();

        // Pido las notificaciones vía API REST.
        MusApiClient.getInstance().get("/api/get_notifications/", params, loadNotifications);
    }

    /**
     * GCM & REGISTRATION
     */
    public void startGCMServices() {
        // Without usable Play Services no token is requested at all; checkPlayServices may already
        // have shown a repair dialog.
        if (checkPlayServices()) {

            // The context field is passed on, but getGcmPreferences reads this activity's own
            // preferences and does not use it.
            regid = getRegistrationId(context);
            old_reg_id = getOldRegistrationId(context);

            // Registration runs when either stored value is empty, so one missing value is enough
            // to request and send a fresh token.
            if (regid.equals("") || old_reg_id.equals("")) {
                registerInBackground();
            }
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
    }

    /**
     * Check the device to make sure it has the Google Play Services APK. If
     * it doesn't, display a dialog that allows users to download the APK from
     * the Google Play Store or enable it in the device's system settings.
     */
    private boolean checkPlayServices() {
        int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                GooglePlayServicesUtil.getErrorDialog(resultCode, this,
                        PLAY_SERVICES_RESOLUTION_REQUEST).show();
            } else {
                Log.i(TAG, "This device is not supported.");

            }
            // Both the recoverable and the unsupported case report false; request code 9000 comes
            // back to onActivityResult if the dialog starts a repair.
            return false;
        }
        return true;
    }

    /**
     * Stores the registration ID in the application's
     * {@code SharedPreferences}.
     *
     * @param context application's context.
     * @param regId   registration ID
     */
    private void storeRegistrationId(Context context, String regId) {
        // Writes to the same "LoginActivity" file that getRegistrationId reads from.
        final SharedPreferences prefs = getGcmPreferences(context);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(PROPERTY_REG_ID, regId);


        editor.commit();
    }

    /**
     * Gets the stored registration ID, if there is one.
     *
     * @return registration ID, or empty string if there is no existing
     * registration ID.
     */
    private String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        // An absent key already gives "" through the default, so this branch only adds a log line.
        if (registrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        return registrationId;
    }

    /**
     * Reads PROPERTY_OLD_REG_ID the same way as getRegistrationId, returning "" when absent and
     * logging the same message.
     */
    private String getOldRegistrationId(Context context) {
        final SharedPreferences prefs = getGcmPreferences(context);
        String oldRegistrationId = prefs.getString(PROPERTY_OLD_REG_ID, "");
        if (oldRegistrationId.equals("")) {
            Log.i(TAG, "Registration not found.");
            return "";
        }

        return oldRegistrationId;
    }

    /**
     * Requests the FCM token and the device's ANDROID_ID asynchronously,
     * and sends them to the backend once the token arrives.
     */
    private void registerInBackground() {
        // The AsyncTask only reads ANDROID_ID off the main thread; the token itself comes from the
        // asynchronous FCM Task.
        new AsyncTask<Void, Void, String>() {

            @Override
            protected String doInBackground(Void... params) {

                // msg is built from regid before the next line overwrites it, so it shows the
                // previously stored value.
                String msg = "Device registered, registration ID=" + regid;
                regid = Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID);

                // getToken returns at once; the listener fires later (on the main thread, because
                // no executor is given), after doInBackground has already returned.
                FirebaseMessaging.getInstance().getToken()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                // On failure nothing is stored or sent, so startGCMServices will
                                // try again on the next login since the stored values are still
                                // empty.
                                if (!task.isSuccessful()) {
                                    Log.d("DEBUG", "Fetching FCM registration token failed", task.getException());
                                    return;
                                }
                                // Get new FCM registration token
                                String token = task.getResult();

                                // The token is kept only in the field; nothing here writes it to
                                // preferences.
                                old_reg_id = token;

                                // By now regid holds ANDROID_ID and old_reg_id holds the token,
                                // which is the pair sendRegistrationIdToBackend needs.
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
        // Flag 0 asks for basic package info only; versionCode is the integer build number from
        // the manifest.
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            // Should never happen
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * @return Application's {@code SharedPreferences}.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        // Ignores its context argument and opens the private file "LoginActivity" through this
        // activity.
        return getSharedPreferences("LoginActivity",
                Context.MODE_PRIVATE);
    }

    /**
     * Sends the device ID and the FCM token to the backend.
     */
    private void sendRegistrationIdToBackend() {
        // Creo parámetros de la petición
        RequestParams params = new RequestParams();
        // Sent as GET query parameters: "registration_id" carries the ANDROID_ID and "timestamp"
        // carries the FCM token set in registerInBackground.
        params.put("registration_id", regid);
        params.put("timestamp", old_reg_id);

        // Registro el dispositivo vía API REST.
        MusApiClient.getInstance().get("/api/register_android_device", params, registerAndroidDevice);
    }

    /**
     * Cierro sesión
     */
    public void logout() {
        // Dropping cookies ends the server session on the client side before local state is reset.
        MusApiClient.getInstance().clearCookies();

        SharedPreferences.Editor editor = getSharedPreferences("LoggedUser", MODE_PRIVATE).edit();
        // Clears every key in "LoggedUser", including the saved credentials and regType, so
        // tryAutomaticLogin does nothing afterwards; the "LoginActivity" registration values are
        // kept.
        editor.clear();
        editor.commit();

        CustomApplication.loggedIn = false;

        Intent home = new Intent(MusActivity.this, HomeActivity.class);
        // With CLEAR_TOP, if HomeActivity is already in the task, the activities above it are
        // finished instead of another copy being stacked.
        home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(home);
    }

    /**
     * ACTION BAR PERSONALIZADA
     */
    public void setupActionBar() {
        // getSupportActionBar must return non-null, so the activity's theme has to provide an
        // action bar; each call inflates a new custom view and replaces the previous one with
        // fresh listeners.
        final ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayUseLogoEnabled(false);
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowHomeEnabled(false);

        LayoutInflater inflater = LayoutInflater.from(MusActivity.this);
        customNav = inflater.inflate(R.layout.custom_actionbar, null);


        ActionBar.LayoutParams layout = new ActionBar.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        actionBar.setCustomView(customNav, layout);
        // After setCustomView the inflated view sits inside the support Toolbar, and zero insets
        // let it span the full width without the default start gap.
        Toolbar parent = (Toolbar) customNav.getParent();
        parent.setContentInsetsAbsolute(0, 0);

        backButton = (Button) customNav.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        homeButton = (TextView) customNav.findViewById(R.id.homeButton);
        homeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voy a home
                Intent home = new Intent(MusActivity.this, HomeActivity.class);
                home.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(home);
            }
        });

        // These two are looked up in the activity's own layout, not in customNav, so they are null
        // when that layout lacks those IDs.
        helpButton = (Button) findViewById(R.id.helpButton);
        loginButton = (Button) findViewById(R.id.loginButton);

        notificationsButton = (Button) customNav.findViewById(R.id.notificationsButton);
        notificationsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Voy a las notificaciones
                Intent notifications = new Intent(MusActivity.this, NotificationsActivity.class);
                startActivity(notifications);
            }
        });

        // Shows the last count fetched by loadNotifications, or the starting value before any
        // fetch.
        notificationsButton.setText(String.valueOf(CustomApplication.numNotifications));

        profileButton = (Button) customNav.findViewById(R.id.profileButton);
        profileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The profile button ends the session instead of opening a profile screen.
                logout();
            }
        });


        coupleButton = (Button) customNav.findViewById(R.id.coupleButton);
        coupleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent couples = new Intent(MusActivity.this, CoupleActivity.class);
                startActivity(couples);
            }
        });

        webButton = (Button) customNav.findViewById(R.id.webButton);
        webButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent i = new Intent(Intent.ACTION_VIEW);
                // Opens the configured host in whichever app handles ACTION_VIEW for that URI,
                // usually a browser.
                i.setData(Uri.parse(CustomApplication.host));
                startActivity(i);

            }
        });

        backButton.setVisibility(View.VISIBLE);
        // The back button is always shown; the four session buttons show only while logged in, and
        // GONE keeps them from taking space otherwise.
        if (CustomApplication.loggedIn) {
            notificationsButton.setVisibility(View.VISIBLE);
            profileButton.setVisibility(View.VISIBLE);
            coupleButton.setVisibility(View.VISIBLE);
            webButton.setVisibility(View.VISIBLE);

        } else {
            notificationsButton.setVisibility(View.GONE);
            profileButton.setVisibility(View.GONE);
            webButton.setVisibility(View.GONE);
            coupleButton.setVisibility(View.GONE);
        }


    }
}
