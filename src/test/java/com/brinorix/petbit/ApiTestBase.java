/*
 * Starts a fresh ApiServer for each test, points RetrofitManger at it through a system property,
 * boots the app with AppHost and takes the account manager from ARouter, so subclasses drive the
 * real managers over HTTP. Tests sign in with register or signIn. They poll for asynchronous
 * results with waitUntil, which advances the app in short steps and fails the test after 20 s.
 * Teardown first drains in-flight calls and queued callbacks with settle, and only then clears the
 * property and closes the server, so nothing leaks into the next test.
 */
package com.brinorix.petbit;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.http.RetrofitManger;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbitclub.AppHost;
import com.lanlavia.smartpaw.models.LoginResponseModel;
import com.lanlavia.smartpaw.models.net.NetResultBaseModel;
import com.lanlavia.smartpaw.res.Resource;

import io.flutter.embedding.android.FlutterActivity;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

import org.junit.After;
import org.junit.Before;

import standin.ApiServer;

/** The app started against the stand-in API server; managers are reached through ARouter as the screens reach them. */
public abstract class ApiTestBase {
    /**
     * One server per test; its port can differ from the port the app's older code kept, which the
     * setup below handles.
     */
    protected ApiServer server;
    protected FlutterActivity activity;
    protected IUserAccountManager account;

    @Before
    public void startAppAndServer() throws IOException {
        server = ApiServer.start();
        // Set before AppHost.start so that the app already has this URL in place when it starts.
        System.setProperty(RetrofitManger.SERVER_URL_PROPERTY, server.url());
        activity = AppHost.start();
        account = ARouter.getInstance().navigation(IUserAccountManager.class, true);
        // The older screens post with xutils to Resource.SERVER_BASE_URL, which keeps the first test's server port.
        int port = Uri.parse(Resource.SERVER_BASE_URL).getPort();
        // When the ports match, the one listener already serves both clients; otherwise the server
        // opens a second listener on the old port.
        if (port != Uri.parse(server.url()).getPort()) {
            server.alsoListenOn(port);
        }
    }

    @After
    public void stopServer() throws ReflectiveOperationException {
        // Calls still in flight answer, and their callbacks run, in this test, not in the next one's looper.
        settle();
        // Cleared only after settle, so calls still in flight finish against this test's server.
        System.clearProperty(RetrofitManger.SERVER_URL_PROPERTY);
        server.close();
    }

    /** Lets every API call in flight answer and its callback run. */
    protected static void settle() throws ReflectiveOperationException {
        // Reads the private field by name; if it is renamed, getDeclaredField throws
        // NoSuchFieldException and teardown fails.
        Field client = RetrofitManger.class.getDeclaredField("mClient");
        client.setAccessible(true);
        Dispatcher calls = ((OkHttpClient) client.get(RetrofitManger.getInstance())).dispatcher();
        // Both checks are needed: a call can have answered while its callback still waits on the
        // main looper.
        waitUntil(() -> calls.runningCallsCount() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }

    /** Runs the main looper until the condition holds (at most 20 s). */
    protected static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before each step, so one that already holds returns without
        // idling; it may be evaluated many times and should only read state.
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            AppHost.idle(20);
        }
        // Evaluated once more so that a timeout fails here with an assertion, instead of returning
        // to a caller that would read unset state.
        assertTrue(condition.getAsBoolean());
    }

    /** Registers the phone number with the code the server sends to it; the app is then signed in. */
    protected LoginResponseModel register(String phone, String password) {
        Result<NetResultBaseModel> sent = new Result<>();
        account.sendCode(phone, "86", 1, sent);
        sent.ok();
        Result<LoginResponseModel> registered = new Result<>();
        // server.smsCode reads the code the server issued for this phone, so the sendCode above
        // must have succeeded first.
        account.registerAccount(phone, password, "skey-" + phone, server.smsCode(phone), registered);
        return registered.ok();
    }

    /** Signs the registered phone number in again. */
    protected LoginResponseModel signIn(String phone, String password) {
        Result<LoginResponseModel> signedIn = new Result<>();
        // Uses the same "skey-" + phone value that register sent.
        account.login(phone, password, "skey-" + phone, signedIn);
        return signedIn.ok();
    }
}
