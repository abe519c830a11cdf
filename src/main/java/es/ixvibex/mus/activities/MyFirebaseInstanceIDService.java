/*
 * Reacts to a Firebase instance ID token refresh by requesting the current token from
 * FirebaseInstanceId and logging a debug message that one arrived.
 */
package es.ixvibex.mus.activities;

import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIDService extends FirebaseInstanceIdService{

    private static final String TAG = "MyFirebaseIIDService";

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        FirebaseInstanceId.getInstance().getToken();
        Log.d("myapp", "Refreshed token received");
    }
}
