/*
 * Checks PageActivity, which shows one page in a WebView from the "url" and "title" extras. The
 * WebViewClient the screen installs is called directly. Links to one of the app's page hosts load
 * in place, the store web link is turned into a market: link, and any other link goes to an
 * ACTION_VIEW intent. A main-frame load error shows a toast.
 */
package cricket.cricteam.dream11_prediction_news_tips;

import android.content.Intent;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;

import java.lang.reflect.Proxy;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PageActivityTest extends AppTestBase {

    @Test
    public void loadsItsPageAndRoutesLinksByDomain() {
        String url = "https://d11cricteam.example/p/about-us.html";
        PageActivity activity = Robolectric.buildActivity(PageActivity.class,
                new Intent(context, PageActivity.class).putExtra("url", url).putExtra("title", "About Us")).setup().get();
        shadowOf(getMainLooper()).idle();
        WebView web = activity.findViewById(R.id.web_view);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("About Us", text(activity, R.id.tv_title));
        // Outside developer mode the banner container holds one child.
        assertEquals("banner outside developer mode", 1, ((ViewGroup) activity.findViewById(R.id.banner_container)).getChildCount());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // This host is kept inside the WebView, so nothing is started.
        client.shouldOverrideUrlLoading(web, "https://cricteamapp.example/p/disclaimer.html");
        assertEquals("https://cricteamapp.example/p/disclaimer.html", shadowOf(web).getLastLoadedUrl());
        assertNull(started());

        // The store web link is rewritten to the market: scheme for the same package id.
        client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=" + context.getPackageName());
        assertEquals("market://details?id=" + context.getPackageName(), started().getDataString());

        // Any other host is handed to an external viewer with the URL unchanged.
        client.shouldOverrideUrlLoading(web, "https://news.example/story.html");
        Intent external = started();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals("https://news.example/story.html", external.getDataString());

        // A dynamic proxy stands for WebResourceRequest. getUrl returns the page URL, every
        // boolean method (such as the main-frame check) returns true, and everything else returns
        // null.
        WebResourceRequest mainFrame = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> method.getName().equals("getUrl") ? Uri.parse(url)
                        : method.getReturnType() == boolean.class ? true : null);
        client.onReceivedError(web, mainFrame, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host not found";
            }
        });
        // A host-lookup failure on the main frame surfaces as the "Server Error" toast.
        assertEquals("Server Error", ShadowToast.getTextOfLatestToast());
    }
}
