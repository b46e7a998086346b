/*
 * Shows an exit confirmation screen that returns a "code" extra to the activity that started it,
 * always with RESULT_OK. The OK button and a second back press return "11", while Cancel and the
 * back link return "12", so the caller must read the extra rather than the result code. While
 * online, onCreate also fills a horizontal strip of other apps from Global.ourApps, loading the
 * list from Global.database when it is empty. The item width computed in onCreate is handed to the
 * adapter so each card is sized relative to the screen.
 */
package com.norvavik.gardendpphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.state.OurAppsAdapter;
import common.AdManager;

public class CloseActivity extends AppCompatActivity {

    private RecyclerView.Adapter appsAdapter;
    private RecyclerView recyclerView;
    LinearLayout appListLayout;
    /**
     * itemWidth is set in onCreate before showAppList runs, so the adapter always receives a
     * computed width.
     */
    int screenWidth, itemWidth;
    /**
     * Counts hardware back presses since onCreate, which is the only place it is reset.
     */
    int backPressCount = 0;
    AdManager connectivityChecker = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_close);

        try {
            backPressCount = 0;

            appListLayout = findViewById(R.id.llAppList);
            appListLayout.setVisibility(View.GONE);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            // Each app card is 40% of the screen width, so roughly two and a half cards are
            // visible at once; for example 1080 px gives (int) 432.0 = 432.
            itemWidth = (int) (screenWidth / 2.5);

            connectivityChecker = new AdManager(getApplicationContext());
            // The app strip is only built while online. Otherwise llAppList
            // stays GONE.
            if (connectivityChecker.isNetworkAvailable()) {
                if (Global.ourApps == null) {
                    Global.ourApps = new ArrayList<>();
                }
                // An empty list, including the one just created above, is refilled from the
                // database.
                if (Global.ourApps != null && Global.ourApps.size() <= 0) {
                    Global.ourApps = Global.database.getOurApps();
                }
                // The result of getOurApps is checked again here, so an empty database leaves the
                // strip hidden.
                if (Global.ourApps != null && Global.ourApps.size() > 0) {
                    showAppList();
                }
            }

            findViewById(R.id.txtOk).setOnClickListener(v -> onOkClick(v));
            findViewById(R.id.txtCancel).setOnClickListener(v -> onCancelClick(v));
            findViewById(R.id.llBack).setOnClickListener(v -> onBackClick(v));
        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * OK and the second back press both send "11"; only the extra tells them apart from cancel.
     */
    private void onOkClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("code", "11");
        setResult(RESULT_OK, returnIntent);
        finish();
    }


    private void onCancelClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("code", "12");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    private void onBackClick(View v) {
        Intent returnIntent = new Intent();
        returnIntent.putExtra("code", "12");
        setResult(RESULT_OK, returnIntent);
        finish();
    }

    /**
     * Reads Global.ourApps and itemWidth, so it must run after onCreate has set both. A failure
     * while building the strip is printed, and llAppList stays visible even if it is empty.
     */
    public void showAppList() {
        try {
            appListLayout.setVisibility(View.VISIBLE);
            recyclerView = findViewById(R.id.recycler_view_our_apps);
            recyclerView.setHasFixedSize(true);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            // setLayoutManager
            // One span with horizontal orientation gives a single row that scrolls sideways.
            GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 1);
            layoutManager.setOrientation(GridLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(layoutManager);
            // setAdapter
            appsAdapter = new OurAppsAdapter(Global.ourApps, getApplicationContext(), itemWidth);
            recyclerView.setAdapter(appsAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first press only shows msg_exit. Any later press in the same activity instance
        // finishes with code "11", the same as OK.
        backPressCount++;
        if (backPressCount > 1) {
            Intent returnIntent = new Intent();
            returnIntent.putExtra("code", "11");
            setResult(RESULT_OK, returnIntent);
            finish();
        } else {
            Toast.makeText(
                    this,
                    R.string.msg_exit, Toast.LENGTH_SHORT).show();
        }

    }
}
