/*
 * Drives ThemeShopV6ClassifySearchActivity, opened with the parameter object that search callers
 * pass, inside the app started by AppHost. open puts the key under "search_key" in a
 * ThemeShopV6ViewParaObj with the SEARCH category. results waits until the grid holds exactly the
 * expected count and both loading views are gone. dragToEnd feeds touch strokes so that the list's
 * own scroll handling asks for more pages. The tests cover a preset keyword with paging and the
 * tap into detail, typed and blank keywords, a search with no result, the clear button, and
 * opening with no parameters.
 */
package com.nd.hilauncherdev.shop.shop6.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop3.customview.CustomSearchKeyEditView;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The search screen as the top bar and the Search tab open it: keyword, results, paging, no result. */
@RunWith(RobolectricTestRunner.class)
public class SearchScreenTest {

    /**
     * Set in every test by AppHost.start before Global is initialised.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        Global.initThemeShopApp(app, null);
    }

    /** As ThemeShopTopBar (key "") and ThemeShopV2ForSearchView (the keyword) start it. */
    private Activity open(String key) {
        // The whole object travels in the "activity_para_obj" extra. The search_key entry is what
        // later appears in the input box, as the first test checks.
        ThemeShopV6ViewParaObj p = new ThemeShopV6ViewParaObj();
        p.title = "Search";
        p.themeCataEnum = ThemeCataEnum.SEARCH;
        p.localKey = "theme";
        p.paraMap.put("search_key", key);
        return Robolectric.buildActivity(ThemeShopV6ClassifySearchActivity.class,
                new Intent(app, ThemeShopV6ClassifySearchActivity.class).putExtra("activity_para_obj", p)).setup().get();
    }

    /**
     * Requiring an exact count with both wait_layout and wait_layout2 gone keeps a count read in
     * the middle of a page load from passing early. A count that is never reached makes
     * AppHost.waitFor fail.
     */
    private static GridView results(Activity a, int count) throws Exception {
        GridView grid = a.findViewById(R.id.theme_shop_theme_list_grid);
        AppHost.waitFor(count + " results", () -> grid.getCount() == count
                && a.findViewById(R.id.wait_layout).getVisibility() == View.GONE
                && a.findViewById(R.id.wait_layout2).getVisibility() == View.GONE);
        return grid;
    }

    /** Drags the list up, a finger's slow stroke at a time, until its last item shows. */
    private static void dragToEnd(AbsListView list) throws Exception {
        // 手指触屏：窗口进入触摸模式
        list.getViewRootImpl().touchModeChanged(true);
        // x is the middle of the list; strokes start 10 pixels above its bottom edge.
        float x = list.getWidth() / 2f;
        float bottom = list.getHeight() - 10;
        // Each round sends a DOWN, ten MOVEs 100 ms apart up to y = 10, and an UP at 1100 ms. For
        // example, with a height of 500, bottom is 490 and each move rises 48 pixels. The loop
        // ends only once the last item is visible.
        while (list.getLastVisiblePosition() < list.getCount() - 1) {
            long t = SystemClock.uptimeMillis();
            list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, bottom, 0));
            for (int k = 1; k <= 10; k++) {
                list.dispatchTouchEvent(MotionEvent.obtain(t, t + k * 100, MotionEvent.ACTION_MOVE, x, bottom - k * (bottom - 10) / 10, 0));
            }
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, x, 10, 0));
            AppHost.waitFor("the list to settle", () -> true);
        }
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void keywordFromTheSearchTabPagesOnScroll() throws Exception {
        // The key "e" gives 15 results, and 18 after one page. The second drag brings the last
        // cell into view, and tapping it must open theme 1014 with placeId 50000150 and SP_SEARCH.
        Activity a = open("e");
        assertEquals("e", text(a, R.id.txtSearchInput));
        assertEquals(View.VISIBLE, a.findViewById(R.id.btnCleanSearch).getVisibility());
        GridView grid = results(a, 15);
        dragToEnd(grid);
        results(a, 18);
        dragToEnd(grid);
        // After dragToEnd the last child is the last visible cell, which is the final result.
        grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.imgTheme).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals("1014", detail.getStringExtra("themeid"));
        assertEquals(50000150, detail.getIntExtra("placeId", 0));
        assertEquals(ThemeDownloadPathAnalysis.SP_SEARCH, detail.getIntExtra("themesp", 0));
    }

    @Test
    public void typedKeywordsEmptyKeywordAndNoResult() throws Exception {
        // With an empty key the screen finishes loading with no results and no clear button.
        Activity a = open("");
        EditText input = a.findViewById(R.id.txtSearchInput);
        View clean = a.findViewById(R.id.btnCleanSearch);
        AppHost.waitFor("the empty page", () -> a.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        assertEquals(View.GONE, clean.getVisibility());
        assertEquals(0, ((GridView) a.findViewById(R.id.theme_shop_theme_list_grid)).getCount());

        // Whitespace alone counts as no keyword and gets the toast instead of a search.
        input.setText("   ");
        a.findViewById(R.id.search).performClick();
        assertEquals("Please enter a keyword", ShadowToast.getTextOfLatestToast());

        // "panda" matches exactly one theme, Panda Party, shown in the first cell.
        input.setText("panda");
        a.findViewById(R.id.search).performClick();
        GridView grid = results(a, 1);
        assertEquals("Panda Party", ((TextView) grid.getChildAt(0).findViewById(R.id.theme_shop_item_title)).getText().toString());

        // Clearing empties the input and hides the clear button itself.
        clean.performClick();
        assertEquals("", text(a, R.id.txtSearchInput));
        assertEquals(View.GONE, clean.getVisibility());

        // A keyword with no match must finish loading with 0 items and show the no-data view with
        // its text.
        input.setText("zzz");
        a.findViewById(R.id.search).performClick();
        results(a, 0);
        assertTrue(a.findViewById(R.id.nodata_layout).isShown());
        assertEquals("No themes", text(a, R.id.framework_viewfactory_no_data_textview));
    }

    @Test
    public void searchKeyFieldMadeInCodeShowsItsClearButtonWhileTextIsThere() {
        // Built directly in code with no activity; the clear button must follow whether the
        // keyword field has text.
        CustomSearchKeyEditView field = new CustomSearchKeyEditView(app);
        EditText keyword = field.findViewById(R.id.keyword);
        keyword.setText("sea");
        assertEquals(View.VISIBLE, field.findViewById(R.id.clearImgBtn).getVisibility());
        keyword.setText("");
        assertEquals(View.GONE, field.findViewById(R.id.clearImgBtn).getVisibility());
    }

    @Test
    public void opensWithoutParameters() throws Exception {
        // No extras at all: the screen must still open and settle with an empty input and an empty
        // grid.
        Activity a = Robolectric.buildActivity(ThemeShopV6ClassifySearchActivity.class,
                new Intent(app, ThemeShopV6ClassifySearchActivity.class)).setup().get();
        AppHost.waitFor("the empty page", () -> a.findViewById(R.id.wait_layout).getVisibility() == View.GONE);
        assertEquals("", text(a, R.id.txtSearchInput));
        assertEquals(0, ((GridView) a.findViewById(R.id.theme_shop_theme_list_grid)).getCount());
    }
}
