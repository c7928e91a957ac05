package com.alvinex.dp.dpandstatus.status;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.alvinex.dp.dpandstatus.status.library.AdsAdapter;
import com.alvinex.dp.dpandstatus.status.library.CategoryAdapter;
import com.alvinex.dp.dpandstatus.status.library.StatusDbHelper;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;
import com.alvinex.dp.dpandstatus.status.library.statusRequestPermissionsActivity_RQ;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The start screen: asks for permissions, copies the bundled database, then shows the status
 * categories, the more-apps strip and the buttons to the other screens.
 */
public class status_start_activity extends AppCompatActivity {
    private StatusDbHelper dbHelper;
    private AdsAdapter adsAdapter;
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When a permission is missing, this screen is finished and relaunched once they are
        // granted.
        if (statusRequestPermissionsActivity_RQ.redirectIfNeeded(this)) {
            return;
        }
        dbHelper = new StatusDbHelper(this, "databseapp1.db");
        dbHelper.copyDatabase();

        setContentView(R.layout.status_start);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.app_name);

        RecyclerView categoriesRecycler = findViewById(R.id.categories_recycler);
        categoriesRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        categoriesRecycler.setAdapter(new CategoryAdapter(this, dbHelper.getCategories("english")));

        // The strip starts empty and fills when the server's list arrives.
        RecyclerView moreAppsRecycler = findViewById(R.id.more_apps_recycler);
        moreAppsRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        adsAdapter = new AdsAdapter(this, new JSONObject());
        moreAppsRecycler.setAdapter(adsAdapter);
        if (statusAppUtils.isNetworkAvailable(this)) {
            requestQueue = Volley.newRequestQueue(getApplicationContext());
            requestQueue.add(new StringRequest(Request.Method.GET, statusAppUtils.baseUrl + statusAppUtils.moreAppsPath,
                    response -> {
                        try {
                            adsAdapter.updateFromJson(new JSONObject(response));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }, error -> {
                    }));
        }

        findViewById(R.id.btn_maker).setOnClickListener(view ->
                startActivity(new Intent(this, status_Homepage_activity.class)));
        findViewById(R.id.btn_dp).setOnClickListener(view ->
                startActivity(new Intent(this, status_Dp_activity.class)));
        findViewById(R.id.btn_update).setOnClickListener(view ->
                startActivity(new Intent(this, status_notification_activity.class)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status_menu_rate, menu);
        return true;
    }

    /**
     * Rate and share are consumed. Every other item finishes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_rate) {
            statusAppUtils.rateApp(this);
            return true;
        } else if (id == R.id.action_share) {
            statusAppUtils.shareApp(this);
            return true;
        } else {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
