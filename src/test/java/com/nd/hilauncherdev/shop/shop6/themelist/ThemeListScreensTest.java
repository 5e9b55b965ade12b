/*
 * Opens the theme list activities with the Intents their callers use and checks them against
 * StubServer data. The screens covered are the category list, the tag grid and per-tag list, and
 * the event-plan list. The tests also check a cell's download button, the no-data and
 * network-error views with refresh, the favourites screen without sign-in, and end-of-list paging
 * in the category grid and the ranking tab of ThemeShopV2MainActivity. categoryList builds the
 * parameter object; loaded, title and header read the screens. stroke sends a touch gesture
 * through the window, so paging runs through the lists' real scroll handling.
 */
package com.nd.hilauncherdev.shop.shop6.themelist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2MainActivity;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop3.eventplan.EventPlanActivity;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubserver.StubServer;

/** The theme list screen (category, tag, event plan), the tag grid and the favourites screen, as their callers start them. */
@RunWith(RobolectricTestRunner.class)
public class ThemeListScreensTest {

    /**
     * Set in every test by AppHost.start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        // 商店主界面先初始化（这些界面都从它打开）
        Global.initThemeShopApp(app, null);
    }

    /** As the Category page (ThemeShopV2ForCategoryViewNew) starts it. */
    private Activity categoryList(String name, String tagIds) {
        ThemeShopV6ViewParaObj p = new ThemeShopV6ViewParaObj();
        p.title = name;
        // THEME_TAGIDS with the comma-separated tag ids as localKey; placeId and themesp must
        // reach the detail Intent unchanged, as the first test checks.
        p.themeCataEnum = ThemeCataEnum.THEME_TAGIDS;
        p.localKey = tagIds;
        return Robolectric.buildActivity(ThemeShopV6ThemeListActivity.class,
                new Intent(app, ThemeShopV6ThemeListActivity.class).putExtra("activity_para_obj", p)
                        .putExtra("placeId", 50000140).putExtra("themesp", ThemeDownloadPathAnalysis.SP_CATEGORY))
                .setup().get();
    }

    static GridView loaded(Activity a) throws Exception {
        // Waits until the adapter has items, the grid has laid out at least one child, and
        // wait_layout is hidden, so title can read child views.
        GridView grid = a.findViewById(R.id.theme_shop_theme_list_grid);
        AppHost.waitFor("the list", () -> grid.getCount() > 0 && grid.getChildCount() > 0
                && a.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        return grid;
    }

    static String title(GridView grid, int i) {
        // Child i is the i-th visible cell, which matches item i only while the grid is scrolled
        // to the top.
        return ((TextView) grid.getChildAt(i).findViewById(R.id.theme_shop_item_title)).getText().toString();
    }

    static String header(Activity a) {
        return ((TextView) a.findViewById(R.id.mHeadView).findViewById(R.id.title)).getText().toString();
    }

    @Test
    public void categoryTagGridAndEventPlanLists() throws Exception {
        // Tags 11,12,13 give 9 themes, the first being Star Trail at Free. The second cell must
        // open 1001 carrying the category's placeId and themesp.
        Activity scenery = categoryList("Scenery", "11,12,13");
        GridView grid = loaded(scenery);
        assertEquals("Scenery", header(scenery));
        assertEquals(9, grid.getCount());
        assertEquals("Star Trail", title(grid, 0));
        assertEquals("Free", ((TextView) grid.getChildAt(0).findViewById(R.id.theme_shop_item_price)).getText().toString());
        grid.getChildAt(1).findViewById(R.id.imgTheme).performClick();
        Intent detail = shadowOf(scenery).getNextStartedActivity();
        assertEquals(ThemeShopV6DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1001", detail.getStringExtra("themeid"));
        assertEquals(50000140, detail.getIntExtra("placeId", 0));
        assertEquals(ThemeDownloadPathAnalysis.SP_CATEGORY, detail.getIntExtra("themesp", 0));

        // 标签页（4004）→ 点标签 → 该标签的主题（4005）
        Activity tags = Robolectric.buildActivity(ThemeShopV6TagListActivity.class).setup().get();
        GridView tagGrid = loaded(tags);
        assertEquals(6, tagGrid.getCount());
        assertEquals("Animals", title(tagGrid, 2));
        tagGrid.getChildAt(2).findViewById(R.id.imgTheme).performClick();
        Intent byTag = shadowOf(tags).getNextStartedActivity();
        assertEquals(ThemeShopV6ThemeListActivity.class.getName(), byTag.getComponent().getClassName());
        Activity animals = Robolectric.buildActivity(ThemeShopV6ThemeListActivity.class, byTag).setup().get();
        GridView animalGrid = loaded(animals);
        assertEquals("Animals", header(animals));
        assertEquals(4, animalGrid.getCount());
        assertEquals("Panda Party", title(animalGrid, 0));
        animals.findViewById(R.id.back).performClick();
        assertTrue(animals.isFinishing());

        // 桌面带着活动参数打开活动列表，返回回到商店
        Intent plan = new Intent(app, EventPlanActivity.class).putExtra("evenPlanType", 1)
                .putExtra("evenPlanTitle", "Daily picks")
                .putExtra("evenPlanPostUrl", "http://market.themeshop.example/eventplan.ashx?planid=1")
                .putExtra("isBackToThemeShop", true);
        // With isBackToThemeShop set, the back button must start ThemeShopV2MainActivity rather
        // than only finishing.
        Activity event = Robolectric.buildActivity(EventPlanActivity.class, plan).setup().get();
        GridView eventGrid = loaded(event);
        assertEquals("Daily picks", header(event));
        assertEquals(4, eventGrid.getCount());
        assertEquals("Panda Party", title(eventGrid, 0));
        event.findViewById(R.id.back).performClick();
        assertEquals(ThemeShopV2MainActivity.class.getName(),
                shadowOf(event).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void cellDownloadFetchesAFreeTheme() throws Exception {
        // Registered before the download starts so that the last broadcast can be checked
        // afterwards.
        List<Intent> states = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                states.add(intent);
            }
        }, new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE));
        GridView grid = loaded(categoryList("Cute", "21,22"));
        assertEquals("Panda Party", title(grid, 0));
        // downrl is the cell's download control; Panda Party is theme 1005, as the record lookup
        // below assumes.
        grid.getChildAt(0).findViewById(R.id.downrl).performClick();
        // 下载记录标为完成
        AppHost.waitFor("the download", () -> {
            DowningTaskItem item = LocalAccessor.getInstance(app).getDowningTaskItem("1005");
            return item != null && item.state == 3;
        });
        assertEquals("1005", states.get(states.size() - 1).getStringExtra("identification"));
        assertTrue(new File(Global.PACKAPGES_HOME, "1005.apt").isFile());
    }

    @Test
    public void noDataNetworkErrorAndRefresh() throws Exception {
        // Tag 99 has no themes, so the screen must show the no-data view and its text.
        Activity none = categoryList("Nothing", "99");
        AppHost.waitFor("no data", () -> none.findViewById(R.id.nodata_layout).getVisibility() == View.VISIBLE);
        assertEquals("No themes", ((TextView) none.findViewById(R.id.framework_viewfactory_no_data_textview)).getText().toString());

        // The server is stopped before the Style list opens, so it shows the network-error view.
        // After a restart, refresh must load 4 themes and hide that view.
        StubServer.stop();
        Activity down = categoryList("Style", "31");
        AppHost.waitFor("the error view", () -> down.findViewById(R.id.neterror_layout).getVisibility() == View.VISIBLE);
        StubServer.start();
        down.findViewById(R.id.framework_viewfactory_refresh_btn).performClick();
        GridView grid = loaded(down);
        assertEquals(View.GONE, down.findViewById(R.id.neterror_layout).getVisibility());
        assertEquals(4, grid.getCount());
    }

    @Test
    public void favouritesAskToSignIn() throws Exception {
        ThemeShopV6ViewParaObj p = new ThemeShopV6ViewParaObj();
        p.title = "Favourites";
        Activity store = Robolectric.buildActivity(ThemeShopV6ThemeStoreActivity.class,
                new Intent(app, ThemeShopV6ThemeStoreActivity.class).putExtra("activity_para_obj", p)).setup().get();
        AppHost.waitFor("the sign-in note", () -> store.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        assertEquals("Favourites", header(store));
        // The note is the last child of the first view inside contentFrame; innerText gathers its
        // displayed text.
        ViewGroup storeView = (ViewGroup) ((ViewGroup) store.findViewById(R.id.contentFrame)).getChildAt(0);
        View note = storeView.getChildAt(storeView.getChildCount() - 1);
        assertTrue(note.isShown());
        assertEquals("Sign in to see your favourite themes", shadowOf(note).innerText());
    }

    /** A finger stroke up the list through its window, held still before it lifts: the list stops as it lifts. */
    static void stroke(AbsListView list) {
        // Turns on touch mode, as a real finger press would.
        list.getViewRootImpl().touchModeChanged(true);
        int[] at = new int[2];
        // The list is converted to window coordinates because the events go to the root view
        // rather than to the list.
        list.getLocationInWindow(at);
        // For a list at y 100 with height 800, bottom is 890 and top is 490, so each of the ten
        // moves rises 40 pixels, 100 ms apart.
        float x = at[0] + list.getWidth() / 2f, bottom = at[1] + list.getHeight() - 10, top = bottom - list.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        View root = list.getRootView();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
        for (int k = 1; k <= 10; k++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, x, bottom - k * (bottom - top) / 10, 0));
        }
        // The last move reached top at 1000 ms. This extra move holds the same point 500 ms later,
        // and the UP follows 100 ms after that with no movement in between.
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, top, 0));
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, top, 0));
    }

    @Test
    public void stoppingTwiceAtTheEndAsksForTheNextPageOnce() throws Exception {
        // All eight tags give a full first page of 15 themes.
        Activity all = categoryList("All", "11,12,13,21,22,31,32,33");
        GridView grid = loaded(all);
        assertEquals(15, grid.getCount());
        // Selecting item 14 brings the last cell into view before the strokes.
        grid.setSelection(14);
        AppHost.waitFor("the last cell", () -> grid.getLastVisiblePosition() == 14);
        // 下一页回来之前又在末尾停了一次
        stroke(grid);
        // The paging view must be visible straight after the first stroke. The second stroke then
        // comes while that page is still loading.
        assertTrue(all.findViewById(R.id.wait_layout2).isShown());
        stroke(grid);
        // The next page brings the count to 18 and hides the paging view.
        AppHost.waitFor("the next page", () -> grid.getCount() == 18
                && all.findViewById(R.id.wait_layout2).getVisibility() == View.GONE);
        // The sleep and the extra wait give a duplicated request time to answer. mPageIndex must
        // still read 3, which the test takes as proof that the page was requested only once.
        Thread.sleep(500);
        AppHost.waitFor("a second answer", () -> true);
        assertEquals(3, ((ThemeShopV6ThemeList) grid.getParent().getParent()).mPageIndex);
    }

    @Test
    public void rankingOpensTheTappedThemeAndPagesToItsEndOnce() throws Exception {
        Activity main = Robolectric.buildActivity(ThemeShopV2MainActivity.class).setup().get();
        // Tapping the second tab of pagertab opens the ranking page.
        AppHost.tap(((ViewGroup) main.findViewById(R.id.pagertab)).getChildAt(1));
        // 翻页动画走完（翻页视图在绘制时滚动）
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View window = main.getWindow().getDecorView();
        // Drawing the decor into an offscreen bitmap runs the draw-time scroll so that the ranking
        // page is in place.
        window.draw(new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888)));
        ListView ranking = main.findViewById(R.id.theme_shop_theme_list_list);
        // Waits for 4 rows with more than one laid out, since the tap below uses the second row.
        AppHost.waitFor("the ranking", () -> ranking.getCount() == 4 && ranking.getChildCount() > 1);
        // 第二行第一个（排第2）：详情拿到的位置指向它在ID列表里的位置
        AppHost.tap(ranking.getChildAt(1).findViewById(R.id.grid_item_one).findViewById(R.id.imgTheme));
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("1018", detail.getStringExtra("themeid"));
        // The detail Intent's curThemePostion, used as an index into listViewThemeIDs, must land
        // on 1018 itself.
        assertEquals("1018", detail.getStringArrayListExtra("listViewThemeIDs").get(detail.getIntExtra("curThemePostion", -1)));

        // page is the ranking list's parent and holds its own wait_layout2.
        View page = (View) ranking.getParent(), more = page.findViewById(R.id.wait_layout2);
        ranking.setSelection(3);
        // The same double stop at the last row must load the rest, taking the rows from 4 to 7.
        AppHost.waitFor("the last row", () -> ranking.getLastVisiblePosition() == 3);
        stroke(ranking);
        assertTrue(more.isShown());
        stroke(ranking);
        AppHost.waitFor("the rest", () -> ranking.getCount() == 7 && more.getVisibility() == View.GONE);
        // 18个都在：再停在末尾不再取
        ranking.setSelection(6);
        AppHost.waitFor("the last row", () -> ranking.getLastVisiblePosition() == 6);
        // After the last row the stroke must not show the paging view. The wait then checks that
        // no no-data view appears and that mPageIndex stays 3.
        stroke(ranking);
        assertEquals(View.GONE, more.getVisibility());
        Thread.sleep(500);
        AppHost.waitFor("a second answer", () -> true);
        assertFalse(page.findViewById(R.id.nodata_layout).isShown());
        assertEquals(3, ((ThemeShopV6ThemeRankingList) ranking.getParent().getParent()).mPageIndex);
    }
}
