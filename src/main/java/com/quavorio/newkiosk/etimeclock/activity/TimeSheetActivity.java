/*
 * Lists the company's clock-in/out records from ClockInOutTable and lets the user resend failed
 * ones through SubmitFailedClockInOutServiceNew while online. The views and the adapter are held
 * in static fields, so refreshData, setDataChange and updateWarningUI can be called from elsewhere
 * without an instance, and they do nothing once onDestroy has cleared them. refreshData reloads
 * the list and recomputes the warning, while setDataChange only reloads. companyGUID must be set
 * before initialSetup, because the first load reads it.
 */
package com.quavorio.newkiosk.etimeclock.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.BaseActivity;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.backgroundservice.SubmitFailedClockInOutServiceNew;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.adapter.TimeSheetAdapter;

import java.util.ArrayList;
import java.util.List;

public class TimeSheetActivity extends BaseActivity {
    /**
     * These fields are static so the static refreshData, setDataChange and updateWarningUI can be
     * called without an instance. They point at the views of the most recently created
     * TimeSheetActivity, until that one is destroyed.
     */
    private static TextView refreshTxt;
    private static TextView warningRefreshPageTxt;
    private static TimeSheetAdapter timeSheetAdapter;
    /**
     * Static so the static loader can read it; onCreate sets it before initialSetup runs the first
     * load.
     */
    private static String companyGUID;
    private RecyclerView rvTimeSheet;
    private TextView titleTxt;
    private String companyName;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_time_sheet);
        setupToolbar();
        companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");
        initialSetup();
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    private void initialSetup() {
        warningRefreshPageTxt = findViewById(R.id.txt_warning_refresh_page);
        titleTxt = findViewById(R.id.txt_toolbar_title);
        refreshTxt = findViewById(R.id.txt_refresh);
        if (getIntent().getExtras() != null) {
            companyName = getIntent().getExtras().getString("company_name");
        }
        titleTxt.setText(getString(R.string.label_timesheet));
        rvTimeSheet = findViewById(R.id.recycler_timesheet);
        // With no intent extras, companyName is still null when it is handed to the adapter.
        timeSheetAdapter = new TimeSheetAdapter(this, companyName);
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(this);
        rvTimeSheet.setLayoutManager(mLayoutManager);
        rvTimeSheet.setItemAnimator(new DefaultItemAnimator());
        rvTimeSheet.setAdapter(timeSheetAdapter);
        // The first load does not call updateWarningUI, so the warning keeps its layout visibility
        // until refreshData or updateWarningUI runs.
        getTimeSheetDataFromDatabase(this);
        refreshTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // When online, refresh turns grey and becomes unclickable so it cannot be tapped
                // again until updateWarningUI re-enables it, and the service starts with
                // "refresh_all_data" false. When offline, only a toast is shown and the button is
                // left as it was.
                if (NetworkUtil.isNetworkConnected(TimeSheetActivity.this)) {
                    Toast.makeText(TimeSheetActivity.this, TimeSheetActivity.this.getString(R.string.label_sending_request_from_background), Toast.LENGTH_SHORT).show();
                    TimeSheetActivity.refreshTxt.setTextColor(TimeSheetActivity.this.getResources().getColor(R.color.grey));
                    TimeSheetActivity.refreshTxt.setClickable(false);
                    Intent i = new Intent(TimeSheetActivity.this, SubmitFailedClockInOutServiceNew.class);
                    i.putExtra("refresh_all_data", false);
                    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    TimeSheetActivity.this.startService(i);
                    return;
                }
                Toast.makeText(TimeSheetActivity.this, TimeSheetActivity.this.getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Copies the table rows into a new list for the adapter; timeSheetAdapter must be non-null,
     * which initialSetup ensures by creating it first and the public callers ensure by checking
     * it.
     */
    private static void getTimeSheetDataFromDatabase(Context context) {
        List timeSheetList = new ArrayList();
        timeSheetList.addAll(ClockInOutTable.getTimeSheetDataList(context, companyGUID));
        // An empty list hides refresh, but a non-empty list does not show it again. Only
        // updateWarningUI makes it visible.
        if (timeSheetList.size() == 0 && refreshTxt != null) {
            refreshTxt.setVisibility(View.GONE);
        }
        timeSheetAdapter.setTimeSheetRecyclerObjList(timeSheetList);
    }

    /**
     * Does nothing until initialSetup has bound the views. When the adapter reports a failed
     * operation, refresh is shown, re-enabled and turned black, and the warning is shown.
     * Otherwise both are hidden.
     */
    public static void updateWarningUI(Context context) {
        if (warningRefreshPageTxt != null) {
            if (timeSheetAdapter.isHasFailedOperation) {
                refreshTxt.setTextColor(context.getResources().getColor(R.color.black));
                refreshTxt.setClickable(true);
                refreshTxt.setVisibility(View.VISIBLE);
                warningRefreshPageTxt.setVisibility(View.VISIBLE);
                return;
            }
            refreshTxt.setVisibility(View.GONE);
            warningRefreshPageTxt.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the statics only if they still belong to this instance. If activity A is created,
        // then B replaces the statics, and then A is destroyed, A's adapter no longer matches the
        // static one, so B's views stay bound.
        if (rvTimeSheet.getAdapter() == timeSheetAdapter) {
            refreshTxt = null;
            warningRefreshPageTxt = null;
            timeSheetAdapter = null;
        }
        super.onDestroy();
    }

    /**
     * The Up arrow acts as back, and every item is reported as handled.
     */
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    /**
     * Does nothing when no time sheet screen is alive; otherwise it reloads and then updates
     * refresh and the warning from the adapter's failed-operation flag.
     */
    public static void refreshData(Context context) {
        if (timeSheetAdapter != null) {
            getTimeSheetDataFromDatabase(context);
            updateWarningUI(context);
        }
    }

    /**
     * Reloads the list only; refresh and the warning keep their current state.
     */
    public static void setDataChange(Context context) {
        if (timeSheetAdapter != null) {
            getTimeSheetDataFromDatabase(context);
        }
    }
}
