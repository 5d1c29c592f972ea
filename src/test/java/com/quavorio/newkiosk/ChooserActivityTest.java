/*
 * Tests the project chooser reached from the clock screen. It covers which projects are listed for
 * a staff member, how the search box filters them, how a pick returns to the clock screen, and
 * that picking the current project again clears it. ClockFlowBase's helpers do the login, the PIN
 * entry and the activity hand-offs, so each test reads as the user's steps.
 */
package com.quavorio.newkiosk;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quavorio.newkiosk.Utility.Preference.PreferenceUtil;
import com.quavorio.newkiosk.etimeclock.activity.ChooserActivity;
import com.quavorio.newkiosk.etimeclock.activity.ClockInOutActivityNew;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class ChooserActivityTest extends ClockFlowBase {

    @Test
    public void assignedProjectsAreSearchedPickedIntoTheClockScreenAndPickingTheChosenOneAgainClearsIt() {
        // Without the description setting, the rows show project codes; this PIN's staff member
        // sees exactly two of them.
        ActivityController<ClockInOutActivityNew> clock = clockScreen(kioskHome("acme", "admin", "acme123"), "1111");

        ChooserActivity chooser = openChooser(clock);
        assertEquals("Project", text(chooser, R.id.txt_toolbar_title));
        assertEquals(Arrays.asList("ACM-100", "ACM-200"), rowLabels(chooser));
        ((EditText) chooser.findViewById(R.id.edt_search)).setText("200");
        // Runs the posted filtering work so the rows are read after the list has updated.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("ACM-200"), rowLabels(chooser));
        pick(clock, chooser, "ACM-200");
        assertEquals("ACM-200", text(clock.get(), R.id.txt_project_name));

        chooser = openChooser(clock);
        // The right-hand drawable marks the chosen row: absent on the other project, present on
        // the one picked before.
        assertNull(tick(chooser, "ACM-100"));
        assertNotNull(tick(chooser, "ACM-200"));
        pick(clock, chooser, "ACM-200");
        // Picking the chosen project again leaves the clock screen with no project. Clocking in is
        // then refused with the mandatory-project message.
        assertEquals("", text(clock.get(), R.id.txt_project_name));
        assertEquals(View.VISIBLE, clock.get().findViewById(R.id.txt_project_title).getVisibility());
        clock.get().findViewById(R.id.fab_clock_in).performClick();
        assertEquals(app.getString(R.string.msg_project_mandatory_clockin), answerDialog(true));
    }

    @Test
    public void withoutAssignmentsAllTheCompanysProjectsShowAndDescriptionsAreShownAndSearchedWhenConfigured() {
        StaffPinActivity home = kioskHome("acme", "admin", "acme123");
        // Set before the PIN opens the clock screen, so both the rows and the search use
        // descriptions.
        PreferenceUtil.savePreferenceBoolean(app, "project_show_description", true);
        ActivityController<ClockInOutActivityNew> clock = clockScreen(home, "3333");

        ChooserActivity chooser = openChooser(clock);
        // This staff member has no assignments, so all three of the company's projects are listed,
        // by description.
        assertEquals(Arrays.asList("Warehouse fit-out", "Office move", "Fleet service"), rowLabels(chooser));
        ((EditText) chooser.findViewById(R.id.edt_search)).setText("MOVE");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("Office move"), rowLabels(chooser));
        pick(clock, chooser, "Office move");
        assertEquals("Office move", text(clock.get(), R.id.txt_project_name));
    }

    /**
     * Index 2 of getCompoundDrawables is the right-hand drawable; null means the row shows no
     * tick.
     */
    private static Object tick(ChooserActivity chooser, String label) {
        return ((TextView) row(chooser, label).findViewById(R.id.txt_name)).getCompoundDrawables()[2];
    }
}
