/*
 * PetFeedSettingActivity tests against ApiTestBase's server for a pet bound to a device, which
 * makes it the current pet. Values are chosen by tapping a row, turning the options1 wheel of the
 * picker that opens and pressing its submit button. A food is chosen by the broadcast the food
 * page would send. The whole plan goes to the server when the page is left with back, and the
 * server's stored plan is checked against the picks.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.bigkoo.pickerview.lib.WheelView;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.pet.module.IPetManager;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.models.PetFoodBrandModel;
import com.lanlavia.smartpaw.models.PetFoodModel;
import com.lanlavia.smartpaw.utils.SharedPreferencesUtil;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The feeding plan of the current pet: meals a day, exercise and food, saved on leaving the page. */
@RunWith(RobolectricTestRunner.class)
public class PetFeedSettingActivityTest extends ApiTestBase {
    private static final String PHONE = "13800001903";

    /**
     * The picker's wheel and submit button are found through the window's decor view; item is a
     * zero-based wheel index.
     */
    private static void pick(PetFeedSettingActivity screen, int row, int item) {
        screen.findViewById(row).performClick();
        View decor = screen.getWindow().getDecorView();
        ((WheelView) decor.findViewById(R.id.options1)).setCurrentItem(item);
        decor.findViewById(R.id.btnSubmit).performClick();
    }

    @Test
    public void setsMealsExerciseAndFoodOfTheCurrentPet() throws ReflectiveOperationException {
        register(PHONE, "secret1");
        int pid = server.addPet(PHONE, "Bobo");
        // Food id 7 here matches the food id 7 saved below, under brand 2, so the page can show
        // both the area from the server and the formula name from preferences.
        server.addFood(7, "Canada", 18, 38, 25);
        ArrayList<PetFoodBrandModel> brands = new ArrayList<>();
        brands.add(new Gson().fromJson("{\"id\":2,\"name\":\"Orijen\",\"show\":1}", PetFoodBrandModel.class));
        // Brand and food lists are stored in shared preferences, where the page looks up names by
        // brandId and food_id.
        SharedPreferencesUtil.saveFoodBrandJsonString(RuntimeEnvironment.getApplication(), brands);
        ArrayList<PetFoodModel> foods = new ArrayList<>();
        foods.add(new Gson().fromJson("{\"id\":7,\"brandId\":2,\"name\":\"Puppy\",\"show\":1}", PetFoodModel.class));
        SharedPreferencesUtil.saveFoodJsonString(RuntimeEnvironment.getApplication(), foods);
        IPetManager pets = ARouter.getInstance().navigation(IPetManager.class, true);
        // the current pet is one wearing a device
        pets.bindPet(pid, server.addDevice(PHONE, "F1E2D3", "1.0.3"), null);
        waitUntil(() -> pets.getCurrentPetModel() != null);

        PetFeedSettingActivity screen = Robolectric.buildActivity(PetFeedSettingActivity.class).setup().get();
        settle(); // the page's feeding plan has come
        // Index 2 is the third wheel entry and shows as 3 meals.
        pick(screen, R.id.lilpetfeed, 2);
        assertEquals("每天3餐", ((TextView) screen.findViewById(R.id.fd_times)).getText().toString());
        pick(screen, R.id.lilDailyExercise, 2);
        // what the food page hands back
        screen.sendBroadcast(new Intent("com.lanlavia.smartpaw.action_food_choice").putExtra("brandId", 2).putExtra("food_id", 7));
        waitUntil(() -> "Canada".equals(((TextView) screen.findViewById(R.id.txt_staple_food_producing_area)).getText().toString()));
        assertEquals("Puppy", ((TextView) screen.findViewById(R.id.txt_staple_food_formula)).getText().toString());

        // Leaving the page triggers the save. The expected array pairs the two index-2 picks,
        // which both store 3, with food id 7.
        screen.onBackPressed();
        waitUntil(() -> server.feedSetting(pid) != null);
        assertArrayEquals(new int[]{3, 3, 7}, server.feedSetting(pid));
    }

    @Test
    public void mealsPickedBeforeThePlanCameAreShown() {
        register("13800001904", "secret1");
        int pid = server.addPet("13800001904", "Momo");
        IPetManager pets = ARouter.getInstance().navigation(IPetManager.class, true);
        pets.bindPet(pid, server.addDevice("13800001904", "F1E2D4", "1.0.3"), null);
        waitUntil(() -> pets.getCurrentPetModel() != null);

        PetFeedSettingActivity screen;
        // Holding the server object's lock keeps its answer from reaching the page while the page
        // is built and the meals are picked. The pick must still be shown after the lock is
        // released.
        synchronized (server) { // the server has not answered the page yet
            screen = Robolectric.buildActivity(PetFeedSettingActivity.class).setup().get();
            pick(screen, R.id.lilpetfeed, 2);
        }
        assertEquals("每天3餐", ((TextView) screen.findViewById(R.id.fd_times)).getText().toString());
    }
}
