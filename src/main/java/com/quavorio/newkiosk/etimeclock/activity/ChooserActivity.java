/*
 * Lets the user pick either a project or a staff member from a searchable list, with the mode
 * chosen by the "activity_name" extra. In project mode it lists the projects assigned to the staff
 * record for "user_guid", or every company project when none are assigned, and returns the pick to
 * the caller as an activity result. In staff mode it lists all company staff, and a pick opens
 * fingerprint registration while this screen stays open. The full list is kept in mProjectList or
 * mStaffList, and each edit of the search box filters that list into a new one for ChooserAdapter,
 * which reports taps back through onSelected. onCreate creates the adapter before loading, because
 * loading pushes data straight to the adapter.
 */
package com.quavorio.newkiosk.etimeclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.BaseActivity;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.callback.ChooserCallBack;
import com.quavorio.newkiosk.dataObjectModel.Project;
import com.quavorio.newkiosk.dataObjectModel.Staff;
import com.quavorio.newkiosk.database.ProjectTable;
import com.quavorio.newkiosk.database.StaffTable;
import com.quavorio.newkiosk.etimeclock.adapter.ChooserAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own ChooserCallBack: the adapter is given this instance, so a tapped row arrives at
 * onSelected.
 */
public class ChooserActivity extends BaseActivity implements ChooserCallBack {

    private ChooserAdapter mChooserAdapter;
    private RecyclerView chooserRecyclerView;
    private TextView titleTxt;
    private TextView cancelTxt;
    private EditText searchEdt;
    private String activityName;
    private String userGUID;
    private String companyGUID;
    private String selectedProjectGUID;
    /**
     * Unfiltered lists from the database; searches always read these and pass new filtered lists
     * to the adapter, so these are never replaced by a filtered result.
     */
    private List<Project> mProjectList;
    private List<Staff> mStaffList;
    /**
     * Staff record looked up by userGUID in onCreate; only project loading reads it, to find the
     * staff member's assigned projects.
     */
    Staff staff;

    /**
     * The lists start empty, so clear and addAll work before any load, and userGUID has a non-null
     * value in staff mode, where the "user_guid" extra is never read.
     */
    public ChooserActivity() {
        mProjectList = new ArrayList<>();
        mStaffList = new ArrayList<>();
        userGUID = "";
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chooser);
        setupToolbar();
        if (getIntent().getExtras() != null) {
            activityName = getIntent().getExtras().getString("activity_name");
            // The user and preselected project GUIDs are read only in project mode.
            if (isTypeProject()) {
                userGUID = getIntent().getExtras().getString("user_guid");
                selectedProjectGUID = getIntent().getExtras().getString("selected_project_guid");
            }
        }
        // The company GUID scopes every staff and project lookup below.
        companyGUID = PreferenceUtil.getPreferenceString(this, "company_guid");
        staff = StaffTable.retrieveStaffByGUID(this, companyGUID, userGUID);
        titleTxt = findViewById(R.id.txt_toolbar_title);
        cancelTxt = findViewById(R.id.txt_cancel);
        searchEdt = findViewById(R.id.edt_search);
        // Project mode labels the screen with the "project_key" preference, so the hint becomes
        // the search label, a space, and that key.
        if (isTypeProject()) {
            String projectKey = PreferenceUtil.getPreferenceString(this, "project_key");
            titleTxt.setText(projectKey);
            searchEdt.setHint(getString(R.string.label_search).concat(" ").concat(projectKey));
        } else {
            titleTxt.setText(getString(R.string.label_select_staff));
            searchEdt.setHint(getString(R.string.label_search).concat(" ").concat(getString(R.string.label_staff)));
        }
        chooserRecyclerView = findViewById(R.id.recyclerview_chooser);
        chooserRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The third argument tells the adapter which mode to render.
        mChooserAdapter = new ChooserAdapter(this, this, isTypeProject());
        chooserRecyclerView.setAdapter(mChooserAdapter);
        setupListeners();
        // Loading runs after setAdapter, so the adapter exists when setProjectList or setStaffList
        // is called.
        if (activityName.equals("project")) {
            getAllProjectListFromDatabase();
        } else {
            getAllStaffListFromDatabase();
        }
    }

    /**
     * Any activity_name other than "project" means staff mode.
     */
    private boolean isTypeProject() {
        return activityName.equals("project");
    }

    /**
     * Project mode returns RESULT_OK with "project_guid" and "project_name" and closes; staff mode
     * opens fingerprint registration with the staff name and GUID and leaves this screen on the
     * back stack.
     */
    public void onSelected(String guid, String name) {
        if (isTypeProject()) {
            Intent mIntent = new Intent();
            mIntent.putExtra("project_guid", guid);
            mIntent.putExtra("project_name", name);
            setResult(RESULT_OK, mIntent);
            finish();
            return;
        }
        Utilities.gotoFingerprintRegistrationActivity(this, name, guid);
    }

    private void getAllStaffListFromDatabase() {
        // Refills the existing list in place rather than replacing it.
        mStaffList.clear();
        mStaffList.addAll(StaffTable.retrieveAllStaff(this, companyGUID));
        if (mChooserAdapter != null) {
            mChooserAdapter.setStaffList(mStaffList);
        }
    }

    private void getAllProjectListFromDatabase() {
        mProjectList.clear();
        // Without a staff record the list stays empty and the adapter is not given a project list.
        if (staff == null) {
            return;
        }
        // Each assigned GUID is looked up one by one, in the order the staff record holds them.
        if (staff.getProjectlist().size() > 0) {
            List<Project> tempProjectList = new ArrayList<>();
            for (int i = 0; i < staff.getProjectlist().size(); i++) {
                tempProjectList.add(ProjectTable.retrieveProjectByGUID(this, companyGUID, (String) staff.getProjectlist().get(i)));
            }
            mProjectList.addAll(tempProjectList);
        } else {
            mProjectList.addAll(ProjectTable.retrieveAllProjectList(this, companyGUID));
        }
        if (mChooserAdapter != null) {
            // The preselected GUID is passed along with the list so the adapter can mark the
            // current choice.
            mChooserAdapter.setProjectList(mProjectList, selectedProjectGUID);
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar Up arrow enabled in setupToolbar. Every other item is reported as handled
        // too.
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setupListeners() {
        // Clearing the text fires afterTextChanged with an empty string, and every title contains
        // the empty string, so the full list comes back.
        cancelTxt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                searchEdt.setText("");
                cancelTxt.setVisibility(View.GONE);
                Utilities.hideKeyboard(ChooserActivity.this);
            }
        });
        searchEdt.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                cancelTxt.setVisibility(View.VISIBLE);
            }
        });
        searchEdt.addTextChangedListener(new TextWatcher() {
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Any edit to the search text shows the cancel button.
                cancelTxt.setVisibility(View.VISIBLE);
            }

            // Each edit refilters from the full list, so deleting characters widens the results
            // again.
            public void afterTextChanged(Editable editable) {
                if (isTypeProject()) {
                    checkAndSetProjectResultsBySearchString(editable.toString());
                } else {
                    checkAndSetStaffResultsBySearchString(editable.toString());
                }
            }
        });
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Matches on description when "project_show_description" is set, otherwise on code, both
     * lower-cased; for example "ab" matches code "LAB-01". The preference is read again for every
     * project.
     */
    private void checkAndSetProjectResultsBySearchString(String searchString) {
        List<Project> filteredList = new ArrayList<>();
        filteredList.clear();
        for (Project project : mProjectList) {
            String title;
            if (PreferenceUtil.getPreferenceBoolean(this, "project_show_description")) {
                title = project.getDescription();
            } else {
                title = project.getCode();
            }
            if (title.toLowerCase().contains(searchString.toLowerCase())) {
                filteredList.add(project);
            }
        }
        if (mChooserAdapter != null) {
            mChooserAdapter.setProjectList(filteredList, selectedProjectGUID);
        }
    }

    /**
     * Matches a case-insensitive substring of the full name; the loop variable staff hides the
     * field of the same name inside this loop.
     */
    private void checkAndSetStaffResultsBySearchString(String searchString) {
        List<Staff> filteredList = new ArrayList<>();
        filteredList.clear();
        for (Staff staff : mStaffList) {
            if (staff.getFullname().toLowerCase().contains(searchString.toLowerCase())) {
                filteredList.add(staff);
            }
        }
        if (mChooserAdapter != null) {
            mChooserAdapter.setStaffList(filteredList);
        }
    }
}
