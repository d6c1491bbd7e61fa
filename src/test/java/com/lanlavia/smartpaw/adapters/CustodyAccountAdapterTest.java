/*
 * Adds KEEPER as custodian of MAIN's devices through IMultiCustodyManager and renders the
 * adapter's first row to read the account and its status, before and after KEEPER accepts.
 * answer() turns each callback call into a blocking one. The steps run in a fixed order: MAIN adds
 * and lists, KEEPER logs in to accept MAIN's uid, and MAIN logs in again before listing.
 */
package com.lanlavia.smartpaw.adapters;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.ApiTestBase;
import com.brinorix.petbit.multicustody.IMultiCustodyManager;
import com.lanlavia.smartpaw.R;
import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.MultiAccountMode;
import com.lanlavia.smartpaw.models.MultiCustodyListResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The accounts that share the user's devices, as the custody list's rows show them. */
@RunWith(RobolectricTestRunner.class)
public class CustodyAccountAdapterTest extends ApiTestBase {
    private static final String MAIN = "13800001904";
    private static final String KEEPER = "13800001905";

    /**
     * One AtomicReference holds either the response or the error message, and the method returns
     * once it is non-null. An error's String is cast to T unchecked, so the caller's assignment
     * fails instead of returning. A callback that never fires, or passes null, never ends the
     * wait.
     */
    private static <T> T answer(Consumer<CallBack<T>> call) {
        AtomicReference<Object> answer = new AtomicReference<>();
        call.accept(new CallBack<T>() {
            @Override
            public void onSuccess(T response) {
                answer.set(response);
            }

            @Override
            public void onError(String message) {
                answer.set(message);
            }
        });
        waitUntil(() -> answer.get() != null);
        @SuppressWarnings("unchecked")
        T ok = (T) answer.get();
        return ok;
    }

    private static String status(List<MultiAccountMode> accounts) {
        CustodyAccountAdapter adapter = new CustodyAccountAdapter(RuntimeEnvironment.getApplication(), accounts);
        // The first row is inflated fresh with no parent, so only the first account is examined.
        // The result is "account status".
        View row = adapter.getView(0, null, null);
        return ((TextView) row.findViewById(R.id.account)).getText() + " " + ((TextView) row.findViewById(R.id.status)).getText();
    }

    @Test
    public void anAddedAccountWaitsUntilItAccepts() {
        register(KEEPER, "secret2");
        // MAIN registers last, so the add and list calls run as MAIN. Its uid is kept for KEEPER's
        // answer.
        int main = register(MAIN, "secret1").data.user.uid;
        IMultiCustodyManager custody = ARouter.getInstance().navigation(IMultiCustodyManager.class, true);
        NetResultBaseModel added = answer(c -> custody.addCustodyAccount(KEEPER, c));
        assertEquals("0", added.ret);
        MultiCustodyListResponseModel mine = answer(custody::listCustodyAccount);
        // Right after the add, the status shows the waiting label.
        assertEquals(KEEPER + " 待确认", status(mine.data));

        LoginResponseModel keeper = answer(c -> account.login(KEEPER, "secret2", "skey-" + KEEPER, c));
        // KEEPER answers MAIN's uid with 1, which the next listing shows as accepted.
        NetResultBaseModel accepted = answer(c -> custody.answerMainAccount(main, 1, c));
        assertEquals("0", accepted.ret);
        LoginResponseModel back = answer(c -> account.login(MAIN, "secret1", "skey-" + MAIN, c));
        mine = answer(custody::listCustodyAccount);
        assertEquals(KEEPER + " 已接受", status(mine.data));
    }
}
