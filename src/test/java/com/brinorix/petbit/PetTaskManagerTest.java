/*
 * Exercises the lost-pet task manager, obtained through ARouter, against the test server that
 * signIn seeds with one account and a pet named Rex. Each test publishes a task, reads back its
 * qid from the first listed task, and then drives detail, update, shut, cancel or delete calls on
 * it. The publish, json and list helpers hold the shared steps. Callbacks land in Result holders,
 * read with ok() where a call must succeed and failed() where it must be refused.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.manager.OSSManager;
import com.brinorix.petbit.pet.module.IPetManager;
import com.brinorix.petbit.task.module.IPetTaskManager;
import com.google.gson.Gson;
import com.lanlavia.smartpaw.models.TaskBasicListResponseModel;
import com.lanlavia.smartpaw.models.TaskBasicModel;
import com.lanlavia.smartpaw.models.TaskModel;
import com.lanlavia.smartpaw.models.TaskResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PetTaskManagerTest extends ApiTestBase {

    private static final String PHONE = "13800001301";
    private static final String PICTURE = "http://oss.example/found-pet/rex.jpg";
    private IPetTaskManager tasks;
    private int rex;

    /**
     * Runs before each test; the account is registered first so its token is in place and the pet
     * is added under the same phone that publishes tasks.
     */
    @Before
    public void signIn() {
        register(PHONE, "secret1");
        tasks = ARouter.getInstance().navigation(IPetTaskManager.class, true);
        rex = server.addPet(PHONE, "Rex");
    }

    @Test
    public void publishesALostPetTaskListsItAndShowsIt() {
        // Passing one OssUrl makes its remote URL the task's only album entry, which the detail
        // check below expects; wear 0 gives a task without GPS.
        TaskResponseModel published = publish(rex, "Central Park", 0, Arrays.asList(new OSSManager.OssUrl("/sdcard/rex.jpg", PICTURE)));
        assertFalse(published.hasGps);

        TaskBasicModel listed = list().get(0);
        assertEquals("Rex", listed.title);
        assertEquals("Central Park", listed.address);
        assertEquals(0, listed.status);
        assertEquals(rex, listed.pid);

        // Detail is fetched by the qid taken from the list rather than from the publish reply, so
        // the contact, album and pet link are checked as stored by the server.
        Result<TaskResponseModel> shown = new Result<>();
        tasks.getTaskInfo(listed.qid, shown);
        TaskModel task = shown.ok().data;
        assertEquals("Central Park", task.address);
        assertEquals("13900000000", task.contact);
        assertArrayEquals(new String[]{PICTURE}, task.albums);
        assertEquals("Rex", task.pet.name);
    }

    @Test
    public void updatesATaskAndKeepsItsPictures() {
        publish(rex, "Central Park", 0, Arrays.asList(new OSSManager.OssUrl("/sdcard/rex.jpg", PICTURE)));
        int qid = list().get(0).qid;

        Result<TaskResponseModel> updated = new Result<>();
        // The update passes no picture list, yet the album from publishing must survive, and the
        // update must not create a second task.
        tasks.requestUpdateTask(qid, null, account.getToken(), json(rex, "Hyde Park", 0), 1, updated);
        assertEquals("Hyde Park", updated.ok().data.address);
        assertArrayEquals(new String[]{PICTURE}, updated.value.data.albums);
        assertEquals(1, list().size());
        assertEquals("Hyde Park", list().get(0).address);
    }

    @Test
    public void aPetWearingItsTrackerCanBeFollowed() {
        // The tracker is bound to Rex first; only then does a task published with wear 1 report
        // hasGps true.
        int did = server.addDevice(PHONE, "C0:11:22:33:44:88", "1.0.0");
        Result<NetResultBaseModel> worn = new Result<>();
        ARouter.getInstance().navigation(IPetManager.class, true).bindPet(rex, did, worn);
        worn.ok();
        assertTrue(publish(rex, "Central Park", 1, null).hasGps);
    }

    @Test
    public void shutsATaskAsFoundOnce() {
        publish(rex, "Central Park", 0, null);
        int qid = list().get(0).qid;
        Result<NetResultBaseModel> found = new Result<>();
        // Shutting with 1 sets status 1; the second shut with 2 is refused and status stays 1, so
        // a task closes only once.
        tasks.shutTask(qid, 1, found);
        found.ok();
        assertEquals(1, list().get(0).status);

        Result<NetResultBaseModel> again = new Result<>();
        tasks.shutTask(qid, 2, again);
        again.failed();
        assertEquals(1, list().get(0).status);
    }

    @Test
    public void cancellingATypeClosesItsOpenTasks() {
        publish(rex, "Central Park", 0, null);
        Result<NetResultBaseModel> otherType = new Result<>();
        // Only the matching type closes the open task: TaskCancle with 2 leaves status 0,
        // TaskCancle with 1 moves it to 2.
        tasks.TaskCancle(2, otherType);
        otherType.ok();
        assertEquals(0, list().get(0).status);

        Result<NetResultBaseModel> cancelled = new Result<>();
        tasks.TaskCancle(1, cancelled);
        cancelled.ok();
        assertEquals(2, list().get(0).status);
    }

    @Test
    public void deletesATask() {
        publish(rex, "Central Park", 0, null);
        int qid = list().get(0).qid;
        Result<NetResultBaseModel> deleted = new Result<>();
        tasks.deleteTask(qid, deleted);
        deleted.ok();
        assertTrue(list().isEmpty());

        // After deletion both a detail request and a repeated delete for the same qid must fail.
        Result<TaskResponseModel> gone = new Result<>();
        tasks.getTaskInfo(qid, gone);
        gone.failed();
        Result<NetResultBaseModel> again = new Result<>();
        tasks.deleteTask(qid, again);
        again.failed();
    }

    @Test
    public void aPetHasOneOpenTaskAndOnlyItsOwnerPublishesOne() {
        publish(rex, "Central Park", 0, null);
        Result<TaskResponseModel> second = new Result<>();
        // A second open task for a pet that already has one is refused.
        tasks.requestPublishTask(null, account.getToken(), json(rex, "Hyde Park", 0), 0, second);
        second.failed();

        // Registering again switches the signed-in account, so this attempt uses a token that does
        // not own Rex; the empty list afterwards also shows tasks are listed per account.
        register("13800001302", "secret1");
        Result<TaskResponseModel> notMine = new Result<>();
        tasks.requestPublishTask(null, account.getToken(), json(rex, "Hyde Park", 0), 0, notMine);
        notMine.failed();
        assertTrue(list().isEmpty());
    }

    /**
     * Publishes with the current account's token and fails the test unless the callback succeeds;
     * pictures may be null, as most tests pass.
     */
    private TaskResponseModel publish(int pid, String address, int wear, List<OSSManager.OssUrl> pictures) {
        Result<TaskResponseModel> published = new Result<>();
        tasks.requestPublishTask(pictures, account.getToken(), json(pid, address, wear), 0, published);
        return published.ok();
    }

    /**
     * Builds the task body the manager takes as a JSON string; only pid, address and wear vary,
     * and the contact set here is what the detail test expects back.
     */
    private static String json(int pid, String address, int wear) {
        TaskModel task = new TaskModel();
        task.date = "2026-12-15";
        task.time = "09:30";
        task.address = address;
        task.contact = "13900000000";
        task.mark = "brown collar";
        task.pid = pid;
        task.lat = 40.78;
        task.lng = -73.97;
        task.wear = wear;
        return new Gson().toJson(task);
    }

    /**
     * Reads page 1 of the account's tasks; tests take get(0) as their task because each publishes
     * a single one.
     */
    private List<TaskBasicModel> list() {
        Result<TaskBasicListResponseModel> listed = new Result<>();
        tasks.getTaskList(1, listed);
        return listed.ok().quest;
    }
}
