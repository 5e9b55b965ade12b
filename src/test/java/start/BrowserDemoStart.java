/*
 * Launches the browser library's demo screen against the local stub server and prints whatever
 * content its web view is given, rather than asserting anything. It polls the web view for up to
 * sixty seconds of wall-clock time and then prints the page or a notice that none came.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.webkit.WebView;
import android.widget.FrameLayout;

import com.example.browserndlib.MainActivity;
import com.example.browserndlib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import stubserver.StubServer;

/**
 * Starts the browser library's demo screen (com.example.browserndlib.MainActivity) as its host would,
 * with the stand-in search sites, and prints the page its web view was given to show.
 * Run: mvn -q test -Dtest=BrowserDemoStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class BrowserDemoStart {

    @Test
    public void start() throws Exception {
        StubServer.start();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The web view is the first child of the layout frame.
        ShadowWebView web = shadowOf((WebView) ((FrameLayout) activity.findViewById(R.id.layout)).getChildAt(0));
        long end = System.currentTimeMillis() + 60000;
        // Each pass runs the main looper's queued work, so results posted from background loading
        // reach the web view, and then sleeps 20 ms of real time before checking again.
        while (web.getLastLoadDataWithBaseURL() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            SystemClock.sleep(20);
        }
        ShadowWebView.LoadDataWithBaseURL page = web.getLastLoadDataWithBaseURL();
        // A null page means the deadline passed before any content was loaded.
        System.out.println(page == null ? "no page shown" : "loadDataWithBaseURL " + page.baseUrl + " ("
                + page.mimeType + ", " + page.encoding + "):\n" + page.data);
        StubServer.stop();
    }
}
