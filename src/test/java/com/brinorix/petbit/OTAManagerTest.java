/*
 * Checks the OTA manager from ARouter for one account that has one device at 1.0.3, with firmware
 * 1.1.0 published under the tag petbit. Listing updates reports the upgrade both to the Result and
 * to listeners added with addIOtaListener. Reporting a successful upgrade records the new version
 * on the server and resets the locally kept failure count. After that, the next listing shows no
 * update.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ota.module.IOTAManager;
import com.lanlavia.smartpaw.models.OtaItemModel;
import com.lanlavia.smartpaw.models.OtaListModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OTAManagerTest extends ApiTestBase {

    @Test
    public void listsFirmwareForTheUsersTagsAndReportsAnUpgrade() {
        register("13800000201", "secret1");
        server.addDevice("13800000201", "C0:11:22:33:44:55", "1.0.3");
        String url = server.addFirmware("petbit", "1.1.0", new byte[]{1, 2, 3});
        IOTAManager ota = ARouter.getInstance().navigation(IOTAManager.class, true);
        List<OtaListModel> heard = new ArrayList<>();
        ota.addIOtaListener(new IOTAManager.IOtaListener() {
            @Override
            public void onOtaList(OtaListModel otaListModel) {
                heard.add(otaListModel);
            }

            @Override
            public void onOtaListFailed() {
            }
        });

        Result<OtaListModel> listed = new Result<>();
        ota.getOtaList(listed);
        // The item pairs the device's version, oldver, with the firmware's version, ver, and the
        // download url returned by addFirmware.
        OtaItemModel item = listed.ok().updates.get(0);
        assertTrue(item.hasUpdate);
        assertEquals("1.0.3", item.oldver);
        assertEquals("1.1.0", item.ver);
        assertEquals(url, item.url);
        // The listener hears the listing once, alongside the Result.
        assertEquals(1, heard.size());

        // The count is set to 2 first, so the 0 after sendOtaSuccess shows that the success reset
        // it.
        ota.saveOtaFailCount(2);
        Result<NetResultBaseModel> upgraded = new Result<>();
        ota.sendOtaSuccess("1.1.0", "C0:11:22:33:44:55", upgraded);
        upgraded.ok();
        assertEquals("1.1.0", server.deviceVersion("C0:11:22:33:44:55"));
        assertEquals(0, ota.getOtaFailCount());

        Result<OtaListModel> again = new Result<>();
        ota.getOtaList(again);
        // The device now reports 1.1.0, so the same firmware is no longer an update.
        assertFalse(again.ok().updates.get(0).hasUpdate);
    }
}
