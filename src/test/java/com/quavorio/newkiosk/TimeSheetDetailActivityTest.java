/*
 * Tests the detail screen opened from a time-sheet row and the map screen it leads to. Records go
 * in through record(), and openDetail builds a fresh time sheet and taps its n-th data row,
 * skipping headers. The globex test checks the texts, the pending icon, the map intent's latitude
 * and longitude extras, and, through proxied Play services delegates, the marker and camera placed
 * at the record's position. The acme test checks that the project and remark fields collapse when
 * empty, that a record marked uploaded shows the success icon, and that the map button appears
 * only with gps_enable saved and a location other than 0.0,0.0.
 */
package com.quavorio.newkiosk;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.dataObjectModel.ClockInOut;
import com.quavorio.newkiosk.dataObjectModel.ClockInOutNew;
import com.quavorio.newkiosk.dataObjectModel.TimeSheetRecyclerDataType;
import com.quavorio.newkiosk.database.ClockInOutTable;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetActivity;
import com.quavorio.newkiosk.etimeclock.activity.TimeSheetDetailActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** A time-sheet row opens its detail, whose map button opens the map at the record's place. */
public class TimeSheetDetailActivityTest extends ClockFlowBase {

    /**
     * Staff member of the globex login; the detail's toolbar must show the name "Grace Lim".
     */
    private static final String GRACE = "6e945c4b-9ac5-4f3f-a888-98284fbb93ff";

    @Test
    public void aRowOpensItsDetailAndTheMapButtonOpensTheMapThere() throws Exception {
        kioskHome("globex", "manager", "globex123");
        record(GRACE, "2024-03-05T14:07:00", "37.7749", "-122.4194", "", "");

        TimeSheetDetailActivity detail = openDetail(0);
        assertEquals("Grace Lim", text(detail, R.id.txt_toolbar_title));
        // The 14:07 record time shows in 12-hour form as "02:07 PM".
        assertEquals("02:07 PM", text(detail, R.id.txt_clockinout_time));
        assertEquals("05 March 2024", text(detail, R.id.txt_clockinout_date));
        assertEquals("No remark added", text(detail, R.id.txt_clockinout_remark_title));
        assertEquals(View.GONE, detail.findViewById(R.id.txt_clockinout_remark).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.txt_clockinout_project_title).getVisibility());
        // The record is still pending, so the warning icon shows.
        assertStatus(detail, R.drawable.ic_viewlog_warning);

        detail.findViewById(R.id.but_map_location).performClick();
        ClockInOutMapActivity map = nextActivity(ClockInOutMapActivity.class);
        assertEquals("37.7749", map.getIntent().getStringExtra("latitude"));
        assertEquals("-122.4194", map.getIntent().getStringExtra("longitude"));

        // No Play services host runs here, so the map never calls back; hand it a map over a
        // recording delegate to see where it puts the marker and the camera.
        List<Object> calls = new ArrayList<>();
        // Set before onMapReady so the camera update the map screen builds comes from the proxy,
        // whose newLatLngZoom wraps its own arguments for reading back.
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class, calls));
        map.onMapReady(new GoogleMap(proxy(IGoogleMapDelegate.class, calls)));
        LatLng place = new LatLng(37.7749, -122.4194);
        // The recorded order is marker options, then the camera target, then the zoom: the marker
        // and the camera both land on the record's place, at zoom 16.
        assertEquals(place, ((MarkerOptions) calls.get(0)).getPosition());
        assertEquals(place, calls.get(1));
        assertEquals(16f, calls.get(2));
    }

    @Test
    public void projectRemarkStatusAndMapButtonFollowTheRecordAndConfig() {
        kioskHome("acme", "admin", "acme123");
        record(ALICE, "2024-03-05T09:00:00", "0.0", "0.0", "", "");
        // The second record gets a project and a remark, and is then marked uploaded with
        // transaction "tx-1" through updateClockInOutNew, by the row id record() returned.
        int uploaded = record(ALICE, "2024-03-05T10:00:00", "40.7128", "-74.006", ACM_100, "Forklift check");
        ClockInOutNew sent = new ClockInOutNew();
        sent.set_id(uploaded);
        sent.setUploadrequired(false);
        sent.setTransaction_id("tx-1");
        ClockInOutTable.updateClockInOutNew(app, sent);

        // Newest first, so 0 is the 10:00 record with project and remark, and 1 is the 09:00 one
        // without.
        TimeSheetDetailActivity withAll = openDetail(0);
        assertEquals("Project", text(withAll, R.id.txt_clockinout_project_title));
        assertEquals("ACM-100", text(withAll, R.id.txt_clockinout_project));
        assertEquals("Forklift check", text(withAll, R.id.txt_clockinout_remark));
        assertStatus(withAll, R.drawable.ic_viewlog_success);
        // gps_enable has not been saved yet, so even a real location gets no map button.
        assertEquals("GPS is off for acme", View.GONE, withAll.findViewById(R.id.but_map_location).getVisibility());

        // The setting only affects details opened after it, so each check below opens a fresh
        // detail.
        PreferenceUtil.savePreferenceBoolean(app, "gps_enable", true);
        TimeSheetDetailActivity empty = openDetail(1);
        assertEquals("No Project selected", text(empty, R.id.txt_clockinout_project_title));
        assertEquals(View.GONE, empty.findViewById(R.id.txt_clockinout_project).getVisibility());
        assertEquals("No remark added", text(empty, R.id.txt_clockinout_remark_title));
        assertEquals("0.0,0.0 is no location", View.GONE, empty.findViewById(R.id.but_map_location).getVisibility());
        // With GPS on, the 40.7128,-74.006 record shows the button that the 0.0,0.0 record did not
        // get.
        assertEquals(View.VISIBLE, openDetail(0).findViewById(R.id.but_map_location).getVisibility());
    }

    /** Stores a pending record the way the clock screen builds it; returns its row id. */
    private int record(String user, String timestamp, String latitude, String longitude, String project, String remark) {
        ClockInOut clockInOut = new ClockInOut();
        clockInOut.setCompanyGUID(PreferenceUtil.getPreferenceString(app, "company_guid"));
        clockInOut.setUserGUID(user);
        clockInOut.setDeviceserialnumber("test-device");
        clockInOut.setLocationx(latitude);
        clockInOut.setLocationy(longitude);
        clockInOut.setProjectGUID(project);
        clockInOut.setTimestamp(timestamp);
        clockInOut.setImageGUID("");
        clockInOut.setClockInOutImageName(timestamp + ".jpg");
        clockInOut.setOperationtype(0);
        clockInOut.setRemarks(remark);
        clockInOut.setUploadrequired(true);
        return ClockInOutTable.insertClockInOut(app, clockInOut);
    }

    /** Opens the time sheet and taps its n-th record row (newest first). */
    private TimeSheetDetailActivity openDetail(int n) {
        TimeSheetActivity sheet = Robolectric.buildActivity(TimeSheetActivity.class).setup().get();
        RecyclerView rows = sheet.findViewById(R.id.recycler_timesheet);
        // Waits until the list has laid out at least one child before any view holder is read.
        waitFor("rows", () -> rows.getChildCount() > 0);
        for (int position = 0; position < rows.getAdapter().getItemCount(); position++) {
            // n is decremented on every data row and matches when it was 0 before the decrement: n
            // = 1 skips the first data row and taps the second, and headers are never counted.
            if (rows.getAdapter().getItemViewType(position) == TimeSheetRecyclerDataType.DATA.getType() && n-- == 0) {
                rows.findViewHolderForAdapterPosition(position).itemView.performClick();
                return nextActivity(TimeSheetDetailActivity.class);
            }
        }
        // Reached when there are fewer than n + 1 data rows.
        throw new AssertionError("no such row");
    }

    private static void assertStatus(android.app.Activity activity, int drawable) {
        ImageView status = activity.findViewById(R.id.img_clockinout_status);
        assertEquals(drawable, shadowOf(status.getDrawable()).getCreatedFromResId());
    }

    /** A delegate that records marker positions and camera targets and wraps camera updates. */
    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, List<Object> calls) {
        // Every call other than newLatLngZoom returns null. For a delegate method with a primitive
        // return type that null throws a NullPointerException on unboxing, so the map code under
        // test may only use calls that accept it.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            switch (method.getName()) {
                case "addMarker":
                    calls.add(args[0]);
                    return null;
                case "newLatLngZoom":
                    // The whole argument array is wrapped: index 0 is the LatLng and index 1 the
                    // zoom, which moveCamera unpacks.
                    return ObjectWrapper.wrap(args);
                case "moveCamera":
                    // Relies on GoogleMap passing the update's wrapper on unchanged, so unwrap
                    // gives back the array made by newLatLngZoom.
                    Object[] update = (Object[]) ObjectWrapper.unwrap((IObjectWrapper) args[0]);
                    calls.add(update[0]);
                    calls.add(update[1]);
                    return null;
                default:
                    return null;
            }
        });
    }
}
