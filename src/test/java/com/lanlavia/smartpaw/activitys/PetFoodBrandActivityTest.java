/*
 * Checks that the brand screen lists the brands saved in shared preferences, sorted and grouped
 * under letter header rows, and that picking one starts PetFoodActivity with that brand. A second
 * test checks that typing lowercase text narrows the list. Each test saves its two brands with
 * saveFoodBrandJsonString before building the activity, so they are already stored when the screen
 * starts.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The food-brand list shows the stored brands by index letter; picking one opens its formulas. */
@RunWith(RobolectricTestRunner.class)
public class PetFoodBrandActivityTest {

    /**
     * The JSON sets id, name, abbr, pinyin and show, with pinyin as the upper-cased name, so
     * brand(2, "Orijen", "O") carries "ORIJEN". Name and abbr are joined into the JSON unescaped,
     * so they must hold no quote characters.
     */
    private static PetFoodBrandModel brand(int id, String name, String abbr) {
        // as the server sends it
        return new Gson().fromJson("{\"id\":" + id + ",\"name\":\"" + name + "\",\"abbr\":\"" + abbr
                + "\",\"pinyin\":\"" + name.toUpperCase() + "\",\"show\":1}", PetFoodBrandModel.class);
    }

    @Test
    public void pickingABrandOpensItsFormulas() {
        Application app = RuntimeEnvironment.getApplication();
        ArrayList<PetFoodBrandModel> brands = new ArrayList<>();
        // Orijen is stored before Acana, so the expected "A|Acana|O|Orijen|" order can only come
        // from the screen's own sorting.
        brands.add(brand(2, "Orijen", "O"));
        brands.add(brand(1, "Acana", "A"));
        SharedPreferencesUtil.saveFoodBrandJsonString(app, brands);

        PetFoodBrandActivity screen = Robolectric.buildActivity(PetFoodBrandActivity.class).setup().visible().get();
        ListView list = (ListView) screen.findViewById(R.id.list);
        // A ListView has no child views until it is measured and laid out. An exact 480x800 size
        // leaves room for all four rows, so getChildCount covers the whole list.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);

        View orijen = null;
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView name = (TextView) list.getChildAt(i).findViewById(R.id.txtName);
            TextView letter = (TextView) list.getChildAt(i).findViewById(R.id.txtLetter);
            // Header rows have no txtName, so findViewById returns null and the row is read by its
            // letter. Brand rows are read by name.
            String text = name != null ? name.getText().toString() : letter.getText().toString();
            rows.append(text).append('|');
            if ("Orijen".equals(text)) {
                // The click target is the row's lilMain child, which is kept for the click after
                // the order check.
                orijen = list.getChildAt(i).findViewById(R.id.lilMain);
            }
        }
        assertEquals("A|Acana|O|Orijen|", rows.toString());

        orijen.performClick();
        // The click's intent is taken from the shadow's record of started activities.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(PetFoodActivity.class.getName(), next.getComponent().getClassName());
        PetFoodBrandModel sent = next.getParcelableExtra("petFoodBrandModel");
        // The Parcelable extra must be the clicked brand, id 2, not the first brand stored (id 1).
        assertEquals(2, sent.id);
    }

    @Test
    public void aBrandIsFoundByItsNameInSmallLetters() {
        ArrayList<PetFoodBrandModel> brands = new ArrayList<>();
        brands.add(brand(2, "Orijen", "O"));
        brands.add(brand(1, "Acana", "A"));
        SharedPreferencesUtil.saveFoodBrandJsonString(RuntimeEnvironment.getApplication(), brands);

        PetFoodBrandActivity screen = Robolectric.buildActivity(PetFoodBrandActivity.class).setup().get();
        ((EditText) ((ViewGroup) screen.findViewById(R.id.searchView)).getChildAt(0)).setText("ori");
        // Orijen under its letter
        assertEquals(2, ((ListView) screen.findViewById(R.id.list)).getAdapter().getCount());
    }
}
