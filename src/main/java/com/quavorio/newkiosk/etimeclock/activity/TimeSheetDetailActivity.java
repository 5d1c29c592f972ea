/*
 * Shows one clock-in/out record, passed as a serialized TimeSheet in the "timesheet_object" extra.
 * The staff name becomes the title, the status picks a success or warning icon, the photo is
 * loaded with Glide, and the time, date, project and remark are filled in. The project row is
 * labelled with the "project_key" preference and hidden entirely when "project_enable" is off.
 * After the record is bound, prePareView sizes the photo and buttonListenerInit decides whether
 * the map button appears.
 */
package com.quavorio.newkiosk.etimeclock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.quavorio.newkiosk.BaseActivity;
import com.quavorio.newkiosk.ClockInOutMapActivity;
import com.quavorio.newkiosk.R;
import com.quavorio.newkiosk.Utility.Image.ImageUtil;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.Utility.System.DisplayUtils;
import com.quavorio.newkiosk.Utility.UI.Utilities;
import com.quavorio.newkiosk.etimeclock.model.TimeSheet;

public class TimeSheetDetailActivity extends BaseActivity {
    private ImageView clockInOutImg;
    private ImageView clockInOutStatusImg;
    private ImageView maplocation;
    private TextView clockInOutProjectTxt;
    private TextView clockInOutProjectTitleTxt;
    private TextView clockInOutTimeTxt;
    private TextView clockInOutDateTxt;
    private TextView clockInOutRemarkTxt;
    private TextView clockInOutRemarkTitleTxt;
    private TextView titleTxt;

    /**
     * Set only from the intent extras; buttonListenerInit and the map click read it again
     * afterwards.
     */
    private TimeSheet timeSheetObj;
    private String projectKey;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_timesheet_detail);
        setupToolbar();
        titleTxt = findViewById(R.id.txt_toolbar_title);
        clockInOutImg = findViewById(R.id.img_clock_inout);
        clockInOutStatusImg = findViewById(R.id.img_clockinout_status);
        maplocation = findViewById(R.id.but_map_location);
        clockInOutTimeTxt = findViewById(R.id.txt_clockinout_time);
        clockInOutDateTxt = findViewById(R.id.txt_clockinout_date);
        clockInOutProjectTxt = findViewById(R.id.txt_clockinout_project);
        clockInOutProjectTitleTxt = findViewById(R.id.txt_clockinout_project_title);
        clockInOutRemarkTxt = findViewById(R.id.txt_clockinout_remark);
        clockInOutRemarkTitleTxt = findViewById(R.id.txt_clockinout_remark_title);
        projectKey = PreferenceUtil.getPreferenceString(this, "project_key");
        if (getIntent().getExtras() != null) {
            timeSheetObj = (TimeSheet) getIntent().getExtras().getSerializable("timesheet_object");
            titleTxt.setText(timeSheetObj.getStaffName());
            // A true status shows the success icon, and false shows the warning icon.
            if (timeSheetObj.isStatus()) {
                clockInOutStatusImg.setImageResource(R.drawable.ic_viewlog_success);
            } else {
                clockInOutStatusImg.setImageResource(R.drawable.ic_viewlog_warning);
            }
            // Resolves the stored image name to a file URI; the image is fit-centred, and
            // ic_user_id is shown while it loads and if loading fails.
            Glide.with(this).load(ImageUtil.getClockInOutImageFileUri(this, timeSheetObj.getClockInOutImageName())).apply(RequestOptions.fitCenterTransform().placeholder(R.drawable.ic_user_id).error(R.drawable.ic_user_id)).into(clockInOutImg);
            // Time and date are both derived from the same date string, each with its own format.
            clockInOutTimeTxt.setText(Utilities.getFormatedTimeSheetTimeString(timeSheetObj.getDateString()));
            clockInOutDateTxt.setText(Utilities.getFormatedTimeSheetDetailDateString(timeSheetObj.getDateString()));
            // With no project, the title shows the no-project message with the project key
            // inserted and the value row is hidden; otherwise the title is the key and the value
            // is the project.
            if (timeSheetObj.getClockInOutProject().isEmpty()) {
                clockInOutProjectTitleTxt.setText(getResources().getString(R.string.label_no_project_selected, projectKey));
                clockInOutProjectTxt.setVisibility(View.GONE);
            } else {
                clockInOutProjectTitleTxt.setText(projectKey);
                clockInOutProjectTxt.setText(timeSheetObj.getClockInOutProject());
            }
            // This runs after the branch above, so turning "project_enable" off hides both rows
            // whatever they were set to.
            if (!PreferenceUtil.getPreferenceBoolean(this, "project_enable")) {
                clockInOutProjectTitleTxt.setVisibility(View.GONE);
                clockInOutProjectTxt.setVisibility(View.GONE);
            }
            // With no remark, the title shows the no-remark message and the value row is hidden;
            // otherwise only the value is set and the title keeps its layout text.
            if (timeSheetObj.getClockInOutRemark().isEmpty()) {
                clockInOutRemarkTitleTxt.setText(getResources().getString(R.string.label_no_remark_added));
                clockInOutRemarkTxt.setVisibility(View.GONE);
            } else {
                clockInOutRemarkTxt.setText(timeSheetObj.getClockInOutRemark());
            }
        }
        prePareView();
        buttonListenerInit();
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return true;
    }

    private void setupToolbar() {
        setSupportActionBar(findViewById(R.id.toolbar));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("");
    }

    /**
     * Replaces the photo's layout params with full width and a height from getRationalHeight(14,
     * 20), then asks for a new layout pass.
     */
    private void prePareView() {
        // Only the height comes from DisplayUtils.
        LinearLayout.LayoutParams clockInOutImgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.getRationalHeight(14, 20, this));
        clockInOutImg.setLayoutParams(clockInOutImgs);
        clockInOutImg.requestLayout();
    }

    private void buttonListenerInit() {
        // Hide the map button when no location was recorded or GPS is disabled
        if (timeSheetObj.getLatitude().equalsIgnoreCase("0.0") && timeSheetObj.getLongitude().equalsIgnoreCase("0.0")
                || timeSheetObj.getLatitude().isEmpty() && timeSheetObj.getLongitude().isEmpty()
                || !PreferenceUtil.getPreferenceBoolean(this, "gps_enable")) {
            maplocation.setVisibility(View.GONE);
        } else {
            maplocation.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Passes the coordinates to the map screen as the same strings stored in the
                    // record.
                    TimeSheetDetailActivity.this.startActivity(new Intent(TimeSheetDetailActivity.this, ClockInOutMapActivity.class).putExtra("latitude", TimeSheetDetailActivity.this.timeSheetObj.getLatitude()).putExtra("longitude", TimeSheetDetailActivity.this.timeSheetObj.getLongitude()));
                }
            });
        }
    }
}
