/*
 * Checks that the report manager counts app usage, uploads it as one report and starts its counts
 * again only when the upload was answered. Counters are saved through the shared IReportManager,
 * reportAll sends them, and the report the server recorded is read back as a list of sections. The
 * numbers in that list are doubles because the recorded JSON parses them that way. Each test first
 * signs in a new account through the inherited register.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.user.module.IReportManager;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportManagerTest extends ApiTestBase {

    @Test
    public void countsUsageAndUploadsItWithReportAll() {
        register("13800000101", "secret1");
        IReportManager report = ARouter.getInstance().navigation(IReportManager.class, true);
        // A new account starts at 0, so 0 + 3 gives the 3 that section 0 must carry.
        report.saveOperateTimes(report.getOperateTimes() + 3);
        report.saveMineDuration(42);
        report.saveMapBtnOrder("1,2,3");

        Result<NetResultBaseModel> sent = new Result<>();
        report.reportAll(sent);
        sent.ok();

        // The first recorded upload is a list of nine maps, and each counter sits at a fixed
        // index: 0 operate_times, 2 map_btn_order, 6 mine_duration, 7 guide.
        List<?> sections = (List<?>) server.usageReports().get(0);
        assertEquals(9, sections.size());
        assertEquals(3.0, ((Map<?, ?>) sections.get(0)).get("operate_times"));
        assertEquals("1,2,3", ((Map<?, ?>) sections.get(2)).get("map_btn_order"));
        assertEquals(42.0, ((Map<?, ?>) sections.get(6)).get("mine_duration"));
        assertEquals(5, ((List<?>) ((Map<?, ?>) sections.get(7)).get("guide")).size());
        // an upload that was answered starts the counts again
        assertEquals(0, report.getOperateTimes());
        assertEquals(0, report.getMineDuration());
        assertEquals("", report.getMapBtnOrder());
    }

    @Test
    public void countsAreKeptWhenTheUploadFails() {
        register("13800000102", "secret1");
        IReportManager report = ARouter.getInstance().navigation(IReportManager.class, true);
        report.saveOperateTimes(2);

        // With the server closed, reportAll must end in onError instead of leaving the callback
        // waiting.
        server.close();
        Result<NetResultBaseModel> failed = new Result<>();
        report.reportAll(failed);
        // The failure reaches the callback with an empty message, and the saved count of 2 is left
        // as it was.
        assertEquals("", failed.failed());
        assertEquals(2, report.getOperateTimes());
    }
}
