/*
 * Tests custody links between two registered accounts, a main account and a keeper, through
 * IMultiCustodyManager from ARouter. Every test starts with the main account adding the keeper by
 * phone number. Each side works only while it is signed in, switching by login, and sees the link
 * from its own end: custodyAccounts as the main account, mainAccounts as the keeper. As the tests
 * show, status 0 marks a pending link and 1 an accepted one. Refusing, or unbinding from either
 * side, removes the link for both.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.multicustody.IMultiCustodyManager;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.MultiAccountMode;
import com.lanlavia.smartpaw.models.MultiCustodyListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MultiCustodyManagerTest extends ApiTestBase {

    private static final String MAIN = "13800000701";
    private static final String KEEPER = "13800000702";

    private IMultiCustodyManager custody;
    private int main;
    private int keeper;

    /** The main account adds the keeper as its custody account; the keeper is signed in afterwards. */
    @Before
    public void mainAddsKeeper() {
        // The keeper registers first, so the main account, registered last, is signed in when the
        // link is added.
        keeper = register(KEEPER, "secret2").data.user.uid;
        main = register(MAIN, "secret1").data.user.uid;
        custody = ARouter.getInstance().navigation(IMultiCustodyManager.class, true);
        done(c -> custody.addCustodyAccount(KEEPER, c));
    }

    /**
     * Lets done accept any manager call that answers with a NetResultBaseModel.
     */
    private interface Call {
        void run(Result<NetResultBaseModel> callBack);
    }

    private static void done(Call call) {
        // Runs the call and requires its success through ok().
        Result<NetResultBaseModel> result = new Result<>();
        call.run(result);
        result.ok();
    }

    private LoginResponseModel login(String phone, String password) {
        Result<LoginResponseModel> result = new Result<>();
        account.login(phone, password, "skey-" + phone, result);
        return result.ok();
    }

    private List<MultiAccountMode> custodyAccounts() {
        Result<MultiCustodyListResponseModel> listed = new Result<>();
        custody.listCustodyAccount(listed);
        return listed.ok().data;
    }

    private List<MultiAccountMode> mainAccounts() {
        Result<MultiCustodyListResponseModel> listed = new Result<>();
        custody.listMainAccount(listed);
        return listed.ok().data;
    }

    @Test
    public void anAddedCustodyAccountIsListedAcceptedAndUnbound() {
        List<MultiAccountMode> added = custodyAccounts();
        assertEquals(1, added.size());
        assertEquals(KEEPER, added.get(0).account);
        // The new link is pending until the keeper answers.
        assertEquals(0, added.get(0).status);

        // The keeper's login shows one new-guardian badge for the pending link.
        assertEquals(1, login(KEEPER, "secret2").data.news.new_guardian_badge);
        List<MultiAccountMode> mains = mainAccounts();
        assertEquals(main, mains.get(0).uid);
        // Answering with 1 accepts; the refusal test answers 0.
        done(c -> custody.answerMainAccount(main, 1, c));
        assertEquals(1, mainAccounts().get(0).status);

        // The main account gets an answer badge once the keeper has replied.
        assertEquals(1, login(MAIN, "secret1").data.news.new_guardian_answer_badge);
        assertEquals(1, custodyAccounts().get(0).status);
        // The main account unbinds by the keeper's uid, which empties both lists.
        done(c -> custody.unbindCustodyAccount(keeper, c));
        assertTrue(custodyAccounts().isEmpty());
        login(KEEPER, "secret2");
        assertTrue(mainAccounts().isEmpty());
    }

    @Test
    public void aRefusedMainAccountIsGoneOnBothSides() {
        login(KEEPER, "secret2");
        done(c -> custody.answerMainAccount(main, 0, c));
        assertTrue(mainAccounts().isEmpty());
        login(MAIN, "secret1");
        assertTrue(custodyAccounts().isEmpty());
    }

    @Test
    public void theKeeperLeavesAMainAccount() {
        login(KEEPER, "secret2");
        done(c -> custody.answerMainAccount(main, 1, c));
        // The keeper accepts and then leaves, by the main account's uid.
        done(c -> custody.unbindMainAccount(main, c));
        assertTrue(mainAccounts().isEmpty());
        login(MAIN, "secret1");
        assertTrue(custodyAccounts().isEmpty());
    }

    @Test
    public void aReadMessageClearsTheBadge() {
        login(KEEPER, "secret2");
        // The first unread custody message the server holds for the keeper; reading it clears the
        // badge, as the next login shows.
        String message = server.unreadCustodyMessages(KEEPER).get(0);
        done(c -> custody.readMsg(message, c));
        assertEquals(0, login(KEEPER, "secret2").data.news.new_guardian_badge);
    }
}
