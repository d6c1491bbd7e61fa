// Stand-in for the Flutter embedding (not served): the host activity. It makes its engine, attaches
// the engine to itself, lets the subclass configure it (plugin registration), and hands activity
// results and permission results to the plugins. The Flutter UI is an empty frame that shows the
// platform views Dart creates.
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterActivity extends Activity {
    private FlutterEngine flutterEngine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new FrameLayout(this));
        flutterEngine = new FlutterEngine(this);
        flutterEngine.attachToActivity(this);
        configureFlutterEngine(flutterEngine);
        String initialRoute = getInitialRoute();
        if (initialRoute != null) {
            flutterEngine.getNavigationChannel().setInitialRoute(initialRoute);
        }
    }

    /** The route Dart starts on; null leaves Dart on its own ("/"). */
    public String getInitialRoute() {
        return null;
    }

    /**
     * Empty here, so only plugins the subclass adds are registered; Flutter's default registers
     * the generated plugins.
     */
    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public FlutterEngine getFlutterEngine() { return flutterEngine; }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        flutterEngine.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        flutterEngine.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        flutterEngine.detachFromActivity();
        super.onDestroy();
    }
}
