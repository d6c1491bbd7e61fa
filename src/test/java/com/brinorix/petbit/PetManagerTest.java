/*
 * Exercises the pet manager against the test server. It covers listing an account's pets, the
 * current pet changing as a tracker device is bound and unbound, the map visibility setting, and
 * deleting pets. A listener added in setup records every change of current pet, so tests can check
 * the latest one. Server calls report through Result holders, and the tests assert success with
 * ok() or a refusal with failed().
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.pet.module.IPetManager;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.PetListResponseModel;
import com.lanlavia.smartpaw.models.PetShowMode;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetManagerTest extends ApiTestBase {

    private static final String PHONE = "13800000501";
    private IPetManager pets;
    /**
     * Pid of each new current pet, in order, with 0 where the current pet became null.
     */
    private final List<Integer> currentPets = new ArrayList<>();

    @Before
    public void signIn() {
        register(PHONE, "secret1");
        pets = ARouter.getInstance().navigation(IPetManager.class, true);
        pets.addCurrentPetChangedListener(pet -> currentPets.add(pet == null ? 0 : pet.pid));
    }

    @Test
    public void listsMyPetsAndTheOneWearingATrackerBecomesCurrent() {
        int rex = server.addPet(PHONE, "Rex");
        int mimi = server.addPet(PHONE, "Mimi");
        int did = server.addDevice(PHONE, "C0:11:22:33:44:66", "1.0.0");

        Result<PetListResponseModel> listed = new Result<>();
        // After listing, getPet finds Rex by id. Neither pet wears a device yet, so there is no
        // current pet.
        pets.listMyPets(listed, true);
        assertEquals(2, listed.ok().data.size());
        assertEquals("Rex", pets.getPet(rex).name);
        assertNull(pets.getCurrentPetModel());

        Result<NetResultBaseModel> bound = new Result<>();
        // Binding Mimi to the device makes Mimi current, but asynchronously, so the test waits.
        pets.bindPet(mimi, did, bound);
        bound.ok();
        waitUntil(() -> pets.getCurrentPetModel() != null);
        PetDetailsModel current = pets.getCurrentPetModel();
        assertEquals(mimi, current.pid);
        assertTrue(current.hasBindDevices());
        // The listener saw the change too, and its last entry is Mimi's pid.
        assertEquals(mimi, (int) currentPets.get(currentPets.size() - 1));

        Result<NetResultBaseModel> unbound = new Result<>();
        // Unbinding the device clears the current pet and Mimi's bound-device flag.
        pets.unbind(did, "123456", unbound);
        unbound.ok();
        waitUntil(() -> pets.getCurrentPetModel() == null);
        assertFalse(pets.getPet(mimi).hasBindDevices());
    }

    @Test
    public void showsOrHidesMyPetsOnTheMap() {
        Result<PetShowMode> shown = new Result<>();
        // A fresh account reads 1: its pets are shown on the map until this is changed.
        pets.requestDeviceOnlineStatus(shown);
        assertEquals(1, shown.ok().getIsShow());

        Result<PetShowMode> hidden = new Result<>();
        pets.requestChangeDeviceOnlineStatus(false, hidden);
        assertEquals(0, hidden.ok().getIsShow());
        Result<PetShowMode> again = new Result<>();
        pets.requestDeviceOnlineStatus(again);
        // Read again from the server, the hidden setting has stayed at 0.
        assertEquals(0, again.ok().getIsShow());
    }

    @Test
    public void deletesAPetAndAnotherPetsPetCannotBeDeleted() {
        int rex = server.addPet(PHONE, "Rex");
        Result<PetListResponseModel> listed = new Result<>();
        pets.listMyPets(listed, true);
        listed.ok();

        Result<NetResultBaseModel> deleted = new Result<>();
        // Deleting removes the pet from the server, and getPet no longer finds it.
        pets.deletePet(pets.getPet(rex), deleted);
        deleted.ok();
        assertFalse(server.hasPet(rex));
        assertNull(pets.getPet(rex));

        // A second account owns Other, and a third is registered last and tries to delete it.
        register("13800000502", "secret1");
        int other = server.addPet("13800000502", "Other");
        register(PHONE.replace("501", "503"), "secret1");
        PetDetailsModel notMine = new PetDetailsModel();
        notMine.pid = other;
        Result<NetResultBaseModel> refused = new Result<>();
        pets.deletePet(notMine, refused);
        // The server refuses to delete another account's pet and keeps it.
        refused.failed();
        assertTrue(server.hasPet(other));
    }
}
