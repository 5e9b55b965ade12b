/*
 * Drives the app through Robolectric in one test, moving the main looper's clock only through
 * explicit idleFor calls. The launch activity is built from the package's launch intent, then the
 * looper is advanced until the splash has queued its next activity, which is built in turn. Each
 * pager tab is clicked and waited on until a list on its page holds rows, and settle gives images
 * time before show draws the window and prints its visible texts through print. The order of steps
 * matters: the ranking download is clicked before the Local tab is reached, and the process key is
 * set before the final launch.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.shop.util.ThemeShopV6PreferencesUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;

/**
 * Starts the shop as its host would: the stand-in server and the download service, then the
 * manifest's MAIN/LAUNCHER activity. Writes a PNG of each screen shown to target/screens/ and
 * prints the texts on it.
 * Run: mvn -q test -Dtest=ShopStart -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-hdpi")
public class ShopStart {

    private final File dir = new File("target/screens");

    @Test
    public void start() throws Exception {
        Application app = AppHost.start();
        // Made before the first show writes into it; mkdirs gives false without error when the
        // folder already exists.
        dir.mkdirs();
        // Kept for the second start at the end, which launches the same activity again.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity splash = open(launch);
        show(splash, "1-splash");
        // The splash switches to the main screen 500 ms later by the main looper's clock.
        AppHost.waitFor("the main screen", () -> {
            // Each poll moves the looper clock 10 ms and runs what falls due, so the 500 ms switch
            // comes after about 50 polls.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            // Peeking leaves the intent queued for getNextStartedActivity below.
            return shadowOf(app).peekNextStartedActivity() != null;
        });
        Activity main = open(shadowOf(app).getNextStartedActivity());
        // Tab i and pager child i are taken as the same page, so names must follow the tab order.
        ViewGroup tabs = main.findViewById(R.id.pagertab);
        ViewGroup pager = main.findViewById(R.id.pager);
        String[] names = {"2-theme-daily", "3-theme-ranking", "4-theme-category", "5-theme-local"};
        for (int i = 0; i < names.length; i++) {
            tabs.getChildAt(i).performClick();
            View page = pager.getChildAt(i);
            // The lambda holds this round's page; filled stays false while that page is not shown.
            AppHost.waitFor(names[i], () -> filled(page));
            // Rows can be present before their images, so the screenshot waits further.
            settle();
            show(main, names[i]);
            // The click comes after the screenshot, so the ranking picture shows the page
            // untouched, and the Local page at index 3 is reached later; shown gives null if no
            // downrl view is visible, and the click then throws NullPointerException.
            if (i == 1) {
                // A user downloads the ranking's second theme; the Local page lists it once done.
                shown(page, R.id.downrl).performClick();
            }
        }
        main.findViewById(R.id.searchButton).performClick();
        settle();
        show(main, "6-search");
        // The next start, in a new process (an exit records pid -123), shows the fetched cover.
        ThemeShopV6PreferencesUtils.setPrefsKeyProcess(app, -123);
        show(open(launch), "7-splash-next-start");
    }

    /** Runs the activity that the intent names. */
    private static Activity open(Intent intent) throws Exception {
        // setup runs the activity through create, start, resume and visible; a component class
        // that is not an Activity makes asSubclass throw ClassCastException.
        return Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                .asSubclass(Activity.class), intent).setup().get();
    }

    /** A page has its data once a list on it holds rows. */
    private static boolean filled(View v) {
        // Hidden pages, and everything under them, never count as filled.
        if (!v.isShown()) {
            return false;
        }
        // An AdapterView answers by its item count alone, without looking at its children; other
        // groups are filled when any descendant list has rows, so a page with no AdapterView is
        // never filled.
        if (v instanceof AdapterView) {
            return ((AdapterView<?>) v).getCount() > 0;
        }
        boolean any = false;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                any |= filled(((ViewGroup) v).getChildAt(i));
            }
        }
        return any;
    }

    /** The first view with the id that is on screen. */
    private static View shown(View v, int id) {
        // Searched depth first in child order, so the first visible match wins; null when none is
        // on screen.
        if (v.getId() == id && v.isShown()) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = shown(((ViewGroup) v).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Lets the images arrive and the pager's scroll end. */
    private static void settle() throws InterruptedException {
        // Each round sleeps 50 ms of real time so background loads can finish, then runs 100 ms of
        // main-looper time for what they posted: 30 rounds give about 1.5 s real and 3 s looper
        // time.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    private void show(Activity activity, String name) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // The decor must already be laid out, as createBitmap rejects a width or height of 0; a
        // window filling the 360x640 dp screen at hdpi's 1.5 scale gives 540x960 pixels.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File png = new File(dir, name + ".png");
        try (OutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, so the quality 100 is ignored; a file left by an earlier run with
            // the same name is overwritten.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== " + name + " (" + png + ")");
        print(decor);
    }

    private static void print(View v) {
        // getGlobalVisibleRect is false for a view clipped fully out of sight, such as a pager
        // page scrolled aside, so its texts and its children's are skipped.
        if (!v.isShown() || !v.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty texts are skipped, so a field showing only its hint prints nothing.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                print(((ViewGroup) v).getChildAt(i));
            }
        }
    }
}
