/*
 * Robolectric tests of the area picker, driven through its ListView rows. Started with no extras,
 * it lists its own bundled areas, and tapping a row that has sub-places starts another picker with
 * that row's name as "area" and its children as "data". Started with "data", it groups the places
 * under index-letter header rows; tapping a place with no sub-places broadcasts the joined path
 * and finishes. Each test must make the activity visible and then call laidOut before reading
 * rows, because rows are only read through getChildAt.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.AreaModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** The area picker lists places under their index letters and reports the picked place's path. */
@RunWith(RobolectricTestRunner.class)
public class EditAreaActivityTest {

    /**
     * Builds a model with only its name set, so each place has nothing under it and tapping it
     * ends the picking.
     */
    private static AreaModel area(String name) {
        AreaModel a = new AreaModel();
        a.name = name;
        return a;
    }

    /**
     * Forces a measure and layout pass at a fixed 480x800 size so the list creates its child rows;
     * before a layout, getChildCount can be zero and both loops would find nothing.
     */
    private static ListView laidOut(EditAreaActivity screen) {
        ListView list = (ListView) screen.findViewById(R.id.list);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    @Test
    public void withoutDataTheBundledAreasAreListedAndChinaOpensItsProvinces() {
        ListView list = laidOut(Robolectric.buildActivity(EditAreaActivity.class).setup().visible().get());
        // Rows are scanned rather than indexed because letter header rows sit among the place
        // rows; a header has no txtName, so name is null for it and it is skipped.
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txtName);
            if (name != null && name.getText().toString().equals("\u4e2d\u56fd")) {
                // The click goes to the row's lilMain container, which carries the click handling,
                // not to the row view itself.
                list.getChildAt(i).findViewById(R.id.lilMain).performClick();
            }
        }
        // getNextStartedActivity returns the intent the picker launched for the tapped row; 9 is
        // the size of the child list bundled under that row and passed on as "data".
        Intent provinces = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("\u4e2d\u56fd", provinces.getStringExtra("area"));
        assertEquals(9, provinces.getParcelableArrayListExtra("data").size());
    }

    @Test
    public void pickingAPlaceWithoutSubPlacesBroadcastsItsPathAndClosesThePicker() {
        ArrayList<AreaModel> data = new ArrayList<>();
        data.add(area("\u6df1\u5733\u5e02"));   // Shenzhen
        data.add(area("\u5e7f\u5dde\u5e02"));   // Guangzhou
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditAreaActivity.class)
                .putParcelableArrayListExtra("data", data)
                .putExtra("area", "\u4e2d\u56fd  \u5e7f\u4e1c\u7701");
        EditAreaActivity screen = Robolectric.buildActivity(EditAreaActivity.class, intent).setup().visible().get();
        ListView list = laidOut(screen);

        // rows: section G, Guangzhou, section S, Shenzhen
        List<String> rows = new ArrayList<>();
        View shenzhen = null;
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txtName);
            TextView letter = (TextView) list.getChildAt(i).findViewById(R.id.txtLetter);
            // Header rows have no txtName and show their letter in txtLetter. The places were
            // added Shenzhen first, yet the expected order puts Guangzhou under G before Shenzhen
            // under S, so the rows follow the index letters and not the input order.
            if (name != null) {
                rows.add(name.getText().toString());
                if (name.getText().toString().equals("\u6df1\u5733\u5e02")) {
                    shenzhen = list.getChildAt(i).findViewById(R.id.lilMain);
                }
            } else {
                rows.add(letter.getText().toString());
            }
        }
        assertEquals("[G, \u5e7f\u5dde\u5e02, S, \u6df1\u5733\u5e02]", rows.toString());

        shenzhen.performClick();
        // Runs the work posted to the main looper so the click's broadcast is sent and recorded
        // before it is read.
        ShadowLooper.idleMainLooper();
        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // The last broadcast is the one the tap produced; earlier entries in the list do not come
        // from this tap.
        Intent done = sent.get(sent.size() - 1);
        assertEquals("com.lanlavia.smartpaw.action_edit_area_complete", done.getAction());
        assertEquals("\u4e2d\u56fd  \u5e7f\u4e1c\u7701  \u6df1\u5733\u5e02", done.getStringExtra("area"));
        assertTrue(screen.isFinishing());
    }
}
