// The start of README (no test): brings the app up in its host, Robolectric, as a phone would (the
// Application, then the launcher MainActivity) and plays the host's part from a script file, one
// command a line (README's table says what each does). A screen that the app opens becomes the current
// one; what the app shows or hands back (replies, calls to Dart, screens, results, toasts, dialogs) is
// printed as it happens.
package com.brinorix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.media.MediaFormat;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.Parcelable;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.android.arouter.launcher.ARouter;
import com.brinorix.petbit.user.module.IUserAccountManager;
import com.brinorix.petbitclub.MainActivity;
import com.brinorix.standin.DebugServer;
import com.github.lzyzsd.jsbridge.BridgeWebView;
import com.brinorix.standin.PetbitTag;
import com.brinorix.standin.StartedServices;
import com.brinorix.standin.WeChatApp;
import com.brinorix.standin.WeiboApp;

import com.lanlavia.smartpaw.listeners.CallBack;
import com.lanlavia.smartpaw.models.LoginResponseModel;

import com.google.gson.Gson;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.dart.DartExecutor;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.Consumer;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class Start {
    public static void main(String[] args) {
        System.setProperty("start.script", args[0]);
        // Real pixels in screenshots where Robolectric ships native graphics (x86_64).
        if (System.getProperty("os.arch").matches("amd64|x86_64")) System.setProperty("robolectric.graphicsMode", "NATIVE");
        Result result = new JUnitCore().run(Start.class);
        result.getFailures().forEach(f -> System.out.println("failed: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** An open screen: its controller, the screen that opened it and the intent it was opened with. */
    private static final class Screen {
        final ActivityController<? extends Activity> controller;
        final Activity opener;
        final Intent intent;
        int seen; // calls to Dart printed so far
        boolean stopped; // another screen is over it

        Screen(ActivityController<? extends Activity> controller, Activity opener, Intent intent) {
            this.controller = controller;
            this.opener = opener;
            this.intent = intent;
        }
    }

    private static StartedServices services;
    private standin.ApiServer api;
    private String signedInPhone; // the phone number of the last sign-in
    private final List<Screen> screens = new ArrayList<>();
    private final Map<DartExecutor.Reply, String> pending = new HashMap<>();
    private Activity outsideOpener; // the screen that asked an app of outside for a result
    private Intent outside;
    private final Map<String, Object> dartAnswers = new HashMap<>();
    private WebView page; // the JS-bridge web view the script plays the page of
    private String pageSeen;
    private final Map<WebView, String> webViews = new HashMap<>(); // the platform views' web views, and the page each loaded last
    private DebugServer debug;
    private int debugSeen;
    private int toasts;
    private int broadcasts;
    private Dialog dialog;

    @Test
    public void run() throws Exception {
        // The servers, the calendar and the apps that can't be had, on this machine.
        standin.OssServer.start(RuntimeEnvironment.getApplication());
        standin.AmapSearchServer search = standin.AmapSearchServer.start();
        Robolectric.setupContentProvider(standin.MediaStoreProvider.class, MediaStore.AUTHORITY);
        Robolectric.setupContentProvider(standin.CalendarProvider.class, "com.android.calendar");
        WeiboApp.install(RuntimeEnvironment.getApplication());
        services = new StartedServices(RuntimeEnvironment.getApplication());
        // Bluetooth here, and GPS on the next line, are switched on from the start and stay on,
        // unlike a phone, where the user may have turned either off and the app would see it
        // disabled.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // the phone's H.264 encoder (the camera records with it), with buffers of one 640x480 frame
        ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, new ShadowMediaCodec.CodecConfig(640 * 480 * 3 / 2, 640 * 480 * 3 / 2, (in, out) -> out.put(in)));
        // the app's own HTTP API, and the app's server setting pointed at it
        api = standin.ApiServer.start();
        System.setProperty(com.brinorix.petbit.http.RetrofitManger.SERVER_URL_PROPERTY, api.url());
        open(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class), null);
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName() + ", " + current().getClass().getName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] p = line.split(" ", 3);
            try {
                switch (p[0]) {
                    case "call": {
                        DartExecutor.Reply reply = dart().callJava(p[1], p[2].split(" ", 2)[0],
                                p[2].contains(" ") ? fromJson(p[2].split(" ", 2)[1]) : null);
                        pending.put(reply, p[1] + " " + p[2].split(" ", 2)[0]);
                        int open = screens.size();
                        Intent asked = outside;
                        for (int i = 0; i < 200 && !reply.isDone() && screens.size() == open && outside == asked; i++) idle(50);
                        break;
                    }
                    case "platformview": {
                        String[] v = p[2].split(" ", 2);
                        FlutterActivity host = (FlutterActivity) screens.get(flutterScreen()).controller.get();
                        View made = host.getFlutterEngine().getPlatformViewsController().createView(host, p[1], Integer.parseInt(v[0]), v.length > 1 ? fromJson(v[1]) : null).getView();
                        if (made instanceof WebView) { // the host loads its pages: each loadUrl plays the page's load (its title is its URL)
                            shadowOf((WebView) made).performSuccessfulPageLoadClientCallbacks();
                            webViews.put((WebView) made, null);
                        }
                        break;
                    }
                    case "album": { // the phone's album gets a grey 320x240 picture of that file name (.jpg, .png or .gif)
                        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), p[1]);
                        picture.getParentFile().mkdirs();
                        String format = p[1].substring(p[1].lastIndexOf('.') + 1).toLowerCase();
                        BufferedImage grey = new BufferedImage(320, 240, BufferedImage.TYPE_INT_RGB);
                        for (int x = 0; x < 320; x++) for (int y = 0; y < 240; y++) grey.setRGB(x, y, 0x808080);
                        ImageIO.write(grey, format, picture);
                        ContentValues row = new ContentValues();
                        row.put(MediaStore.MediaColumns.DATA, picture.getAbsolutePath());
                        row.put(MediaStore.MediaColumns.MIME_TYPE, "image/" + format.replace("jpg", "jpeg"));
                        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
                        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
                        System.out.println("album: " + picture);
                        break;
                    }
                    case "camera": // the camera hands the screen previewing it a grey 640x480 frame (NV21)
                        byte[] frame = new byte[640 * 480 * 3 / 2];
                        Arrays.fill(frame, (byte) 128);
                        ((Camera.PreviewCallback) current()).onPreviewFrame(frame, null);
                        break;
                    case "location": {
                        Location fix = new Location(LocationManager.GPS_PROVIDER);
                        fix.setLatitude(Double.parseDouble(p[1]));
                        fix.setLongitude(Double.parseDouble(p[2]));
                        // Every fix reports an accuracy of 5 metres and the current time, unlike
                        // real GPS fixes, whose accuracy and timing vary from one to the next.
                        fix.setAccuracy(5);
                        fix.setTime(System.currentTimeMillis());
                        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
                        shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).simulateLocation(fix);
                        break;
                    }
                    case "place": {
                        JSONObject poi = new JSONObject(line.substring(6));
                        search.add(new standin.AmapSearchServer.Poi("P" + System.nanoTime(), poi.getString("name"), poi.optString("address"),
                                poi.getString("city"), poi.getDouble("latitude"), poi.getDouble("longitude")));
                        break;
                    }
                    case "dart":
                        dartAnswers.put(p[1], p.length > 2 ? fromJson(p[2]) : null);
                        break;
                    case "bridge": {
                        page = bridgeView(current().getWindow().getDecorView());
                        JSONObject message = new JSONObject().put("handlerName", p[1]).put("callbackId", "cb_" + System.nanoTime())
                                .put("data", p.length > 2 ? new JSONArray("[" + p[2] + "]").get(0) : null);
                        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "yy://message/" + Uri.encode(message.toString()));
                        break;
                    }
                    case "filechooser":
                        page = bridgeView(current().getWindow().getDecorView());
                        shadowOf(page).getWebChromeClient().onShowFileChooser(page,
                                files -> System.out.println("page gets files: " + Arrays.toString(files)), fileInput(p.length > 1));
                        break;
                    case "view":
                        screens.get(0).controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])));
                        break;
                    case "start": {
                        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(p[1]));
                        if (p.length > 2) intent.putExtras(bundle(new JSONObject(p[2])));
                        open(intent, null);
                        break;
                    }
                    case "tap":
                        tap(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0);
                        break;
                    case "hold": // a long press on the n-th view with that id
                        find(p[1], p.length > 2 ? Integer.parseInt(p[2]) : 0).performLongClick();
                        break;
                    case "type":
                        ((TextView) find(p[1], 0)).setText(p.length > 2 ? p[2] : "");
                        break;
                    case "drag": { // a finger put on the view's middle, moved by dx, dy pixels, and lifted
                        String[] d = line.split(" +");
                        press(find(d[1], d.length > 4 ? Integer.parseInt(d[4]) : 0), Float.parseFloat(d[2]), Float.parseFloat(d[3]));
                        break;
                    }
                    case "back":
                        // Back reaches the screen by a direct call to onBackPressed, unlike
                        // Android, where the key first passes through dispatchKeyEvent and
                        // onKeyDown, so a screen that handles back in those methods does not see
                        // it here.
                        current().onBackPressed();
                        break;
                    case "answer": {
                        Intent data = new Intent();
                        if (p.length > 2) data.putExtras(bundle(new JSONObject(p[2])));
                        Intent asked = outside;
                        if (asked == null) throw new IllegalArgumentException("no app of outside waits to answer");
                        outside = null;
                        shadowOf(outsideOpener).receiveResult(asked, p[1].equals("ok") ? Activity.RESULT_OK
                                : p[1].equals("cancel") ? Activity.RESULT_CANCELED : Integer.parseInt(p[1]), data);
                        break;
                    }
                    case "signin": {
                        // a new phone number is registered first, with the code the server sends it by SMS
                        signedInPhone = p[1];
                        IUserAccountManager account = ARouter.getInstance().navigation(IUserAccountManager.class, true);
                        AtomicBoolean done = new AtomicBoolean();
                        CallBack<LoginResponseModel> signedIn = printed("signed in", r -> done.set(true), done);
                        if (api.account(p[1]) != null) account.login(p[1], p[2], "skey-" + p[1], signedIn);
                        else account.sendCode(p[1], "86", 1, printed("code sent", r -> account.registerAccount(p[1], p[2], "skey-" + p[1], api.smsCode(p[1]), signedIn), done));
                        for (int i = 0; i < 200 && !done.get(); i++) idle(50);
                        break;
                    }
                    case "wechat":
                        WeChatApp.answerSignIn(RuntimeEnvironment.getApplication(), Integer.parseInt(p[1]), p.length > 2 ? p[2] : null);
                        break;
                    case "walk": // the tracker of the signed-in user's pet of that name uploads a walk of that many metres, now or at [-days] [hh:mm]
                    case "bowl": { // the bowl of the signed-in user's pet of that name serves a meal of that many grams, now or at [-days] [hh:mm]
                        String[] t = line.split(" +");
                        long at = at(t, 3).getTimeInMillis();
                        for (Map<String, Object> pet : api.pets(signedInPhone)) {
                            if (pet.get("name").equals(t[1])) {
                                int pid = ((Number) pet.get("pid")).intValue(), amount = Integer.parseInt(t[2]);
                                if (t[0].equals("bowl")) api.addFeeding(pid, at, amount);
                                else api.addActivity(pid, at, amount * 2, amount, amount / 50, amount / 20.0);
                            }
                        }
                        break;
                    }
                    case "tracker": { // the tracker of the signed-in user's pet of that name reports it there (Baidu coordinates), now or at [-days] [hh:mm]
                        String[] t = line.split(" +");
                        double lat = Double.parseDouble(t[2]), lng = Double.parseDouble(t[3]);
                        Calendar at = at(t, 4);
                        for (Map<String, Object> pet : api.pets(signedInPhone)) {
                            if (pet.get("name").equals(t[1])) {
                                int pid = ((Number) pet.get("pid")).intValue();
                                api.setPetLocation(pid, lat, lng);
                                api.addTrackPoint(pid, at.getTimeInMillis() / 1000, lat, lng);
                            }
                        }
                        break;
                    }
                    case "weather": { // the weather service's today in that city
                        String[] w = line.split(" +");
                        Map<String, Object> today = new HashMap<>();
                        today.put("weather", w[2]);
                        today.put("templow", Integer.parseInt(w[3]));
                        today.put("temphigh", Integer.parseInt(w[4]));
                        api.setWeather(w[1], today);
                        break;
                    }
                    case "tag":
                        new PetbitTag(p[1], "V1.0.3").setCharging(p.length > 2 && p[2].equals("charging"));
                        break;
                    case "debugserver": // started, or a line sent to the app
                        if (debug == null) debug = new DebugServer();
                        else debug.send(line.substring(12));
                        break;
                    case "grant":
                        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(line.substring(6).trim().split(" +"));
                        break;
                    case "wait": // in steps, so the app's own threads get the same time
                        for (long t = Long.parseLong(p[1]); t > 0; t -= 50) idle(Math.min(t, 50));
                        break;
                    case "screenshot": {
                        View root = current().getWindow().getDecorView();
                        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
                        root.draw(new Canvas(bitmap));
                        try (FileOutputStream out = new FileOutputStream(p[1])) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                        }
                        System.out.println("saved " + p[1]);
                        break;
                    }
                    default:
                        System.out.println("unknown command " + p[0]);
                }
            } catch (ClassNotFoundException | IllegalArgumentException e) {
                System.out.println("script error: " + e); // no such screen or view: the script goes on
            }
            idle(0);
        }
        for (String call : pending.values()) System.out.println("no reply to " + call);
    }

    /** A manager's callback that prints the outcome; on success it goes on with {@code then}. */
    private static <T> CallBack<T> printed(String what, Consumer<T> then, AtomicBoolean done) {
        return new CallBack<T>() {
            @Override
            public void onSuccess(T response) {
                System.out.println(what);
                then.accept(response);
            }

            @Override
            public void onError(String message) {
                System.out.println(what + " failed: " + message);
                done.set(true);
            }
        };
    }

    private Activity current() {
        return screens.get(screens.size() - 1).controller.get();
    }

    /** The engine of the newest Flutter screen. */
    private DartExecutor dart() {
        return ((FlutterActivity) screens.get(flutterScreen()).controller.get()).getFlutterEngine().getDartExecutor();
    }

    private int flutterScreen() {
        int i = screens.size() - 1;
        while (!(screens.get(i).controller.get() instanceof FlutterActivity)) i--;
        return i;
    }

    /** Opens a screen of the app (it becomes the current one); an app of outside is only printed. */
    private void open(Intent intent, Activity opener) throws Exception {
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
        if (info == null || !info.activityInfo.packageName.equals(RuntimeEnvironment.getApplication().getPackageName())) {
            // An intent that resolves to another package, or to none, starts nothing here, unlike
            // Android, which would launch that app or fail to find one; the intent and its opener
            // are kept so that a later answer line can hand the result back.
            System.out.println("outside screen: " + intent + " " + extras(intent.getExtras()));
            outsideOpener = opener;
            outside = intent;
            return;
        }
        Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        Screen below = screens.isEmpty() ? null : screens.get(screens.size() - 1);
        Screen screen = new Screen(Robolectric.buildActivity(type, intent), opener, intent);
        if (below != null && !below.stopped) below.controller.pause();
        screens.add(screen);
        screen.controller.setup();
        if (below != null && !below.stopped) below.controller.stop();
        if (below != null) below.stopped = true;
        if (screen.controller.get() instanceof FlutterActivity) {
            // Dart answers Java's calls with what the script gave for the method, else as not implemented
            ((FlutterActivity) screen.controller.get()).getFlutterEngine().getDartExecutor().setDartSide((channel, call, result) -> {
                if (dartAnswers.containsKey(call.method)) result.success(dartAnswers.get(call.method));
                else result.notImplemented();
            });
        }
        System.out.println("screen: " + type.getName() + " " + extras(intent.getExtras()));
    }

    /** Prints what happened: new and closed screens and their results, replies, calls to Dart, broadcasts, toasts, dialogs. */
    private void report() throws Exception {
        while (screensChanged()) shadowOf(Looper.getMainLooper()).idle();
        for (Iterator<Map.Entry<DartExecutor.Reply, String>> i = pending.entrySet().iterator(); i.hasNext(); ) {
            Map.Entry<DartExecutor.Reply, String> e = i.next();
            if (!e.getKey().isDone()) continue;
            System.out.println("reply (" + e.getValue() + "): " + e.getKey());
            i.remove();
        }
        for (Screen screen : screens) {
            if (!(screen.controller.get() instanceof FlutterActivity)) continue;
            List<DartExecutor.Sent> sent = ((FlutterActivity) screen.controller.get()).getFlutterEngine().getDartExecutor().sentToDart;
            for (; screen.seen < sent.size(); screen.seen++) System.out.println("to dart: " + sent.get(screen.seen));
        }
        String js = page == null ? null : shadowOf(page).getLastEvaluatedJavascript();
        if (js != null && !js.equals(pageSeen) && js.startsWith("WebViewJavascriptBridge._handleMessageFromNative")) System.out.println("to page: " + js);
        pageSeen = js;
        for (Map.Entry<WebView, String> w : webViews.entrySet()) { // a new page loaded: a step of the view's history
            String url = shadowOf(w.getKey()).getLastLoadedUrl();
            if (url != null && !url.equals(w.getValue())) shadowOf(w.getKey()).pushEntryToHistory(url);
            w.setValue(url);
        }
        for (; debug != null && debugSeen < debug.lines.size(); debugSeen++) System.out.println("debug server got: " + debug.lines.get(debugSeen));
        List<Intent> sentOut = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        for (; broadcasts < sentOut.size(); broadcasts++) {
            System.out.println("broadcast: " + sentOut.get(broadcasts).getAction() + " " + extras(sentOut.get(broadcasts).getExtras()));
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toasts < shown.size(); toasts++) System.out.println("toast: " + ReflectionHelpers.getField(shadowOf(shown.get(toasts)), "text"));
        Dialog latest = ShadowDialog.getLatestDialog();
        if (latest != null && latest != dialog && latest.isShowing()) {
            dialog = latest;
            List<String> texts = new ArrayList<>();
            texts(latest.getWindow().getDecorView(), texts);
            System.out.println("dialog: " + texts);
        }
    }

    /** Opens the screens the app started, closes those that finished (handing their result back). */
    private boolean screensChanged() throws Exception {
        boolean closed = false;
        List<Intent> started = new ArrayList<>();
        for (Intent intent; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) started.add(intent);
        Collections.reverse(started);
        for (Intent intent : started) open(intent, current());
        for (int i = screens.size() - 1; i > 0; i--) {
            Screen screen = screens.get(i);
            Activity activity = screen.controller.get();
            if (!activity.isFinishing()) continue;
            int code = shadowOf(activity).getResultCode();
            Intent data = shadowOf(activity).getResultIntent();
            System.out.println("closed " + activity.getClass().getName() + ", result " + code + " " + extras(data == null ? null : data.getExtras()));
            screens.remove(i);
            closed = true;
            if (!screen.stopped) screen.controller.pause();
            if (screen.opener != null && !screen.opener.isDestroyed()) {
                try {
                    shadowOf(screen.opener).receiveResult(screen.intent, code, data);
                } catch (RuntimeException notForResult) {
                    // opened with startActivity: nobody waits for the result
                }
            }
            Screen below = screens.get(i - 1);
            if (i == screens.size() && below.stopped && !below.controller.get().isFinishing()) {
                below.controller.restart().resume(); // the screen below comes back
                below.stopped = false;
            }
            if (!screen.stopped) screen.controller.stop();
            screen.controller.destroy();
        }
        return closed || !started.isEmpty();
    }

    private static BridgeWebView bridgeView(View view) {
        if (view instanceof BridgeWebView) return (BridgeWebView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            BridgeWebView found = bridgeView(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The page's file input: images, several at once, or one taken at once with "capture". */
    private static WebChromeClient.FileChooserParams fileInput(boolean capture) {
        return new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return capture ? MODE_OPEN : MODE_OPEN_MULTIPLE; }

            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }

            @Override public boolean isCaptureEnabled() { return capture; }

            @Override public CharSequence getTitle() { return null; }

            @Override public String getFilenameHint() { return null; }

            // createIntent gives null here, unlike Android's FileChooserParams, which builds an
            // intent that starts a picker for the accepted types, so a page client that launches
            // that intent gets null.
            @Override public Intent createIntent() { return null; }
        };
    }

    private static void texts(View view, List<String> into) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) into.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), into);
        }
    }

    /** Now, or the time that a script line's words from t[i] on give: -days (before today), then hh:mm. */
    private static Calendar at(String[] t, int i) {
        Calendar at = Calendar.getInstance();
        for (; i < t.length; i++) {
            String[] hm = t[i].split(":");
            if (hm.length == 1) {
                at.add(Calendar.DAY_OF_MONTH, Integer.parseInt(t[i]));
            } else {
                at.set(Calendar.HOUR_OF_DAY, Integer.parseInt(hm[0]));
                at.set(Calendar.MINUTE, Integer.parseInt(hm[1]));
            }
        }
        return at;
    }

    /** A finger put on the view's middle, moved by dx, dy pixels, and lifted. */
    private static void press(View view, float dx, float dy) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View root = view.getRootView();
        long down = SystemClock.uptimeMillis();
        for (int step = 0; step <= 11; step++) {
            float f = Math.min(step, 10) / 10f;
            int action = step == 0 ? MotionEvent.ACTION_DOWN : step == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent event = MotionEvent.obtain(down, down + step * 20, action,
                    x + f * dx, y + f * dy, 0);
            root.dispatchTouchEvent(event);
            event.recycle();
            shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.MILLISECONDS);
        }
    }

    /** A tap on the n-th view with that id (on the dialog shown, else the screen); on a list, its n-th row. */
    private void tap(String idName, int n) {
        View view = find(idName, n);
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            View row = list.getChildAt(n - list.getFirstVisiblePosition());
            if (n >= list.getCount()) throw new IllegalArgumentException("no row " + n + " in " + idName);
            if (list.getOnItemClickListener() == null && row != null) row.performClick(); // a row that takes its own taps
            else list.performItemClick(row, n, list.getItemIdAtPosition(n));
        } else if (view instanceof RecyclerView) {
            RecyclerView.ViewHolder row = ((RecyclerView) view).findViewHolderForAdapterPosition(n);
            if (row == null) throw new IllegalArgumentException("no row " + n + " in " + idName);
            press(row.itemView, 0, 0); // the list's touch listeners see the tap too
        } else {
            view.performClick();
        }
    }

    private View find(String idName, int n) {
        boolean number = idName.matches("\\d+"); // a library's view that has no named id, e.g. a swipe menu's buttons 0, 1, ...
        int id = number ? Integer.parseInt(idName) : current().getResources().getIdentifier(idName, "id", current().getPackageName());
        if (id == 0 && !number) id = current().getResources().getIdentifier(idName, "id", "android");
        if (id == 0 && !number) throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getName());
        List<View> found = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) views(dialog.getWindow().getDecorView(), id, found);
        if (found.isEmpty()) views(current().getWindow().getDecorView(), id, found);
        if (found.isEmpty()) throw new IllegalArgumentException("no view " + idName + " on " + current().getClass().getName());
        List<View> shown = new ArrayList<>(); // a list's rows hold views that their kind of row hides
        for (View view : found) if (view.isShown()) shown.add(view);
        if (!shown.isEmpty()) found = shown;
        int i = found.get(0) instanceof AdapterView || found.get(0) instanceof RecyclerView ? 0 : n;
        if (i >= found.size()) throw new IllegalArgumentException("no view " + idName + " " + n + " on " + current().getClass().getName());
        return found.get(i);
    }

    private static void views(View view, int id, List<View> into) {
        if (view.getId() == id) into.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) views(((ViewGroup) view).getChildAt(i), id, into);
        }
    }

    private void idle(long millis) throws Exception {
        services.run();
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
        report();
    }

    /**
     * Extras from JSON: numbers as int (long when larger, double with a point), true/false as boolean, an object
     * with "@class" as that Parcelable (its fields from the object), a list of such objects or of strings as a list.
     */
    private static Bundle bundle(JSONObject json) throws Exception {
        Bundle bundle = new Bundle();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object value = json.get(key);
            if (value instanceof Integer) bundle.putInt(key, (Integer) value);
            else if (value instanceof Long) bundle.putLong(key, (Long) value);
            else if (value instanceof Number) bundle.putDouble(key, ((Number) value).doubleValue());
            else if (value instanceof Boolean) bundle.putBoolean(key, (Boolean) value);
            else if (value instanceof JSONObject) bundle.putParcelable(key, parcelable((JSONObject) value));
            else if (value instanceof JSONArray) {
                ArrayList<Parcelable> objects = new ArrayList<>();
                ArrayList<String> strings = new ArrayList<>();
                for (int i = 0; i < ((JSONArray) value).length(); i++) {
                    Object item = ((JSONArray) value).get(i);
                    if (item instanceof JSONObject) objects.add(parcelable((JSONObject) item));
                    else strings.add(String.valueOf(item));
                }
                if (strings.isEmpty()) bundle.putParcelableArrayList(key, objects);
                else bundle.putStringArrayList(key, strings);
            } else bundle.putString(key, String.valueOf(value));
        }
        return bundle;
    }

    private static Parcelable parcelable(JSONObject object) throws Exception {
        return (Parcelable) new Gson().fromJson(object.toString(), Class.forName(object.getString("@class")));
    }

    private static String extras(Bundle bundle) {
        Map<String, Object> map = new TreeMap<>();
        if (bundle != null) for (String key : bundle.keySet()) map.put(key, bundle.get(key));
        return map.toString();
    }

    /** Dart's arguments; a string "@<file>" is that file's bytes (as Dart sends a Uint8List). */
    private static Object fromJson(String json) throws Exception {
        return plain(new JSONArray("[" + json + "]").get(0));
    }

    private static Object plain(Object value) throws Exception {
        if (value instanceof JSONObject) {
            Map<String, Object> map = new HashMap<>();
            JSONObject object = (JSONObject) value;
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(object.get(key)));
            }
            return map;
        }
        if (value instanceof JSONArray) {
            List<Object> list = new ArrayList<>();
            for (int i = 0; i < ((JSONArray) value).length(); i++) list.add(plain(((JSONArray) value).get(i)));
            return list;
        }
        if (value instanceof String && ((String) value).startsWith("@")) return Files.readAllBytes(Paths.get(((String) value).substring(1)));
        return value == JSONObject.NULL ? null : value;
    }
}
