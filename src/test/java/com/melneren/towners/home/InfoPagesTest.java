/*
 * Opens each drawer info page, checks the URL loaded into its WebView, the loading dialog, and how
 * links are handled. It then checks that the action bar's back button restores HomeFragment. The
 * app is launched without signing in, and the drawer rows are found by their visible titles
 * through TestApp.clickRow. Three pages hand tel: links to the dialler; the FAQ page keeps links
 * in its own WebView.
 */
package com.melneren.towners.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.melneren.towners.AppTest;
import com.melneren.towners.R;
import com.melneren.towners.TestApp;
import com.melneren.towners.view.HomeActivity;
import com.melneren.towners.view.HomeFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The info pages, each loading its page in its WebView, their phone links dialled. */
public class InfoPagesTest extends AppTest {

    @Test
    public void each_drawer_info_page_loads_its_page_and_back_returns_home() throws Exception {
        // Launched from the launcher intent without signing in, so the drawer's info pages are
        // reachable before sign-in.
        HomeActivity home = (HomeActivity) TestApp.launch(TestApp.launcherIntent());
        assertPage(home, R.string.contact_us, R.id.contactUsWebView, "https://www.carmaker.example/support/contact-us", true);
        assertPage(home, R.string.faq, R.id.faqWebView, "https://faq.example/app/answers/list/p/187,1240/device/touch/remove/all", false);
        assertPage(home, R.string.privacy_policy, R.id.privacyPolicyWebView, "https://www.automaker.example/support/privacy-rights", true);
        assertPage(home, R.string.terms_of_use, R.id.termsOfUseWebView, "https://www.carmaker.example/support/legal-terms", true);
    }

    @Test
    public void the_roadside_terms_row_shows_the_terms() throws Exception {
        HomeActivity home = (HomeActivity) TestApp.launch(TestApp.launcherIntent());
        TestApp.clickRow(home, home.getString(R.string.roadside_terms_of_service));
        TestApp.idle();
        assertTrue(((TextView) home.findViewById(R.id.tvRoadsideTerms)).getText().toString()
                .startsWith("Roadside Assistance Terms of Service"));
    }

    private static void assertPage(HomeActivity home, int title, int webViewId, String url, boolean dials) {
        TestApp.clickRow(home, home.getString(title));
        TestApp.idle();
        WebView web = (WebView) home.findViewById(webViewId);
        // The shadow WebView records the last URL passed to loadUrl, with no network use.
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        WebViewClient client = shadowOf(web).getWebViewClient();
        // A dialog is showing while the page loads, and calling onPageFinished by hand must
        // dismiss it.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        client.onPageFinished(web, url);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        if (dials) {
            assertDials(home, web, client);
        } else {
            // Other links stay in the page's WebView.
            String next = "https://faq.example/app/answers/detail/a_id/12";
            // Returning true means the client handled the URL itself, here by loading it into the
            // same WebView, as the recorded URL confirms.
            assertTrue(client.shouldOverrideUrlLoading(web, next));
            assertEquals(next, shadowOf(web).getLastLoadedUrl());
        }
        // Back is a custom view in the action bar, not the system Back key.
        home.getActionBar().getCustomView().findViewById(R.id.btnGenericActionBarBack).performClick();
        TestApp.idle();
        // Back must put HomeFragment back into homeContainer in place of the info page.
        assertTrue(home.getFragmentManager().findFragmentById(R.id.homeContainer) instanceof HomeFragment);
    }

    /** A tapped phone link opens the dialler with the number instead of loading. */
    private static void assertDials(Activity screen, WebView web, WebViewClient client) {
        // The client claims the tel: URL and starts ACTION_DIAL carrying the same data string.
        assertTrue(client.shouldOverrideUrlLoading(web, "tel:18005550199"));
        Intent dial = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:18005550199", dial.getDataString());
    }
}
