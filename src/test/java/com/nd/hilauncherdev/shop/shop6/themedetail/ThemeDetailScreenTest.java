/*
 * Opens the theme detail activities with the extras that list cells send and checks what they show
 * from StubServer data. The checks cover the titles, author and size, download count, the preview
 * gallery with its page dots and full-screen preview, related themes, and the download, apply and
 * delete buttons. They also cover the failure for an unknown id, the local-theme view with the
 * server stopped, and the comment page. open asserts that the manifest resolves the Intent before
 * building the activity, and loaded waits for the detail view. otherScreen repeats the load,
 * download and failure checks for ThemeShopV6DetailActivity2 and ThemeShopV6DetailActivityBak.
 */
package com.nd.hilauncherdev.shop.shop6.themedetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R.id;
import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.net.ThemeNetOptApi;
import com.nd.hilauncherdev.shop.shop3.customview.switchview.ScrollPreviewImgActivity;
import com.nd.hilauncherdev.webconnect.downloadmanage.widget.LauncherDownloadBroadcastExtra;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;

import launcher.HostLauncher;
import stubserver.StubServer;

/** The theme detail screen, its preview, related themes, download/apply/delete button and comment page. */
@RunWith(RobolectricTestRunner.class)
public class ThemeDetailScreenTest {

    /**
     * Set in every test by AppHost.start.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppHost.start();
        Global.initThemeShopApp(app, null);
    }

    /** As a theme list cell starts it. */
    private Activity open(String themeId) {
        return open(ThemeShopV6DetailActivity.class, themeId);
    }

    /** A detail screen, declared in the manifest, started with the Intent the list cells send to the main one. */
    private Activity open(Class<? extends Activity> screen, String themeId) {
        // listViewThemeIDs holds only this id, at curThemePostion 0.
        ArrayList<String> ids = new ArrayList<>();
        ids.add(themeId);
        Intent intent = new Intent(app, screen)
                .putExtra("themesp", ThemeDownloadPathAnalysis.SP_CATEGORY).putExtra("themeid", themeId)
                .putExtra("placeId", 50000140).putStringArrayListExtra("listViewThemeIDs", ids)
                .putExtra("curThemePostion", 0);
        // Checks that the screen is declared, so a real startActivity with this Intent would find
        // it.
        assertNotNull(app.getPackageManager().resolveActivity(intent, 0));
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Activity loaded(Activity a) throws Exception {
        // Waits until themeDetailView is visible, the sign that the detail data has been applied.
        AppHost.waitFor("the detail", () -> a.findViewById(R.id.themeDetailView).getVisibility() == View.VISIBLE);
        return a;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    private static String text(Activity a, int id) {
        // Searches from the decor view so that the same lookup works for any view in the window.
        return text(a.getWindow().getDecorView(), id);
    }

    private static int dot(LinearLayout dots, int i) {
        // Returns the resource id the dot's drawable was created from, which tells the selected
        // dot from a normal one without comparing pixels.
        return shadowOf(((ImageView) dots.getChildAt(i)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void detailPreviewAndRelatedThemes() throws Exception {
        Activity a = loaded(open("1001"));
        assertEquals("Ocean Blue", text(a.findViewById(R.id.headerView), R.id.title));
        assertEquals("Ocean Blue", text(a, R.id.theme_shop_theme_title));
        assertEquals("Author: Lin | 1.5MB", text(a, R.id.theme_shop_theme_detail_author_and_size));
        // Only the leading number is checked; whatever follows it in the text is not.
        assertTrue(text(a, R.id.theme_shop_theme_detail_downnum).startsWith("15230"));

        // 预览图：滑到第2张，圆点跟着变，点它全屏看
        Gallery gallery = a.findViewById(R.id.theme_shop_theme_detail_image_large);
        LinearLayout dots = a.findViewById(R.id.pageControl);
        assertEquals(2, gallery.getCount());
        assertEquals(2, dots.getChildCount());
        // Moving to the second preview must switch the second dot to the selected drawable; the
        // wait also requires the selected view to exist before it is clicked.
        gallery.setSelection(1);
        AppHost.waitFor("the second preview", () -> gallery.getSelectedView() != null
                && dot(dots, 1) == R.drawable.theme_shop_screen_choose_app_lightbar_selected);
        // Clicking the preview opens ScrollPreviewImgActivity with the image list. That screen
        // must open at position 1 with its dots matching, and a click there finishes it.
        gallery.performItemClick(gallery.getSelectedView(), 1, 1);
        Intent preview = shadowOf(a).getNextStartedActivity();
        assertEquals(ScrollPreviewImgActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("http://static.themeshop.example/img/1001_2.png", preview.getStringArrayListExtra("imageUrlList").get(1));
        Activity full = Robolectric.buildActivity(ScrollPreviewImgActivity.class, preview).setup().get();
        Gallery big = full.findViewById(R.id.theme_shop_theme_detail_image_large);
        LinearLayout bigDots = full.findViewById(R.id.pageControl);
        assertEquals(1, big.getSelectedItemPosition());
        assertEquals(R.drawable.theme_shop_screen_choose_app_lightbar_normal, dot(bigDots, 0));
        assertEquals(R.drawable.theme_shop_screen_choose_app_lightbar_selected, dot(bigDots, 1));
        big.performItemClick(big.getSelectedView(), 1, 1);
        assertTrue(full.isFinishing());

        // 相关主题（2021）：点一个打开它的详情，本页关闭
        ViewGroup related = a.findViewById(R.id.theme_detail_relate_theme);
        // Two related rows must appear. The second row's grid_item_two is Cartoon City, and
        // tapping its title opens 1013 with SP_THEME_DETAIL_RELATED while this page finishes.
        AppHost.waitFor("related themes", () -> related.getVisibility() == View.VISIBLE && related.getChildCount() == 2);
        View second = related.getChildAt(1).findViewById(R.id.grid_item_two);
        assertEquals("Cartoon City", text(second, R.id.theme_shop_item_title));
        second.findViewById(R.id.theme_shop_item_title).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("1013", next.getStringExtra("themeid"));
        assertEquals(ThemeDownloadPathAnalysis.SP_THEME_DETAIL_RELATED, next.getIntExtra("themesp", 0));
        assertTrue(a.isFinishing());
    }

    @Test
    public void downloadTurnsToApplyAndDeleteRemovesIt() throws Exception {
        // 1002 has not been downloaded yet, so the button starts as Download.
        Activity a = loaded(open("1002"));
        TextView button = a.findViewById(R.id.downprocess_horizontal);
        View progress = a.findViewById(R.id.downloadProgressLayout);
        View delete = a.findViewById(R.id.iv_delete);
        assertEquals("Download", button.getText().toString());
        // 下载服务的每个广播之后看界面（本页的接收器先登记，先收到）
        List<String> shown = new ArrayList<>();
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Records the progress text while the progress layout is visible, otherwise the
                // button text, giving a log of what the screen showed after each broadcast.
                shown.add(progress.getVisibility() == View.VISIBLE ? text(a, R.id.progressSize) : button.getText().toString());
            }
        }, new IntentFilter(LauncherDownloadBroadcastExtra.ACTION_DOWNLOAD_STATE));
        button.performClick();
        AppHost.waitFor("the apply button", () -> button.isShown() && "Apply".contentEquals(button.getText()));
        // The first entry must be a percentage from 1 to 99, such as "7%" or "42%"; "0%" and
        // "100%" do not match. The list is used as the failure message.
        assertTrue(shown.toString(), shown.get(0).matches("[1-9][0-9]?%"));
        assertEquals("Apply", shown.get(shown.size() - 1));
        assertEquals(View.VISIBLE, delete.getVisibility());
        File apt = new File(Global.PACKAPGES_HOME, "1002.apt");
        assertTrue(apt.isFile());

        // 再次打开时直接是应用按钮
        Activity again = loaded(open("1002"));
        AppHost.waitFor("the restored state", () -> "Apply".contentEquals(text(again, R.id.downprocess_horizontal)));

        // Delete is tapped on the first screen. The confirm dialog's left button comes from the
        // common library's R.id. Afterwards the button reads Download, delete is INVISIBLE and the
        // file is gone.
        delete.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(id.common_dialog_left_button).performClick();
        AppHost.waitFor("the download button", () -> "Download".contentEquals(button.getText()));
        assertEquals(View.INVISIBLE, delete.getVisibility());
        assertFalse(apt.exists());
    }

    @Test
    public void unknownThemeAndLocalThemeWithTheServerDown() throws Exception {
        // Unknown id 9999: the screen shows the failure toast and leaves the detail view GONE.
        Activity unknown = open("9999");
        AppHost.waitFor("the error toast", () -> "Failed to load the theme".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, unknown.findViewById(R.id.themeDetailView).getVisibility());

        // 本地列表打开已下载的主题，服务器连不上：显示本地图标和名称
        File icon = new File(Global.CACHES_HOME_MARKET, "1003_icon.png");
        // The icon is copied from stubs/data, a path relative to the working directory, before the
        // server stops, so the screen can only get it through iconpath.
        Files.copy(new File("stubs/data/shop/img/1003_icon.png").toPath(), icon.toPath(), StandardCopyOption.REPLACE_EXISTING);
        StubServer.stop();
        // fromlocal, iconpath and localtitle make the screen show the local image layout with the
        // header title. The detail scroll view must stay GONE, and the image must not be the
        // no-find placeholder.
        Activity local = Robolectric.buildActivity(ThemeShopV6DetailActivity.class, new Intent(app, ThemeShopV6DetailActivity.class)
                .putExtra("themesp", ThemeDownloadPathAnalysis.SP_LOCAL).putExtra("fromlocal", true)
                .putExtra("themeid", "1003").putExtra("iconpath", icon.getPath()).putExtra("localtitle", "Summer Sky")
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)).setup().get();
        AppHost.waitFor("the local theme", () -> local.findViewById(R.id.local_imgTheme_layout).getVisibility() == View.VISIBLE);
        assertEquals("Summer Sky", text(local.findViewById(R.id.headerView), R.id.title));
        assertEquals(View.GONE, local.findViewById(R.id.detailScrollView).getVisibility());
        ImageView image = local.findViewById(R.id.local_imgTheme);
        assertTrue(shadowOf(image.getDrawable()).getCreatedFromResId() != R.drawable.theme_shop_v6_theme_no_find_small);
    }

    /**
     * One of the two other detail screens: it loads the theme and shows it, a tap on Download fetches its .apt
     * until the view doneId reads done, and an unknown theme gives the failure message and shares nothing.
     * Returns the screen of the loaded theme.
     */
    private Activity otherScreen(Class<? extends Activity> screen, String themeId, String name, String authorAndSize,
            int doneId, String done) throws Exception {
        Activity a = open(screen, themeId);
        // Waits until the title matches rather than for themeDetailView.
        AppHost.waitFor("the detail", () -> name.contentEquals(text(a, R.id.theme_shop_theme_title)));
        assertEquals(name, text(a.findViewById(R.id.headerView), R.id.title));
        assertEquals(authorAndSize, text(a, R.id.theme_shop_theme_detail_author_and_size));
        assertEquals(2, ((Gallery) a.findViewById(R.id.theme_shop_theme_detail_image_large)).getCount());
        AppHost.tap(a.findViewById(R.id.downprocess_horizontal));
        File apt = new File(Global.PACKAPGES_HOME, themeId + ".apt");
        // The finished state differs by screen: Activity2 shows Apply on the button, while Bak
        // shows 100% in progressSize. In both cases the file must exist too.
        AppHost.waitFor("the download", () -> apt.isFile() && done.contentEquals(text(a, doneId)));

        Activity unknown = open(screen, "9999");
        AppHost.waitFor("the error toast", () -> "Failed to load the theme".equals(ShadowToast.getTextOfLatestToast()));
        AppHost.tap(unknown.findViewById(R.id.shareBn));
        // Checked on the application, so a start from any of its activities would count; sharing a
        // theme that failed to load must start nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        return a;
    }

    @Test
    public void secondDetailScreenLoadsDownloadsAndApplies() throws Exception {
        // A launcher is installed first so that the Apply tap has a launcher to hand the .apt to.
        AppHost.installLauncher();
        Activity a = otherScreen(ThemeShopV6DetailActivity2.class, "1003", "Summer Sky", "Author: Joe | 1.2MB",
                R.id.downprocess_horizontal, "Apply");
        // 应用：桌面装好主题后回复本地ID，本页记下
        AppHost.tap(a.findViewById(R.id.downprocess_horizontal));
        // The second tap on the button, now reading Apply, starts an install Intent. HostLauncher
        // answers it and returns a local id, which must end up in the private mThemeId.
        String localId = HostLauncher.answerAptInstall(app, shadowOf(app).getNextStartedActivity());
        Field themeId = ThemeShopV6DetailActivity2.class.getDeclaredField("mThemeId");
        themeId.setAccessible(true);
        AppHost.waitFor("the local id", () -> localId.equals(themeId.get(a)));
    }

    @Test
    public void backupDetailScreenLoadsTheXmlDetailAndDownloads() throws Exception {
        // The Bak screen is checked on theme 1004, finishing with 100% in progressSize.
        otherScreen(ThemeShopV6DetailActivityBak.class, "1004", "Cat Garden", "Author: Ana | 1.8MB", R.id.progressSize, "100%");
    }

    @Test
    public void commentPageListsTheThemesComments() throws Exception {
        Activity a = loaded(open("1001"));
        // The detail is fetched directly because the pager is assembled by hand rather than by the
        // activity.
        ThemeDetail detail = ThemeNetOptApi.getMoboThemeDetail_2005(app, "1001").detailItem;
        // 详情分页：0详情、1同类、2评论；翻到评论页时加载
        ThemeShopV6DetailLazyViewPager pager = new ThemeShopV6DetailLazyViewPager(a);
        // The order of addView gives the page index, so the comment view ends up at index 2.
        pager.addView(new ThemeShopV6DetailView(a));
        pager.addView(new ThemeShopV6DetailRelatedView(a));
        ThemeShopV6DetailCommentView comments = new ThemeShopV6DetailCommentView(a);
        pager.addView(comments);
        pager.setThemeDetail(detail, null);
        pager.snapToScreen(2);
        ViewGroup rows = comments.findViewById(R.id.theme_shop_commentDetail);
        // The first load gives 5 rows, the header "(12人评分)", and "Nice icons" in the fifth row,
        // with the more-comments button showing. Clicking it loads all 12 rows and hides the
        // button.
        AppHost.waitFor("the first comments", () -> rows.getChildCount() == 5);
        assertEquals("(12人评分)", text(comments, R.id.personTv));
        assertEquals("Nice icons", text(rows.getChildAt(4), R.id.theme_shop_comment_content));
        View more = comments.findViewById(R.id.theme_shop_view_morecomment);
        assertEquals(View.VISIBLE, more.getVisibility());
        more.performClick();
        AppHost.waitFor("all comments", () -> rows.getChildCount() == 12);
        assertEquals(View.GONE, more.getVisibility());
    }
}
