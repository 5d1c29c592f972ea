/*
 * Lists the stored organization names with the current one marked, and lets the user switch
 * organization by tapping a row or add one through LoginActivity. onCreate builds the views and
 * adapter, sets up the toolbar, loads the names, and then attaches the listeners. Tapping a row
 * requires a network connection. It opens StaffPinActivity or FingerprintAuthenticationActivity
 * depending on the device, passes the chosen name as "fetch", and closes this screen.
 */
package com.quavorio.newkiosk.organization;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.quavorio.newkiosk.FingerprintAuthenticationActivity;
import com.quavorio.newkiosk.LoginActivity;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.StaffPinActivity;
import com.quavorio.newkiosk.Utility.Network.NetworkUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.database.OrganizationTable;

import java.util.ArrayList;

public class OrganizationActivity extends AppCompatActivity {

    private TextView txt_toolbar_title;
    private RecyclerView recycleview_organization;
    private OrganizationAdapter organizationAdapter;
    /**
     * loadData replaces this with the names from OrganizationTable and hands the same list to the
     * adapter, so click positions index the names that are shown.
     */
    ArrayList<String> orgnaization_list = new ArrayList<>();
    private ImageView img_add;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_organization);
        initUIComponents();
        setupToolbar();
        // Must follow initUIComponents, because loadData uses the adapter created there.
        loadData();
        organizationAdapter.setOnItemClickListener(recyclerViewItemClickListener);
        img_add.setOnClickListener(addOnClickListener);
    }

    private void loadData() {
        // set organization list in adapter
        orgnaization_list = OrganizationTable.retrieveAllCompanyName(this);
        // The stored current company is passed so the adapter can mark the matching row.
        organizationAdapter.setData(orgnaization_list
                , PreferenceUtil.getPreferenceString(
                        this, "company_name"
                )
        );
    }

    private void initUIComponents() {
        recycleview_organization = findViewById(R.id.recycleview_organization);
        img_add = findViewById(R.id.img_add);
        txt_toolbar_title = findViewById(R.id.txt_toolbar_title);

        organizationAdapter = new OrganizationAdapter();
        recycleview_organization.setLayoutManager(new LinearLayoutManager(this));
        recycleview_organization.setAdapter(organizationAdapter);
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        recycleview_organization.addItemDecoration(dividerItemDecoration);
        img_add.setVisibility(View.VISIBLE);
    }

    private void setupToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The default title is blanked because txt_toolbar_title shows the screen title instead.
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        txt_toolbar_title.setText(getString(R.string.organizations));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up arrow acts like the back button.
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    private OrganizationAdapter.onRecyclerViewItemClickListener recyclerViewItemClickListener = new OrganizationAdapter.onRecyclerViewItemClickListener() {
        @Override
        public void onItemClickListener(View view, int position) {
            // When offline, a toast is shown and the user stays on this screen.
            if (NetworkUtil.isNetworkConnected(OrganizationActivity.this)) {
                Intent intent = null;
                if (!Utilities.isFingerprintDevice()) {
                    intent = new Intent(OrganizationActivity.this, StaffPinActivity.class);
                } else {
                    intent = new Intent(OrganizationActivity.this, FingerprintAuthenticationActivity.class);
                }
                // The adapter position indexes orgnaization_list, the same list object the adapter
                // displays.
                intent.putExtra("fetch", orgnaization_list.get(position));
                // FLAG_ACTIVITY_CLEAR_TOP clears the activities above an existing target instance
                // in the task, and finish() removes this screen from the back stack.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            } else {
                Toast.makeText(OrganizationActivity.this, getString(R.string.internet_not_available), Toast.LENGTH_SHORT).show();
            }
        }
    };

    private View.OnClickListener addOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(OrganizationActivity.this, LoginActivity.class);
            intent.putExtra("show", true);
            // LoginActivity receives "show" set to true and is started for a result with request
            // code 2.
            startActivityForResult(intent, 2);
        }
    };
}
