package com.brinorix.petbitclub;

import static org.junit.Assert.assertTrue;

import io.flutter.embedding.android.FlutterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {
    @Test
    public void appStartsWithItsChannelsRegistered() {
        FlutterActivity activity = AppHost.start();
        assertTrue(AppHost.dart(activity).hasChannel("native_tool"));
    }
}
