package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.activitys.EditSignActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetIconActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetNameActivity;
import com.lanlavia.smartpaw.activitys.editpet.EditPetTypeActivity;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The older app's pet profile screens, signed in, against the API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PetProfileScreensTest extends ApiTestBase {

    /** The screen of this class that the last one started, created and shown as Android would. */
    private static <T extends Activity> T next(Activity from, Class<T> screen) {
        Intent intent;
        do {
            intent = shadowOf(from).getNextStartedActivity();
        } while (!screen.getName().equals(intent.getComponent().getClassName()));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** Adding a pet as a user does: its type, an icon from the gallery (or none), its name, then the last step's save. */
    private Activity addPet(int typeRow, File icon, String name) {
        Activity type = Robolectric.buildActivity(EditPetTypeActivity.class).setup().get();
        type.findViewById(typeRow).performClick();
        type.findViewById(R.id.btnRight).performClick();
        Activity iconStep = next(type, EditPetIconActivity.class);
        if (icon != null) {
            iconStep.findViewById(R.id.lilIcon).performClick();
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
        sign.findViewById(R.id.btnRight).performClick();
        return sign;
    }

    private Map<String, Object> petNamed(String name) {
        for (Map<String, Object> pet : server.pets("13900000018")) {
            if (name.equals(pet.get("name"))) {
                return pet;
            }
        }
        return null;
    }

    @Test
    public void addsTwoPetsByTypeIconAndName() throws IOException {
        register("13900000018", "secret18");
        File icon = new File(RuntimeEnvironment.getApplication().getCacheDir(), "mimi.png");
        try (FileOutputStream out = new FileOutputStream(icon)) {
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G'});
        }

        Activity first = addPet(R.id.lilCat, icon, "Mimi");
        waitUntil(first::isFinishing);
        Activity second = addPet(R.id.lilDog, null, "Bobo");
        waitUntil(second::isFinishing);

        assertEquals(1L, petNamed("Mimi").get("type"));
        assertTrue(String.valueOf(petNamed("Mimi").get("icon")).startsWith(server.url() + "files/"));
        assertEquals(0L, petNamed("Bobo").get("type"));
        assertEquals(2, server.pets("13900000018").size());
    }

    @Test
    public void aSecondPetOfTheSameNameIsRefused() {
        register("13900000018", "secret18");
        server.addPet("13900000018", "Mimi");
        Result<PetListResponseModel> loaded = new Result<>();
        ARouter.getInstance().navigation(IPetManager.class, true).listMyPets(loaded, true);
        loaded.await();

        Activity sign = addPet(R.id.lilCat, null, "Mimi");

        assertEquals("已有同名的宠物", ShadowToast.getTextOfLatestToast());
        assertFalse(sign.isFinishing());
        assertEquals(1, server.pets("13900000018").size());
    }
}
