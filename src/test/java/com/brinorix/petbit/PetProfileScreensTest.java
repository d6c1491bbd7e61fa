/*
 * Drives the pet profile activities under Robolectric while signed in: each screen is built from
 * the intent the previous one started, used through clicks, text, touch drags and date updates,
 * and its result handed back to the screen that started it. next and edit take the wanted intent
 * from the shadow's queue of started activities, skipping any others; addPet walks the type, icon,
 * name and sign steps, and rename and card reuse edit and the pet info dialog. Assertions check
 * what the screens show and what the test's server and OssServer hold after saving. The @After
 * hook resets InfoEditUtil's shared pet edit status between tests.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.task.module.IPetTaskManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditAreaActivity;
import com.lanlavia.smartpaw.activitys.EditBirthdayActivity;
import com.lanlavia.smartpaw.activitys.EditLabelsActivity;
import com.lanlavia.smartpaw.activitys.EditPetInfoActivity;
import com.lanlavia.smartpaw.activitys.EditPetWeightAndHeightActivity;
import com.lanlavia.smartpaw.activitys.PetDetailsActivity;
import com.lanlavia.smartpaw.activitys.TaskListActivity;
import com.lanlavia.smartpaw.activitys.UserInfoActivity;
import com.lanlavia.smartpaw.activitys.EditSignActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditBreedActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetAreaActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetGenderActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetHeightActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetIconActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetNameActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetTypeActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetWeightActivity;
import com.lanlavia.smartpaw.fragments.PetInfoFragment;
import com.lanlavia.smartpaw.models.BreedModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetDetailsResponseModel;
import com.lanlavia.smartpaw.models.PetLocationModel;
import com.lanlavia.smartpaw.models.TaskResponseModel;
import com.lanlavia.smartpaw.models.UserModel;
import com.lanlavia.smartpaw.utils.InfoEditUtil;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import standin.OssServer;

/** The older app's pet profile screens, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PetProfileScreensTest extends ApiTestBase {

    /** The screen of this class that the last one started, created and shown as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        // Intents for other classes are popped and discarded; once the queue is empty
        // getNextStartedActivity gives null and the loop throws.
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        // setup runs the activity through its creation lifecycle with the started intent, so the
        // screen sees that intent's extras.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Adding a pet as a user does: its type, an icon from the gallery (or none), its name, then the last step's save. */
    private Activity addPet(int typeRow, File icon, String name) throws ReflectiveOperationException {
        // The first step is built with no intent, as when a user starts adding a pet.
        Activity type = Robolectric.buildActivity(EditPetTypeActivity.class).setup().get();
        type.findViewById(typeRow).performClick();
        type.findViewById(R.id.btnRight).performClick();
        Activity iconStep = next(type, EditPetIconActivity.class);
        if (icon != null) {
            iconStep.findViewById(R.id.lilIcon).performClick();
            // The icon row starts a gallery for a result; the test answers it with one picked
            // image under the picture library's selection extra, as the gallery would.
            Intent gallery = shadowOf(iconStep).getNextStartedActivityForResult().intent;
            ArrayList<LocalMedia> picked = new ArrayList<>();
            picked.add(new LocalMedia(icon.getPath(), 0, 1, "image/png"));
            shadowOf(iconStep).receiveResult(gallery, Activity.RESULT_OK, new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, picked));
        }
        iconStep.findViewById(R.id.btnRight).performClick();
        Activity nameStep = next(iconStep, EditPetNameActivity.class);
        ((EditText) nameStep.findViewById(R.id.edtName)).setText(name);
        nameStep.findViewById(R.id.btnRight).performClick();
        Activity sign = next(nameStep, EditSignActivity.class);
        settle(); // the page has loaded the account's pets before the user taps save
        sign.findViewById(R.id.btnRight).performClick();
        // Returned so callers can tell a finished save from a refused one that leaves the page
        // open.
        return sign;
    }

    /**
     * A row of the profile tapped, its page used as the user would, and the page's answer handed back to the
     * profile as Android hands it back.
     */
    private static <T extends Activity> void edit(Activity profile, int row, Class<T> page, Consumer<T> use) {
        // Only for-result intents are searched, since the profile expects each page's answer back.
        profile.findViewById(row).performClick();
        ShadowActivity.IntentForResult started;
        do {
            started = shadowOf(profile).getNextStartedActivityForResult();
        } while (!page.getName().equals(started.intent.getComponent().getClassName()));
        T screen = Robolectric.buildActivity(page, started.intent).setup().get();
        use.accept(screen);
        // A page whose use does not end by finishing it fails here rather than passing back a
        // stale result.
        assertTrue(screen.isFinishing());
        // Hands the page's own result code and intent to the profile, which triggers its
        // onActivityResult as Android would.
        shadowOf(profile).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /** A drag across a ruler, by this many pixels to the left. */
    private static void drag(View ruler, float pixels) {
        // Down at x 5000, then move and up at 5000 minus the distance, 100 ms apart; a negative
        // distance drags to the right.
        long now = SystemClock.uptimeMillis();
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5000, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_MOVE, 5000 - pixels, 10, 0));
        ruler.dispatchTouchEvent(MotionEvent.obtain(now, now + 200, MotionEvent.ACTION_UP, 5000 - pixels, 10, 0));
    }

    /** A tap on the row that shows this text, as a finger on it would reach its clickable parent. */
    private static void tapText(View root, String text) {
        View view = withText(root, text);
        // Climbs from the matched text to the nearest ancestor with a click listener, where a real
        // touch would be handled.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    /**
     * Depth-first search for the first TextView whose whole text equals the given text; null when
     * no view matches.
     */
    private static View withText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Looks only at the pets of the account the pet-adding tests register, returning the first
     * with that name or null.
     */
    private Map<String, Object> petNamed(String name) {
        for (Map<String, Object> pet : server.pets("13900000018")) {
            if (name.equals(pet.get("name"))) {
                return pet;
            }
        }
        return null;
    }

    /** A pet's page left open ends its edit session as its onDestroy would. */
    @After
    public void endTheEditSession() {
        InfoEditUtil.getInstance().resetPetEditStatus();
    }

    @Test
    public void addsTwoPetsByTypeIconAndName() throws IOException, ReflectiveOperationException {
        register("13900000018", "secret18");
        // A small file in the app's cache stands as the image picked from the gallery.
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mimi.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        Activity first = addPet(R.id.lilCat, icon, "Mimi");
        // The first save finishes before the second flow starts.
        waitUntil(first::isFinishing);
        Activity second = addPet(R.id.lilDog, null, "Bobo");
        waitUntil(second::isFinishing);

        // Long values because the server's map holds its numbers as Long; the cat row is saved as
        // 1 and the dog row as 0.
        assertEquals(1L, petNamed("Mimi").get("type"));
        // The icon was uploaded to the server and saved as a URL under its files path.
        assertTrue(String.valueOf(petNamed("Mimi").get("icon")).startsWith(server.url() + "files/"));
        assertEquals(0L, petNamed("Bobo").get("type"));
        assertEquals(2, server.pets("13900000018").size());
    }

    @Test
    public void aSecondPetOfTheSameNameIsRefused() throws ReflectiveOperationException {
        register("13900000018", "secret18");
        server.addPet("13900000018", "Mimi");

        // The name matches the pet already seeded, so the save on the sign page is expected to be
        // refused with a toast.
        Activity sign = addPet(R.id.lilCat, null, "Mimi");

        assertEquals("已有同名的宠物", ShadowToast.getTextOfLatestToast());
        // The refused save leaves the sign page open and adds nothing on the server.
        assertFalse(sign.isFinishing());
        assertEquals(1, server.pets("13900000018").size());
    }

    @Test
    public void editsEachFieldOfAPetAndSavesThemWhenLeaving() throws IOException {
        // Receives the icon upload made when the profile saves.
        OssServer oss = OssServer.start(activity);
        register("13900000018", "secret18");
        int pid = server.addPet("13900000018", "Mimi");
        Result<PetDetailsResponseModel> loaded = new Result<>();
        // The loaded details are passed in the extra the profile reads its pet from.
        ARouter.getInstance().navigation(IPetManager.class, true).loadPetDetail(pid, server.account("13900000018").uid, loaded);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPetInfoActivity.class)
                .putExtra("PetDetailsModel", loaded.ok().data);
        // The controller is kept so the test can later pause, stop and destroy the profile.
        ActivityController<EditPetInfoActivity> shown = Robolectric.buildActivity(EditPetInfoActivity.class, intent).setup();
        EditPetInfoActivity profile = shown.get();
        // Pixels per ruler tick, 8 dp; at density 1.5 one tick is 12 pixels.
        float tick = 8 * profile.getResources().getDisplayMetrics().density;

        edit(profile, R.id.lilName, EditPetNameActivity.class, page -> {
            ((EditText) page.findViewById(R.id.edtName)).setText("Maomao");
            page.findViewById(R.id.btnRight).performClick();
        });
        edit(profile, R.id.lilPetType, EditPetTypeActivity.class, page -> {
            page.findViewById(R.id.lilDog).performClick();
            page.findViewById(R.id.btnRight).performClick();
        });
        // The breed list is searched by its row text and the row's clickable parent tapped.
        edit(profile, R.id.lilBreed, EditBreedActivity.class, page -> tapText(page.findViewById(R.id.list), "金毛"));
        edit(profile, R.id.lilGender, EditPetGenderActivity.class, page -> page.findViewById(R.id.lilGG).performClick());
        // The area page starts the first place list itself, and each chosen place starts the next
        // level's list from that list.
        edit(profile, R.id.lilBirthPlace, EditPetAreaActivity.class, page -> {
            Activity places = page;
            for (String place : new String[]{"中国", "广东省", "深圳市"}) {
                places = next(places, EditAreaActivity.class);
                View list = places.findViewById(R.id.list);
                // The list is measured and laid out so its rows exist as child views before
                // tapText searches them.
                list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
                list.layout(0, 0, 480, 2000);
                tapText(list, place);
            }
            // Runs posted main-thread work so the last choice can reach the area page before edit
            // checks that it finished.
            ShadowLooper.idleMainLooper();
        });
        edit(profile, R.id.lilAge, EditBirthdayActivity.class, page -> {
            ((DatePicker) page.findViewById(R.id.datePicker)).updateDate(2020, 4, 1);
            page.findViewById(R.id.btnRight).performClick();
        });
        edit(profile, R.id.lilWeight, EditPetWeightActivity.class, page -> {
            drag(page.findViewById(R.id.heightView), 40 * tick);
            page.findViewById(R.id.btnRight).performClick();
        });
        edit(profile, R.id.lilHeight, EditPetHeightActivity.class, page -> {
            // 455 ticks are expected to read 45.5 cm on the profile and on the server.
            drag(page.findViewById(R.id.heightView), 455 * tick);
            page.findViewById(R.id.btnRight).performClick();
        });
        // Reopening the weight page checks that it starts from the kept value, then confirms it
        // unchanged.
        edit(profile, R.id.lilWeight, EditPetWeightActivity.class, page -> {
            assertEquals("29.0", ((TextView) page.findViewById(R.id.txtValue2)).getText().toString());
            page.findViewById(R.id.btnRight).performClick();
        });
        edit(profile, R.id.lilPetMark, EditLabelsActivity.class, page -> {
            // Two labels are tapped in order; the profile shows two chips and the server keeps
            // them in this order.
            tapText(page.findViewById(R.id.flowLabels), "活泼");
            tapText(page.findViewById(R.id.flowLabels), "贪吃");
            page.findViewById(R.id.btnRight).performClick();
        });

        // The icon is picked on the profile itself; both the path and the compressed path point to
        // the written file.
        profile.findViewById(R.id.lilIcon).performClick();
        ShadowActivity.IntentForResult gallery = shadowOf(profile).getNextStartedActivityForResult();
        File picked = new File(activity.getCacheDir(), "maomao.jpg");
        Files.write(picked.toPath(), new byte[]{1, 2, 3});
        LocalMedia media = new LocalMedia(picked.getPath(), 0, 1, "image/jpeg");
        media.setCompressPath(picked.getPath());
        shadowOf(profile).receiveResult(gallery.intent, Activity.RESULT_OK,
                new Intent().putExtra(PictureConfig.EXTRA_RESULT_SELECTION, new ArrayList<>(Arrays.asList(media))));

        assertEquals("Maomao", ((TextView) profile.findViewById(R.id.txtName)).getText().toString());
        assertEquals("狗", ((TextView) profile.findViewById(R.id.txtPetType)).getText().toString());
        assertEquals("金毛", ((TextView) profile.findViewById(R.id.txtBreed)).getText().toString());
        assertEquals("GG", ((TextView) profile.findViewById(R.id.txtGender)).getText().toString());
        assertEquals("中国  广东省  深圳市", ((TextView) profile.findViewById(R.id.txtBirthPlace)).getText().toString());
        assertFalse(((TextView) profile.findViewById(R.id.txtAge)).getText().toString().isEmpty());
        assertEquals("29.0kg", ((TextView) profile.findViewById(R.id.txtWeight)).getText().toString());
        assertEquals("45.5cm", ((TextView) profile.findViewById(R.id.txtHeight)).getText().toString());
        assertEquals(2, ((ViewGroup) profile.findViewById(R.id.tcy_pet_label)).getChildCount());

        // The back arrow finishes the profile; driving it through destroy as well lets the save on
        // leaving run.
        profile.findViewById(R.id.imgLeft).performClick();
        assertTrue(profile.isFinishing());
        shown.pause().stop().destroy();
        // The save is asynchronous, so the test waits for the new name before reading the rest.
        waitUntil(() -> "Maomao".equals(server.pets("13900000018").get(0).get("name")));
        // Stopped only after the save has reached the server, since the icon is uploaded during
        // that save.
        OssServer.stop();
        Map<String, Object> pet = server.pets("13900000018").get(0);
        assertEquals(0L, pet.get("type"));
        assertEquals("金毛", pet.get("vname"));
        assertEquals(1L, pet.get("gender"));
        assertEquals("中国  广东省  深圳市", pet.get("nation"));
        assertEquals(29.0f, pet.get("weight"));
        assertEquals(45.5f, pet.get("height"));
        assertEquals(Arrays.asList("活泼", "贪吃"), pet.get("labels"));
        // Exactly one object was uploaded, and the saved icon URL contains its key.
        assertEquals(1, oss.objects().size());
        assertTrue(String.valueOf(pet.get("icon")).contains(oss.objects().keySet().iterator().next()));
        Calendar birthday = Calendar.getInstance();
        // The birthday is stored in seconds and multiplied by 1000 for Calendar's milliseconds.
        birthday.setTimeInMillis(((Number) pet.get("birthday")).longValue() * 1000);
        assertEquals(2020, birthday.get(Calendar.YEAR));
        assertEquals(4, birthday.get(Calendar.MONTH));
    }

    /** Records the pets posted to the subscribers as saved. */
    public static final class PostedPets {
        final List<PetDetailsModel> pets = new ArrayList<>();

        @Subscribe
        public void on(PetDetailsModel pet) {
            pets.add(pet);
        }
    }

    /** Renames the pet on its edit screen and leaves it. */
    private static void rename(PetDetailsModel pet, String name) {
        EditPetInfoActivity profile = Robolectric.buildActivity(EditPetInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), EditPetInfoActivity.class).putExtra("PetDetailsModel", pet)).setup().get();
        edit(profile, R.id.lilName, EditPetNameActivity.class, page -> {
            ((EditText) page.findViewById(R.id.edtName)).setText(name);
            page.findViewById(R.id.btnRight).performClick();
        });
        profile.findViewById(R.id.imgLeft).performClick();
    }

    @Test
    public void anEditedPetIsPostedOnlyOnceTheServerHasSavedIt() {
        register("13900000019", "secret19");
        int pid = server.addPet("13900000019", "Mimi");
        Result<PetDetailsResponseModel> loaded = new Result<>();
        ARouter.getInstance().navigation(IPetManager.class, true).loadPetDetail(pid, server.account("13900000019").uid, loaded);
        PetDetailsModel pet = loaded.ok().data;
        PostedPets posted = new PostedPets();
        EventBus.getDefault().register(posted);
        try {
            rename(pet, "Maomao");
            // The first rename is saved, then posted exactly once.
            waitUntil(() -> posted.pets.size() == 1);
            assertEquals("Maomao", server.pets("13900000019").get(0).get("name"));

            // With the server closed, the next save fails.
            server.close();
            // Counted before the rename so a new toast can be told apart from earlier ones.
            int toasts = ShadowToast.shownToastCount();
            rename(pet, "Huahua");
            waitUntil(() -> ShadowToast.shownToastCount() > toasts);
            // The failed save shows a toast and posts nothing more.
            assertEquals(1, posted.pets.size());
        } finally {
            EventBus.getDefault().unregister(posted);
        }
    }

    @Test
    public void aPetsCardOpensItsDetailsItsOwnersPageAndItsTasks() {
        register("13900000018", "secret18");
        int uid = server.account("13900000018").uid;
        int pid = server.addPet("13900000018", "Mimi");
        Result<TaskResponseModel> published = new Result<>();
        // A task for the pet is published first so the task list below has one row.
        ARouter.getInstance().navigation(IPetTaskManager.class, true).requestPublishTask(null, account.getToken(),
                "{\"pid\":" + pid + ",\"date\":\"2026-12-15\",\"time\":\"09:30\",\"address\":\"Hyde Park\"}", 0, published);
        published.ok();
        // A bare activity serves as the map hosting the card.
        Activity map = Robolectric.buildActivity(Activity.class).setup().get();
        PetLocationModel mark = new PetLocationModel();
        mark.pid = pid;
        mark.userId = uid;
        mark.title = "Mimi";
        UserModel owner = new UserModel();
        owner.uid = uid;
        owner.username = "13900000018";

        Dialog card = card(map, mark, owner);
        assertEquals("Mimi", ((TextView) card.findViewById(R.id.txtPetName)).getText().toString());
        assertEquals("13900000018", ((TextView) card.findViewById(R.id.txtMasterName)).getText().toString());
        card.findViewById(R.id.btnCheckDetails).performClick();
        // With is_friend false, the details button opens the pet's details page.
        PetDetailsActivity details = next(map, PetDetailsActivity.class);
        waitUntil(() -> "Mimi".equals(((TextView) details.findViewById(R.id.txtName)).getText().toString()));
        // The signed-in account owns this pet, so the name row stays editable.
        assertTrue(details.findViewById(R.id.lilName).hasOnClickListeners());

        owner.is_friend = true;
        // With is_friend set, the same button opens the owner's page instead, which lists the pet.
        card(map, mark, owner).findViewById(R.id.btnCheckDetails).performClick();
        UserInfoActivity ownersPage = next(map, UserInfoActivity.class);
        waitUntil(() -> "13900000018".equals(((TextView) ownersPage.findViewById(R.id.txtName)).getText().toString()));
        assertEquals("Mimi", ((TextView) ((ViewGroup) ownersPage.findViewById(R.id.lilPets)).getChildAt(0)).getText().toString());

        card(map, mark, owner).findViewById(R.id.btnCheckTask).performClick();
        // The task button opens the task list, whose one row shows the pet's name and a status
        // text.
        TaskListActivity tasks = next(map, TaskListActivity.class);
        ListView list = (ListView) tasks.findViewById(R.id.listTask);
        waitUntil(() -> list.getAdapter().getCount() == 1);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Mimi", ((TextView) row.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("进行中", ((TextView) row.findViewById(R.id.txtStatus)).getText().toString());
    }

    @Test
    public void anotherAccountsPetIsShownReadOnly() {
        register("13900000019", "secret19");
        int pid = server.addPet("13900000019", "Rex");
        int uid = server.account("13900000019").uid;
        // The pet belongs to the first account while the second is signed in.
        register("13900000018", "secret18");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PetDetailsActivity.class).putExtra("pid", pid).putExtra("uid", uid);
        PetDetailsActivity details = Robolectric.buildActivity(PetDetailsActivity.class, intent).setup().get();

        waitUntil(() -> "Rex".equals(((TextView) details.findViewById(R.id.txtName)).getText().toString()));
        // A pet of another account shows a name row with no click listener and no right button.
        assertFalse(details.findViewById(R.id.lilName).hasOnClickListeners());
        assertEquals(View.GONE, details.findViewById(R.id.imgRight).getVisibility());
    }

    @Test
    public void theWeightRulerStaysWithinTheBreedsWeights() {
        // The breed bounds the weight ruler between 10 and 14.
        BreedModel corgi = new BreedModel();
        corgi.minWeight = 10;
        corgi.maxWeight = 14;
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditPetWeightAndHeightActivity.class)
                .putExtra("type", EditPetWeightAndHeightActivity.WEIGHT).putExtra("BreedModel", corgi);
        EditPetWeightAndHeightActivity screen = Robolectric.buildActivity(EditPetWeightAndHeightActivity.class, intent).setup().get();
        float tick = 8 * screen.getResources().getDisplayMetrics().density;
        TextView value = (TextView) screen.findViewById(R.id.txtValue2);

        // 25 ticks are expected to read 12.5.
        drag(screen.findViewById(R.id.heightView), 25 * tick);
        assertEquals("12.5", value.getText().toString());
        // 100 more ticks would pass the maximum, so the value is held at 14.0.
        drag(screen.findViewById(R.id.heightView), 100 * tick);
        assertEquals("14.0", value.getText().toString());
        // Dragging 200 ticks back would pass the minimum, so the value is held at 10.0.
        drag(screen.findViewById(R.id.heightView), -200 * tick);
        assertEquals("10.0", value.getText().toString());
    }

    private static Dialog card(Activity map, PetLocationModel mark, UserModel owner) {
        // Each call shows a new card through the activity's framework fragment manager.
        PetInfoFragment card = PetInfoFragment.show(map.getFragmentManager(), mark, owner);
        // Runs the pending fragment work so the dialog exists before getDialog is read.
        ShadowLooper.idleMainLooper();
        return card.getDialog();
    }
}
