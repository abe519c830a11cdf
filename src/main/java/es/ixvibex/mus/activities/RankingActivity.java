/*
 * Shows a paged player ranking in two modes, individual and couples, chosen with a spinner. Each
 * mode keeps its own current page and total pages. The prev and next buttons and the spinner call
 * getRanking, which clears the list and requests the mode's endpoint. loadRanking then stores the
 * page counters, sets the title and button states, and refills the shared users list. The adapter
 * inserts an ad row after the eighth user. When started with "user_has_won" set to true, the
 * activity also requests and launches an in-app review flow.
 */
package es.ixvibex.mus.activities;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import es.ixvibex.mus.R;
import es.ixvibex.mus.network.MusApiClient;

import java.util.ArrayList;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONObject;

public class RankingActivity extends MusActivity {

    /**
     * Shared by reference with RoomsAdapter, so refilling this list and notifying the adapter
     * redraws the rows.
     */
    ArrayList<JSONObject> users = new ArrayList<>();
    RoomsAdapter userAdapter;

    ListView userList;
    Button prevButton;
    Button nextButton;

    Boolean usersLoaded = false;

    TextView title;
    private AdView listAd;
    private ArrayList<AdView> listAds = new ArrayList<AdView>();

    /**
     * Used only to compute the displayed rank, which assumes each page holds this many rows.
     */
    int resultsPerPage = 50;
    /**
     * A value of 0 means no "page" parameter is sent, so the server picks the page. After a reply,
     * it holds the server's 1-based "number".
     */
    int pageNumber = 0;
    int pageNumberCouple = 0;
    int totalPages = 0;
    int totalPagesCouple = 0;

    String userName = "";

    int promo_remaining = 0;

    Button helpButton;
    Spinner rankingSpinner;
    /**
     * Holds either "ind" or "couple", and picks which page counters are used and updated.
     */
    String selection = "ind";

    /* Rating */
    ReviewManager manager;
    ReviewInfo reviewInfo;
    boolean user_has_won = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ranking);
        try{
            Bundle bundle = getIntent().getExtras();
            // If the intent has no extras, getExtras returns null and the call throws. The catch
            // leaves user_has_won false.
            user_has_won = bundle.getBoolean("user_has_won");
        } catch(Exception e) {
            e.printStackTrace();
        }
    }

    public void initComponents() {
        super.initComponents();

        userList = (ListView) findViewById(R.id.userList);
        rankingSpinner = (Spinner) findViewById(R.id.spinner1);
        userList.setClickable(false);
        userList.setItemsCanFocus(false);

        userAdapter = new RoomsAdapter(this, R.layout.team_cell, users);
        userList.setAdapter(userAdapter);

        title = (TextView) findViewById(R.id.title);
        prevButton = (Button) findViewById(R.id.prev);
        nextButton = (Button) findViewById(R.id.next);

        // Moves the current mode's page back by one and reloads it. For example, on page 3 it
        // requests page 2. loadRanking disables this button on page 1.
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selection.equals("ind")){
                    pageNumber--;
                    getRanking(pageNumber, "ind");
                }else {
                    pageNumberCouple--;
                    getRanking(pageNumberCouple, "couple");
                }
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(selection.equals("ind")){
                    pageNumber++;
                    getRanking(pageNumber, "ind");
                }else {
                    pageNumberCouple++;
                    getRanking(pageNumberCouple, "couple");
                }
            }
        });

        // A spinner label of "Individual" selects the individual ranking, and any other label
        // selects couples. selection is assigned right after getRanking, before the asynchronous
        // reply reaches loadRanking, which reads it.
        rankingSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if(String.valueOf(rankingSpinner.getSelectedItem()).equals("Individual")){
                    getRanking(pageNumber, "ind");
                    selection = "ind";
                }else {
                    getRanking(pageNumberCouple, "couple");
                    selection = "couple";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // reviewInfo stays null until a review flow is granted. While it is null, each call here
        // loads the current individual page.
        if (reviewInfo == null) {
            getRanking(pageNumber, "ind");

            Log.d("DEBUG", "USER_HAS_WON "+ String.valueOf(user_has_won));
            // The review is requested only after a win. launchRating needs both manager and
            // reviewInfo, so it is called only from the successful branch.
            if (user_has_won){
                manager = ReviewManagerFactory.create(this);

                Task<ReviewInfo> request = manager.requestReviewFlow();

                request.addOnCompleteListener(task -> {
                    if (task.isSuccessful()) {
                        // Get ReviewInfo object
                        reviewInfo = task.getResult();
                        launchRating();
                        Log.d("DEBUG", "launch rating");
                    } else {
                        Log.d("DEBUG", "ERROR SHOWING REVIEW");
                    }
                });
            }
        }
    }

    public void setupActionBar() {
        super.setupActionBar();
    }

    /**
     * Clears the rows immediately, so the old page disappears while the new one loads. Page 0
     * omits the "page" parameter, and the mode picks either /api/ranking/ or /api/ranking_multi/.
     * Both modes reply to loadRanking.
     */
    public void getRanking(int page, String mode){
        userAdapter.clear();
        RequestParams params = new RequestParams();
        if (page != 0) {
            params.put("page", page);
        }

        if(mode.equals("ind")){
            MusApiClient.getInstance().get("/api/ranking/", params, loadRanking);
        }else {
            MusApiClient.getInstance().get("/api/ranking_multi/", params, loadRanking);
        }
        
        ((RoomsAdapter) userList.getAdapter()).notifyDataSetChanged();
    }

    /**
     * Expects "status" equal to "OK", plus "number", "num_pages", "user" and a "user_data" array.
     * In individual mode it also expects "promo_remaining" as a numeric string. Any missing key or
     * bad number throws and shows a toast, and the adapter is notified afterwards either way.
     */
    JsonHttpResponseHandler loadRanking = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                if (response.getString("status").equals("OK")) {

                    // The page counters are stored into the fields of the mode held in selection.
                    // Only the individual mode records promo_remaining.
                    if(selection == "ind"){
                        pageNumber = response.getInt("number");
                        totalPages = response.getInt("num_pages");
                        promo_remaining = Integer.parseInt(response.getString("promo_remaining"));
                    }else {
                        pageNumberCouple = response.getInt("number");
                        totalPagesCouple = response.getInt("num_pages");
                    }

                    int currentPage = response.getInt("number");
                    int currentTotalPages = response.getInt("num_pages");
                    // userName is the name used by getView to highlight the current user's row.
                    userName = response.getString("user");
                    title.setText("P\u00e1gina " + String.valueOf(currentPage) + " de " + String.valueOf(currentTotalPages));

                    // Examples: on page 1 of 1 both buttons are disabled. On page 1 of 4 only next
                    // is enabled. On page 4 of 4 only prev is enabled. On page 2 of 4 both are
                    // enabled.
                    if (currentPage == 1) {
                        prevButton.setEnabled(false);
                        nextButton.setEnabled(currentPage != currentTotalPages);
                    } else if (currentPage == currentTotalPages) {
                        prevButton.setEnabled(true);
                        nextButton.setEnabled(false);
                    } else {
                        prevButton.setEnabled(true);
                        nextButton.setEnabled(true);
                    }

                    JSONArray array = (JSONArray) response.get("user_data");

                    // The previous page's rows are replaced, not appended to.
                    users.clear();
                    for (int i = 0; i < array.length(); i++) {
                        users.add((JSONObject) array.get(i));
                    }

                    usersLoaded = true;

                } else {
                    Toast.makeText(RankingActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(RankingActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }

            ((RoomsAdapter) userList.getAdapter()).notifyDataSetChanged();
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            Toast.makeText(RankingActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Renders ranking rows from user_cell, with one ad_cell_table row placed at list position 8.
     */
    private class RoomsAdapter extends ArrayAdapter<JSONObject> {

        private ArrayList<JSONObject> items;

        public RoomsAdapter(Context context, int textViewResourceId, ArrayList<JSONObject> objects) {
            super(context, textViewResourceId, objects);
            this.items = objects;
        }

        @Override
        public int getCount() {
            // When there are at least 8 users, one extra row is added for the ad. For example, 50
            // users give 51 rows, 8 give 9, 5 give 5 and 0 give 0.
            if(items.size() > 0 && items.size() >= 8){
                return items.size() + 1;
            } else if (items.size() > 0) {
                return items.size();
            }else {
                return 0;
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v = convertView;

            // A recycled view is reused here only if it already holds the ad view. Otherwise a new
            // ad cell is inflated and its ad loaded. The ad is kept in listAds so onDestroy can
            // destroy it.
            if( items.size() != 0 && position == 8) {
                if (convertView == null || convertView.findViewById(R.id.listAdUsers) == null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.ad_cell_table, null);
                    listAd = (AdView) v.findViewById(R.id.listAdUsers);
                    listAds.add(listAd);
                    AdRequest adRequest = new AdRequest.Builder()
                            .build();
                    listAd.loadAd(adRequest);
                }
            } else if (position <= items.size()){
                // A recycled ad cell is never reused as a user row, so a fresh user cell is
                // inflated in that case.
                if (convertView == null || convertView.findViewById(R.id.listAdUsers) != null) {
                    LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    v = vi.inflate(R.layout.user_cell, null);
                }

                TextView pos = (TextView) v.findViewById(R.id.user_pos);
                TextView played = (TextView) v.findViewById(R.id.user_played);
                TextView won = (TextView) v.findViewById(R.id.user_won);
                TextView per = (TextView) v.findViewById(R.id.user_percentage);
                TextView points = (TextView) v.findViewById(R.id.user_points);
                TextView name = (TextView) v.findViewById(R.id.user_name);
                LinearLayout main = (LinearLayout) v.findViewById(R.id.cell);
                // The background is reset to white first, because a recycled row may still carry
                // the current-user highlight.
                main.setBackgroundColor(Color.WHITE);

                JSONObject i;

                // Rows after the ad cell are shifted by one
                if (position > 8) {
                    // Rows after the ad map back one place in the list. For example, position 9
                    // shows items[8], and position 50 of 51 shows items[49].
                    position--;
                    i = items.get(position);
                } else {
                    i = items.get(position);
                }



                try {

                    if (selection == "ind"){
                        // The rank is the index within the page plus the rows on earlier pages.
                        // For example, on page 2 the item at index 3 shows 4 + 50 = 54.
                        pos.setText(String.valueOf((position + 1) + ((pageNumber-1) * resultsPerPage)));
                    }else{
                        pos.setText(String.valueOf((position + 1) + ((pageNumberCouple-1) * resultsPerPage)));
                    }

                    name.setText(i.getString("name"));
                    // Points and percentage are formatted with two decimals in the default locale.
                    points.setText(String.format("%.2f", i.getDouble("points")));
                    played.setText(i.getString("played"));
                    won.setText(i.getString("won"));
                    per.setText(String.format("%.2f", i.getDouble("per")));
                    // The row whose "name" equals the reply's "user" gets a light green
                    // background.
                    if(i.getString("name").equals(userName)) {
                        main.setBackgroundColor(0xFFDFF0D8);
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(RankingActivity.this, "No se han podido mostrar los datos por pantalla.", Toast.LENGTH_LONG).show();
                }
            }

            
            
            return v;
        }
    }

    JsonHttpResponseHandler joinRoomHandler = new JsonHttpResponseHandler() {
        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {

            try {
                if (response.getString("status").equals("OK")) {
                    

                }else{
                    Toast.makeText(RankingActivity.this,"No puedes cantar", Toast.LENGTH_LONG).show();
                }
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(RankingActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, String res, Throwable t) {
            Toast.makeText(RankingActivity.this, "No se han podido obtener los datos del servidor.", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Shows the review flow obtained in initComponents. Its completion is only logged, whatever
     * the outcome.
     */
    private void launchRating(){
        Task<Void> flow = manager.launchReviewFlow(this, reviewInfo);
        flow.addOnCompleteListener(task -> {
            Log.d("DEBUG", "task completed");
        });
    }

    /**
     * Each ad created in getView is destroyed before the activity finishes tearing down.
     */
    public void onDestroy() {
        for (AdView ad : listAds) {
            ad.destroy();
        }
        super.onDestroy();
    }

}
