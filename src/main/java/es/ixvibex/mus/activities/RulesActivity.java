/*
 * Shows the static rules screen. onCreate inflates R.layout.rules, and the other overrides only
 * defer to MusActivity.
 */
package es.ixvibex.mus.activities;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdView;

import es.ixvibex.mus.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class RulesActivity extends MusActivity {
	
	ProgressDialog progressDialog;

	ListView tournamentList;
	
	ArrayList<JSONObject> tournaments = new ArrayList<JSONObject>();
	
	Button helpButton;
	TextView title;
	Boolean tournamentsLoaded = false;
	
	String now = "";
	
	//ADS
	private AdView listAd;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// All visible content comes from the layout; nothing is loaded or bound here.
		setContentView(R.layout.rules);

		
	}

	/**
	 * Adds nothing to the base component setup.
	 */
	public void initComponents() {
		super.initComponents();
		

	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	public void setupActionBar() {
		super.setupActionBar();
		
	}
	
}
