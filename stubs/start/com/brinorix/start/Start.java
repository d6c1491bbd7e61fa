// The start of README (no test): brings the app up in its host, Robolectric, as a phone would (the
// Application, then the launcher MainActivity) and plays the host's part from a script file, one
// command a line:
//   call <channel> <method> [json]   a call from Dart; prints Java's reply and each call Java makes back to Dart
//   view <uri>                       a deep link given to the running MainActivity
//   start <activity class> [json]    starts a declared activity with the JSON object's values as extras
//   tap <view id> / type <view id> <text>   on the current screen
//   tag <id>                         a Petbit tag "Petbit <id>" comes into range
//   debugserver                      the remote-debug server listens on 127.0.0.1
//   grant <permission> ...           the user grants these permissions
//   wait <ms>                        lets the main looper run
//   screenshot <file.png>            the current screen as a PNG
package com.brinorix.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.brinorix.petbitclub.MainActivity;
import com.brinorix.standin.DebugServer;
import com.brinorix.standin.PetbitTag;
import com.brinorix.standin.StartedServices;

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

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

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

    private static StartedServices services;
    private ActivityController<MainActivity> main;
    private Activity current;
    private int seen;

    @Test
    public void run() throws Exception {
        // The servers and the calendar that can't be had, on this machine.
        standin.OssServer.start(RuntimeEnvironment.getApplication());
        standin.AmapSearchServer.start();
        Robolectric.setupContentProvider(standin.CalendarProvider.class, "com.android.calendar");
        services = new StartedServices(RuntimeEnvironment.getApplication());
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // the app's own HTTP API, and the app's server setting pointed at it
        System.setProperty(com.brinorix.petbit.http.RetrofitManger.SERVER_URL_PROPERTY, standin.ApiServer.start().url());
        main = Robolectric.buildActivity(MainActivity.class).setup();
        current = main.get();
        System.out.println("started " + RuntimeEnvironment.getApplication().getClass().getName() + ", " + current.getClass().getName());
        for (String line : Files.readAllLines(Paths.get(System.getProperty("start.script")))) {
            line = line.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            System.out.println("> " + line);
            String[] p = line.split(" ", 3);
            switch (p[0]) {
                case "call": {
                    DartExecutor.Reply reply = dart().callJava(p[1], p[2].split(" ", 2)[0],
                            p[2].contains(" ") ? fromJson(p[2].split(" ", 2)[1]) : null);
                    for (int i = 0; i < 200 && !reply.isDone(); i++) idle(50);
                    System.out.println("reply: " + reply);
                    break;
                }
                case "view":
                    main.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(p[1])));
                    current = main.get();
                    break;
                case "start": {
                    Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(p[1]));
                    if (p.length > 2) {
                        JSONObject extras = new JSONObject(p[2]);
                        for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                            String key = keys.next();
                            intent.putExtra(key, String.valueOf(extras.get(key)));
                        }
                    }
                    current = (Activity) Robolectric.buildActivity(Class.forName(p[1]).asSubclass(Activity.class), intent).setup().get();
                    break;
                }
                case "tap":
                    find(p[1]).performClick();
                    break;
                case "type":
                    ((TextView) find(p[1])).setText(p.length > 2 ? p[2] : "");
                    break;
                case "tag":
                    new PetbitTag(p[1], "V1.0.3");
                    break;
                case "debugserver":
                    new DebugServer();
                    break;
                case "grant":
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(line.substring(6).trim().split(" +"));
                    break;
                case "wait":
                    idle(Long.parseLong(p[1]));
                    break;
                case "screenshot": {
                    View root = current.getWindow().getDecorView();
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
            idle(0);
            List<DartExecutor.Sent> sent = dart().sentToDart;
            for (; seen < sent.size(); seen++) System.out.println("to dart: " + sent.get(seen));
        }
    }

    private DartExecutor dart() {
        return main.get().getFlutterEngine().getDartExecutor();
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        View view = id == 0 ? null : current.findViewById(id);
        if (view == null) throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getName());
        return view;
    }

    private static void idle(long millis) {
        services.run();
        shadowOf(Looper.getMainLooper()).idleFor(millis, TimeUnit.MILLISECONDS);
        try {
            Thread.sleep(Math.min(millis, 50));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        return value == JSONObject.NULL ? null : value;
    }
}
