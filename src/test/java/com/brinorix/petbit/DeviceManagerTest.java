/*
 * Calls the device manager against the test server to bind trackers and bowls by their codes,
 * activate trackers, rename them, move them between pets, and show or hide the device code.
 * Devices are seeded on the server either unowned (a null phone) or owned by this or another
 * account, and the outcome is checked through each call's Result and then by listing the account's
 * devices again. list() reads the server's state, so every change is checked as stored rather than
 * as the local model holds it.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.device.module.IDeviceManager;
import com.lanlavia.smartpaw.models.BindDeviceBowlResponseModel;
import com.lanlavia.smartpaw.models.BindDeviceResponseModel;
import com.lanlavia.smartpaw.models.BowlModel;
import com.lanlavia.smartpaw.models.DeviceListBaseModel;
import com.lanlavia.smartpaw.models.DeviceQRCordShowMode;
import com.lanlavia.smartpaw.models.DevicesListResponseModel;
import com.lanlavia.smartpaw.models.PetDetailsModel;
import com.lanlavia.smartpaw.models.TrackerModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceManagerTest extends ApiTestBase {

    private static final String PHONE = "13800001101";
    /**
     * A tracker's code, which the server also keeps as the tracker's ble_id.
     */
    private static final String TAG = "C0:11:22:33:44:77";
    private IDeviceManager devices;

    @Before
    public void signIn() {
        register(PHONE, "secret1");
        devices = ARouter.getInstance().navigation(IDeviceManager.class, true);
    }

    @Test
    public void bindsATrackerByItsCodeAndActivatesIt() {
        // A null owner seeds an unowned tracker that this account is free to bind.
        int did = server.addDevice(null, TAG, "1.0.0");

        Result<BindDeviceResponseModel> bound = new Result<>();
        devices.BindDeviceCode(TAG, bound);
        bound.ok();
        TrackerModel tracker = list().tracker.get(0);
        assertEquals(did, tracker.did);
        assertEquals(TAG, tracker.ble_id);
        // Until it is activated, a bound tracker reports a negative expiry.
        assertTrue(tracker.expire < 0);

        Result<NetResultBaseModel> activated = new Result<>();
        devices.deviceActivate(did, activated);
        // Activation returns the new expiry, 365, and the listing then shows status 1 with the
        // same expiry.
        assertEquals(365, (int) activated.ok().expire);
        tracker = list().tracker.get(0);
        assertEquals(1, tracker.status);
        assertEquals(365, (int) tracker.expire);
    }

    @Test
    public void renamesATrackerAndPutsItOnAPet() {
        int did = server.addDevice(PHONE, TAG, "1.0.0");
        int rex = server.addPet(PHONE, "Rex");
        // The listed model is edited and sent back whole, so fields it already carries go to the
        // server unchanged.
        TrackerModel tracker = list().tracker.get(0);
        tracker.name = "Rex's tag";
        tracker.pet = new PetDetailsModel();
        tracker.pet.pid = rex;

        Result<NetResultBaseModel> updated = new Result<>();
        devices.updateDeviceInfo(did, tracker, updated);
        updated.ok();
        TrackerModel listed = list().tracker.get(0);
        assertEquals("Rex's tag", listed.name);
        assertEquals(rex, listed.pet.pid);

        // Sending the same model with no pet takes the tracker off Rex, and the listing then shows
        // no pet.
        tracker.pet = null;
        Result<NetResultBaseModel> takenOff = new Result<>();
        devices.updateDeviceInfo(did, tracker, takenOff);
        takenOff.ok();
        assertNull(list().tracker.get(0).pet);
    }

    @Test
    public void bindsABowlByItsCodeAndNamesIt() {
        server.addBowl(null, "BOWL-0001");
        Result<BindDeviceBowlResponseModel> bound = new Result<>();
        devices.BindBowlDeviceCode("BOWL-0001", bound);
        bound.ok();
        BowlModel bowl = list().bowl.get(0);
        assertEquals("BOWL-0001", bowl.dev_id);

        bowl.name = "Kitchen";
        Result<NetResultBaseModel> updated = new Result<>();
        devices.updatebowlDeviceInfo(bowl, updated);
        updated.ok();
        assertEquals("Kitchen", list().bowl.get(0).name);
        // A bound bowl is listed under bowls only; the tracker list stays empty.
        assertTrue(list().tracker.isEmpty());
    }

    @Test
    public void showsOrHidesTheDeviceCode() {
        Result<DeviceQRCordShowMode> shown = new Result<>();
        devices.requestDeviceQRCordStatus(shown);
        // With nothing changed, the code is shown (1).
        assertEquals(1, shown.ok().getShow());

        Result<DeviceQRCordShowMode> hidden = new Result<>();
        devices.requestChangeDeviceQRCordStatus(false, hidden);
        assertEquals(0, hidden.ok().getShow());
        Result<DeviceQRCordShowMode> read = new Result<>();
        devices.requestDeviceQRCordStatus(read);
        // Reading the setting again gives 0, which proves the hidden state was stored and not just
        // returned once.
        assertEquals(0, read.ok().getShow());
    }

    @Test
    public void aCodeThatIsUnknownOrBoundElsewhereIsNotBound() {
        server.addDevice("13800001102", TAG, "1.0.0");
        Result<BindDeviceResponseModel> taken = new Result<>();
        devices.BindDeviceCode(TAG, taken);
        taken.failed();
        // The failed bind leaves the tracker with the other account.
        assertEquals("13800001102", server.deviceOwner(TAG));

        Result<BindDeviceResponseModel> unknown = new Result<>();
        devices.BindDeviceCode("C0:00:00:00:00:00", unknown);
        unknown.failed();
        Result<BindDeviceBowlResponseModel> trackerAsBowl = new Result<>();
        // A tracker's code is refused by the bowl bind.
        devices.BindBowlDeviceCode(TAG, trackerAsBowl);
        trackerAsBowl.failed();
        // None of the failed binds added a tracker to this account.
        assertTrue(list().tracker.isEmpty());
    }

    @Test
    public void aTrackerIsActivatedOnceAndOnlyByItsOwner() {
        int mine = server.addDevice(PHONE, TAG, "1.0.0");
        int other = server.addDevice("13800001102", "C0:11:22:33:44:78", "1.0.0");
        Result<NetResultBaseModel> first = new Result<>();
        devices.deviceActivate(mine, first);
        first.ok();
        Result<NetResultBaseModel> again = new Result<>();
        devices.deviceActivate(mine, again);
        // A second activation of the same tracker is refused.
        again.failed();

        Result<NetResultBaseModel> notMine = new Result<>();
        devices.deviceActivate(other, notMine);
        notMine.failed();
        TrackerModel renamed = new TrackerModel();
        renamed.name = "Mine now";
        Result<NetResultBaseModel> renameOther = new Result<>();
        devices.updateDeviceInfo(other, renamed, renameOther);
        // The other account's tracker can be neither activated nor renamed by this one.
        renameOther.failed();
    }

    /**
     * Lists the account's devices, requires the call to succeed and returns the trackers and bowls
     * it holds.
     */
    private DeviceListBaseModel list() {
        Result<DevicesListResponseModel> listed = new Result<>();
        devices.getDeviceList(listed);
        return listed.ok().data;
    }
}
