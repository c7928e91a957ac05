package com.alvinex.dp.dpandstatus.status;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alvinex.dp.dpandstatus.status.library.StatusAdapter;
import com.alvinex.dp.dpandstatus.status.library.StatusDbHelper;
import com.alvinex.dp.dpandstatus.status.library.statusAppUtils;

/**
 * Lists the statuses of one category. Needs the extras keyName (title), keyCatName (language
 * table prefix, e.g. "english") and keyNameId (category id).
 */
public class status_Cat_sub_activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.status_dp_layout);
        String name = getIntent().getStringExtra("keyName");
        String language = getIntent().getStringExtra("keyCatName");
        String nameId = getIntent().getStringExtra("keyNameId");

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setOverflowIcon(getResources().getDrawable(R.drawable.round_more_vert_black_36));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(name);

        RecyclerView recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        StatusDbHelper dbHelper = new StatusDbHelper(this, "databseapp1.db");
        recyclerView.setAdapter(new StatusAdapter(this, dbHelper.getStatuses(language + "_status", nameId, name)));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.status_menu_rate, menu);
        return true;
    }

    /**
     * Rate and share are consumed. Every other item, including the up arrow, finishes the screen.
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
