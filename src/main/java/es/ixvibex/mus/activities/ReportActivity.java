/*
 * Reports another player for chat misbehaviour or foul play. onCreate takes the target's id and
 * name from the launching intent's extras. initComponents shows the name, maps the spinner choice
 * to a reason code and wires the cancel and report buttons. reportUser sends reported_id and
 * reason to /report_user/. The response handler then either confirms and returns to CoupleActivity
 * or shows the server's message.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdView;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import org.apache.http.Header;
import org.json.JSONObject;

public class ReportActivity extends MusActivity {
	
	/**
	 * Declared here, so this class's methods use it instead of the field inherited from
	 * MusActivity.
	 */
	ProgressDialog progressDialog;

	Spinner reasonSpinner;
	
	Button nextButton;
	Button prevButton;
	TextView username;
	TextView title;
	
	String user_id = "";
	String user_name = "";
	/**
	 * Default reason and label, used if no selection event has arrived before the report is sent.
	 */
	String reason = "chat";
	String selection = "Comportamiento inadecuado en el chat";
	
	//ADS
	private AdView listAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.report);

		Intent intent = getIntent();
		// Reads the extras "user_id" and "user_name", which the launching screen must supply.
		user_id = intent.getStringExtra("user_id");
		user_name = intent.getStringExtra("user_name");
		
	}

	public void initComponents() {
		super.initComponents();
		
		prevButton = (Button) findViewById(R.id.cancel);
		nextButton = (Button) findViewById(R.id.report);
	
		reasonSpinner = (Spinner) findViewById(R.id.spinner1);
		username = (TextView) findViewById(R.id.username);
		username.setText(user_name);
		
		reasonSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int pos,
					long id) {
				// The match is on display text. An item equal to the chat label gives reason
				// "chat", and any other item gives "play".
				String selected = String.valueOf(reasonSpinner.getSelectedItem());
				if (selected.equals("Comportamiento inadecuado en el chat")) {
					selection = "Comportamiento inadecuado en el chat";
					reason = "chat";
				} else {
					selection = "Trampas o dejarse ganar a propósito";
					reason = "play";
				}
					
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
            
        });
		
		prevButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		      // Starts CoupleActivity without finishing this screen.
		      Intent intent = new Intent(ReportActivity.this, CoupleActivity.class);
				startActivity(intent);
		    }
		});
		
		nextButton.setOnClickListener(new View.OnClickListener() {

		    @Override
		    public void onClick(View v) {
		    	reportUser();
		    }
		});

	}

	public void reportUser() {
		// This four-argument form creates a dialog that cannot be cancelled, so it stays until a
		// callback closes it.
		progressDialog = ProgressDialog.show(ReportActivity.this, "", "Cargando", true);
		RequestParams params = new RequestParams();
		params.put("reported_id", user_id);
		params.put("reason", reason);
		// Sent as a GET, so reported_id and reason travel as query parameters.
		MusApiClient.getInstance().get("/report_user/", params, loadReportResponse);
	}

	JsonHttpResponseHandler loadReportResponse = new JsonHttpResponseHandler() {

		@Override
		public void onSuccess(int statusCode, Header[] headers, JSONObject jsonObject) {
			try {
				// Cancelled inside the try, before the status is read, so a malformed reply still
				// closes the dialog.
				progressDialog.cancel();
				if (jsonObject.getString("status").equals("OK")) {
					Toast.makeText(ReportActivity.this, "Usuario " + user_name + " reportado con éxito", Toast.LENGTH_LONG).show();
					
					Intent intent = new Intent(ReportActivity.this, CoupleActivity.class);
					startActivity(intent);

				} else {
					// This endpoint's error text is read from "message", not "error_message" as in
					// registration.
					Toast.makeText(ReportActivity.this, jsonObject.getString("message"), Toast.LENGTH_LONG).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(ReportActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
			}
		}

		@Override
		public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			progressDialog.cancel();
			Toast.makeText(ReportActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
		}

		// Sin conexión, o con un error en JSON
		@Override
		public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
			// Forwards the JSON-error variant to the string variant, so both show the same toast.
			// A null errorResponse becomes the text "null".
			onFailure(statusCode, headers, String.valueOf(errorResponse), throwable);
		}
	};
	
	@Override
    public void onDestroy() {
        // Releases the ad view before the base teardown, if one was created.
        if (listAd != null) {
            listAd.destroy();
        }
        super.onDestroy();
    }

	public void setupActionBar() {
		super.setupActionBar();
		
	}
	
}
