/*
 * Checks that the about screen's service agreement row starts BaseWebViewActivity, and that the
 * started screen takes its title and page from that intent. It also checks that
 * ActivationInstructionsActivity, started without extras, supplies its own. Loaded pages are read
 * from Robolectric's WebView shadow, which records the last URL loaded.
 */
package com.lanlavia.smartpaw.activitys;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.lanlavia.smartpaw.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The about screen opens its agreement pages in the web-page screen, titled and loaded from the extras. */
@RunWith(RobolectricTestRunner.class)
public class WebPageScreensTest {

    @Test
    public void serviceAgreementOpensInTheWebPageScreen() {
        AboutPetActivity about = Robolectric.buildActivity(AboutPetActivity.class).setup().get();
        about.findViewById(R.id.lilServiceAgreement).performClick();
        Intent next = shadowOf(about).getNextStartedActivity();
        assertEquals(BaseWebViewActivity.class.getName(), next.getComponent().getClassName());

        // The page is built from the about screen's intent, so its extras supply the title and
        // URL.
        BaseWebViewActivity page = Robolectric.buildActivity(BaseWebViewActivity.class, next).setup().get();
        assertEquals("服务协议", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        WebView webView = (WebView) page.findViewById(R.id.webView);
        assertEquals("http://web.site.example/frontend/web/static/protocol.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void subclassGivesItsOwnTitleAndPage() {
        // Built without an intent, so the title and URL must come from the subclass itself.
        ActivationInstructionsActivity page = Robolectric.buildActivity(ActivationInstructionsActivity.class).setup().get();
        assertEquals("激活说明", ((TextView) page.findViewById(R.id.txtTitle)).getText().toString());
        assertEquals("http://web.site.example/frontend/web/static/service.html",
                shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
    }
}
