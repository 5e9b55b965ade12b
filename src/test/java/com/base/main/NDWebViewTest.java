/*
 * Tests NDWebView under Robolectric against a test HTTP server. The view fetches pages itself,
 * cleans them per search site and shows them through loadDataWithBaseURL, which the shadow
 * records. Each test gets a fresh Activity with a view whose NDWebViewClient logs "finish" into
 * calls. The shown helpers poll the shadow's last loaded data while idling the main looper,
 * because fetching happens on background threads and the result is posted back. The tests cover
 * cleaning rules, error pages, stale fetches, history, the page-finished path through the script
 * bridge, switching to the system client and swipe handling.
 */
package com.base.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.base.constClass.URLPath;
import com.base.tool.CharSetTool;
import com.base.tool.GetHtmlSourceFile;
import com.base.tool.InJavaScriptLocalObj;
import com.example.browserndlib.MainActivity;
import com.example.browserndlib.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NDWebViewTest {

    private final List<String> calls = new ArrayList<>();
    private NDWebView view;

    @Before
    public void setUp() throws Exception {
        // Started for every test; some tests stop it to reach the error path.
        StubServer.start();
        // A static field outlives a test, so it is cleared to keep tests apart.
        GetHtmlSourceFile.errorPageInterface = null;
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new NDWebView(activity);
        activity.setContentView(view);
        // The callback records "finish", so tests can count page-finished calls.
        view.setWebViewClient(new NDWebViewClient(() -> calls.add("finish")));
    }

    /** Waits until the view has been given a page for url (any page for null), and returns it. */
    static String shown(NDWebView view, String url) {
        return shown(view, url, null);
    }

    /** The same, for a page other than the one shown before. */
    private static String shown(NDWebView view, String url, ShadowWebView.LoadDataWithBaseURL before) {
        ShadowWebView web = shadowOf(view);
        // Polls for up to 20 s. The fetch runs off the main thread, and its result reaches the
        // view only when the main looper runs.
        long end = System.currentTimeMillis() + 20000;
        // Keeps waiting while nothing is shown yet, while the shown record is still the one
        // captured before the load, or while its base URL differs from the one wanted. A null url
        // accepts any new page.
        while (web.getLastLoadDataWithBaseURL() == null || web.getLastLoadDataWithBaseURL() == before
                || url != null && !url.equals(web.getLastLoadDataWithBaseURL().baseUrl)) {
            assertTrue("page not shown: " + url, System.currentTimeMillis() < end);
            // Idling the main looper delivers the posted page to the view.
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(10);
        }
        return web.getLastLoadDataWithBaseURL().data;
    }

    private String load(String url) {
        // Captured before loading, so a reload of the same URL is recognised by a new record
        // rather than an older equal one.
        ShadowWebView.LoadDataWithBaseURL before = shadowOf(view).getLastLoadDataWithBaseURL();
        view.loadUrl(url);
        return shown(view, url, before);
    }

    @Test
    public void demoScreenShowsCleanedBaiduPage() {
        // Builds the demo activity, whose web view is the first child of R.id.layout, and waits
        // for whatever page it opens.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        NDWebView web = (NDWebView) ((FrameLayout) activity.findViewById(R.id.layout)).getChildAt(0);
        String page = shown(web, null);
        assertTrue(web.getCurPageUrl().startsWith("http://m.baidu.com/s?"));
        // On this site the blocks stay in the page but are hidden with display: none.
        for (String block : new String[] {"id='page_hd'", "id='page_ft'", "class='ec_wise_ad'", "class='bc relate'"}) {
            assertTrue(block, page.contains(block + " style='display: none;'"));
        }
        assertTrue(page.contains("<div class=\"result\"><a href=\"http://www.example.com/1?q="));
        assertTrue(page.contains(">中国电力建设集团 百科</a>"));
        // The view keeps the HTML shown for its current URL.
        assertTrue(web.hasLastHtml(web.getCurPageUrl()));
    }

    @Test
    public void loadUrlCleansEachSearchSite() {
        // The search term is passed percent-encoded in the URL.
        String taobao = load(URLPath.taobaoSearch + "%E8%8C%B6%E5%8F%B6");
        assertFalse(taobao.contains("<header"));
        assertFalse(taobao.contains("guide-keyword") || taobao.contains("<footer>"));
        assertTrue(taobao.contains(">茶叶 官网</a>"));

        // the ad2.easou.com next page is rewritten to i.easou.com
        view.loadUrl("http://ad2.easou.com:8080/j10ad/s.m?q=abc");
        String easou = shown(view, URLPath.easouSearch2 + "abc");
        // Headers, navigation, related-search blocks and any link to the ad host are all removed.
        for (String block : new String[] {"topsearch", "topnav", "<header", "相关搜索", "ad2.easou.com", "other-mod-tit"}) {
            assertFalse(block, easou.contains(block));
        }
        assertTrue(easou.contains(">abc 最新消息</a>"));

        // the Easou jump page leads to the results page, cleaned by the same rules
        String jump = load(URLPath.easouSearch + "%E4%B8%BB%E9%A2%98");
        assertFalse(jump.contains("topsearch") || jump.contains("ad2.easou.com"));
        assertTrue(jump.contains(">主题 百科</a>"));

        // Google pages come in Big5 and are shown in simplified characters
        String google = load(URLPath.googleSearch + "%E9%9B%BB%E5%8A%9B");
        assertTrue(google.contains(">电力 百科</a>"));
        assertTrue(google.contains("约有 3 项结果"));
    }

    @Test
    public void errorPageWhenServerIsDown() {
        // When a fetch fails, the page comes from this interface.
        view.setErrorPageInterface(() -> "<html><body>offline</body></html>");
        // With the server stopped, every fetch fails.
        StubServer.stop();
        assertEquals("<html><body>offline</body></html>", load(URLPath.BAIDU_SEARCH + "x"));
        // Checked on a second site whose search URL goes through a jump page.
        assertEquals("<html><body>offline</body></html>", load(URLPath.easouSearch + "x"));
    }

    @Test
    public void newLoadDropsPagePendingFromEarlierFetch() {
        String first = URLPath.BAIDU_SEARCH + "one", second = URLPath.BAIDU_SEARCH + "two";
        // a link opened natively while the search page's fetch is done but not yet shown
        shadowOf(Looper.getMainLooper()).idle();
        view.loadUrl(first);
        // Returns once the fetch for first has posted its result, before the looper runs it.
        awaitPost();
        // A link to a non-search URL. Idling then runs the stale post, which must not show the
        // first page.
        view.loadUrl("http://www.example.com/1");
        shadowOf(Looper.getMainLooper()).idle();
        // Nothing reached loadDataWithBaseURL: the earlier fetch's page was dropped.
        assertNull(shadowOf(view).getLastLoadDataWithBaseURL());
        // a second search in the same state: only the second page is shown and recorded
        view.loadUrl(first);
        awaitPost();
        // load waits for the URL of second, so the stale first page cannot satisfy it.
        assertTrue(load(second).contains(">two 官网</a>"));
        // Neither the dropped first search nor the link left a history entry behind.
        assertFalse(view.canGoBack());
    }

    /** Waits until a background thread has posted to the main looper. */
    private static void awaitPost() {
        long end = System.currentTimeMillis() + 20000;
        while (shadowOf(Looper.getMainLooper()).isIdle()) {
            assertTrue("nothing posted", System.currentTimeMillis() < end);
            SystemClock.sleep(10);
        }
    }

    @Test
    public void charSetWithoutQuotes() {
        // The charset is found without quotes, in a full document and in a bare fragment alike.
        assertEquals("gbk", CharSetTool.getCharSet("<html><head><meta charset=gbk></head><body>x</body></html>"));
        assertEquals("utf-8", CharSetTool.getCharSet("<meta charset=utf-8><a href=\"/\">x</a>"));
    }

    @Test
    public void historyBackAndForward() throws Exception {
        String first = URLPath.BAIDU_SEARCH + "one", second = URLPath.BAIDU_SEARCH + "two";
        // the first search fails, then its reload keeps the results in the same entry
        StubServer.stop();
        // With the server stopped and no error interface set, the view shows its own message.
        assertEquals("网络异常。请刷新", load(first));
        StubServer.start();
        // Loading the same URL again replaces the failed page in the same history entry, so after
        // second there is exactly one step back.
        assertTrue(load(first).contains(">one 官网</a>"));
        load(second);
        assertTrue(view.canGoBack());
        view.goBack();
        // Going back shows the stored results again; the wait is keyed by URL.
        assertTrue(shown(view, first).contains(">one 官网</a>"));
        assertEquals(first, view.getCurPageUrl());
        assertFalse(view.canGoBack());
        assertTrue(view.canGoForward());
        view.goForward();
        assertTrue(shown(view, second).contains(">two 官网</a>"));
        assertFalse(view.canGoForward());
    }

    @Test
    public void pageFinishedCallsBackAndCleansNativePages() {
        ShadowWebView web = shadowOf(view);
        // Makes the shadow run the client's page-started and page-finished callbacks for each
        // plain loadUrl.
        web.performSuccessfulPageLoadClientCallbacks();
        load(URLPath.BAIDU_SEARCH + "x");
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one finish was recorded for the page shown from cleaned HTML.
        assertEquals(List.of("finish"), calls);
        assertNull("a page shown from cleaned source is not read again", web.getLastLoadedUrl());

        // a search page reached by the engine itself (a redirect) is read by script and cleaned through local_obj
        String url = URLPath.taobaoSearch + "tea";
        // Simulates the engine finishing a search page it navigated to on its own.
        web.getWebViewClient().onPageFinished(view, url);
        // The client answers by running script that hands the page source to the local_obj bridge.
        assertTrue(web.getLastLoadedUrl().startsWith("javascript:window.local_obj.showSource("));
        InJavaScriptLocalObj bridge = (InJavaScriptLocalObj) web.getJavascriptInterface("local_obj");
        // Gives the bridge the source the script would have read, fetched from the server.
        bridge.showSource(GetHtmlSourceFile.getURLSource(url));
        String page = shown(view, url);
        // Runs any posted work before the flag is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.contains("<header"));
        assertTrue(page.contains(">tea 百科</a>"));
        assertFalse("the redrawn page's finish is ignored once", InJavaScriptLocalObj.ignoreFinish);
    }

    @Test
    public void systemBrowserSwitch() {
        FinishCallInterface callback = ((NDWebViewClient) shadowOf(view).getWebViewClient()).getfinishCallInterface();
        // In the view's own mode, a search link is taken over (true) and fetched by the view.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, URLPath.BAIDU_SEARCH + "link"));
        shown(view, URLPath.BAIDU_SEARCH + "link");

        view.useSystemBrowser(true);
        // Switching to the system browser removes the client, so pages load as a plain WebView
        // would load them.
        assertNull(shadowOf(view).getWebViewClient());
        load(URLPath.BAIDU_SEARCH + "sys");
        // Pages loaded in that mode are not recorded.
        assertFalse(view.hasLastHtml(URLPath.BAIDU_SEARCH + "sys"));

        view.useSystemBrowser(false);
        // Switching back restores the same finish callback, and the page recorded before the
        // switch is still known.
        assertSame(callback, ((NDWebViewClient) shadowOf(view).getWebViewClient()).getfinishCallInterface());
        assertTrue(view.hasLastHtml(URLPath.BAIDU_SEARCH + "link"));
    }

    @Test
    public void swipeReachesMoveHandler() {
        view.moveHandlerInterface = new MoveHandlerInterface() {
            public int getHandlerDir() {
                return 50;
            }

            public void handlerRight() {
                calls.add("right");
            }

            public void handlerLeft() {
                calls.add("left");
            }

            public void handlerUp() {
                calls.add("up");
            }

            public void handlerDown() {
                calls.add("down");
            }
        };
        // Three swipes yield the five calls asserted below, so one swipe can report more than one
        // direction.
        swipe(10, 100, 200, 60);
        swipe(200, 60, 10, 100);
        swipe(100, 100, 140, 100);
        assertEquals(List.of("up", "right", "down", "left", "up"), calls);
    }

    private void swipe(float x1, float y1, float x2, float y2) {
        // Both events share one down time; the up event comes 100 ms later.
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x1, y1, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x2, y2, 0));
    }
}
