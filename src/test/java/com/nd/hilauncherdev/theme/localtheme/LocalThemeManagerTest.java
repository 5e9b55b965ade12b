/*
 * Drives the local theme grid through a whole session. The host's current theme and a download
 * record are set first. Then .apt packages go in through the main activity's file-pick callback,
 * and each time the test waits for the view's item list to change, because the list is rebuilt in
 * the background. It then checks the rows drawn in the grid, where taps lead, that long-press
 * deletion spares the theme in use but removes another with its database row, folder and download
 * record, and that a file that is not a theme only brings up a failure dialog.
 */
package com.nd.hilauncherdev.theme.localtheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.AppHost;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.datamodel.ThemeShopHelper;
import com.nd.hilauncherdev.framework.view.dialog.CommonDialog;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2MainActivity;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.theme.data.ThemeGlobal;
import com.nd.hilauncherdev.theme.db.LauncherThemeDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The local theme list: .apt files picked in the launcher's file picker, the theme in use, tap and delete. */
@RunWith(RobolectricTestRunner.class)
public class LocalThemeManagerTest {

    /**
     * These are ids in the common library's dialog layout. OK is the left button, which confirms a
     * deletion.
     */
    private static final int OK = com.dalneno.android.launcher91.commonlibrary.R.id.common_dialog_left_button;
    private static final int MESSAGE = com.dalneno.android.launcher91.commonlibrary.R.id.common_dialog_content;

    private ThemeShopV2MainActivity main;
    private ThemeShopLocalThemeManagerView list;

    private String ids() {
        StringBuilder sb = new StringBuilder();
        // getGridItem returns null past the last item, which ends the loop, so the result is the
        // ids in list order, for example "0,1001,1003".
        for (int i = 0; list.getGridItem(i) != null; i++) {
            sb.append(i == 0 ? "" : ",").append(list.getGridItem(i).id);
        }
        return sb.toString();
    }

    /** Picks the file as the launcher's file picker does, and waits for the list to show the given ids. */
    private void pick(File file, String expected) throws Exception {
        main.onClickFile(list, file);
        // Waits rather than checks once, because the picked file is added off the main thread.
        AppHost.waitFor("list " + expected, () -> expected.equals(ids()));
    }

    private static File apt(String themeId) throws Exception {
        // The temp file gets the theme id as prefix and .apt as suffix, and the theme package is
        // copied into it from the test file server.
        File f = File.createTempFile(themeId, ".apt");
        try (InputStream in = new URL("http://static.themeshop.example/files/" + themeId + ".apt").openStream()) {
            Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        return f;
    }

    /**
     * Counts Theme rows with this ID: 1 once the theme is stored, and 0 after it is deleted.
     */
    private static int rows(Context ctx, String themeId) {
        LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(ctx);
        Cursor c = db.query("select ID from Theme where ID=?", new String[] { themeId });
        int n = c.getCount();
        c.close();
        db.close();
        return n;
    }

    /** A long press as the window delivers it: down, held past the long-press time, up. */
    private static void longPress(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Uses the centre of the view in window coordinates, because the events go to the root
        // view, which finds the touched child from those coordinates.
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Idles the main looper for twice the long-press timeout, so the pending long-press
        // callback runs before the up event arrives.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() * 2));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pickedThemesListedInUseFirstTappedAndDeleted() throws Exception {
        Application app = AppHost.start();
        main = Robolectric.buildActivity(ThemeShopV2MainActivity.class).setup().get();
        // 宿主的状态：正在使用1001；1002的下载记录
        app.getSharedPreferences("theme_pref", Context.MODE_MULTI_PROCESS).edit().putString("current_theme_id", "1001").commit();
        LocalAccessor.getInstance(app).updateDownTaskItemForNewThemeID("s1002", "1002");
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // The list lives in a plain activity of its own, and main only supplies the file-pick
        // callback.
        list = new ThemeShopLocalThemeManagerView(host);
        host.setContentView(list);
        list.init();
        // Before any pick, the list holds only the default theme, whose id is "0".
        AppHost.waitFor("the default theme", () -> "0".equals(ids()));

        pick(apt("1003"), "0,1003");
        // The preview, an 8x8 PNG, is written after 1003 is listed, and the grid later shows it as
        // a BitmapDrawable.
        File preview = new File(ThemeShopHelper.getPreviewPath("1003", 0));
        try (FileOutputStream out = new FileOutputStream(preview)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 1001, the current theme, goes right after the default and ahead of 1003, which was
        // picked earlier.
        pick(apt("1001"), "0,1001,1003");
        GridView grid = (GridView) list.findViewById(R.id.local_theme_gridview);
        AppHost.waitFor("the grid", () -> grid.getAdapter().getCount() == 3);
        ListAdapter shown = grid.getAdapter();
        pick(apt("1002"), "0,1001,1002,1003");
        // 后台重建的是新列表：网格显示着的列表不在背后变
        assertEquals(3, shown.getCount());
        // Picking further packages after 1003 does not store 1003 a second time.
        assertEquals(1, rows(app, "1003"));

        AppHost.waitFor("the preview", () -> grid.getChildCount() == 4
                && ((ImageView) grid.getChildAt(3).findViewById(R.id.theme_thumb)).getDrawable() instanceof BitmapDrawable);
        // The thumbnail's tag holds the path of the preview file it was loaded from.
        assertEquals(preview.getPath(), grid.getChildAt(3).findViewById(R.id.theme_thumb).getTag());
        assertEquals(View.VISIBLE, grid.getChildAt(1).findViewById(R.id.theme_using).getVisibility());
        // INVISIBLE rather than GONE keeps the mark's space in the layout, so every cell has the
        // same layout.
        assertEquals(View.INVISIBLE, grid.getChildAt(3).findViewById(R.id.theme_using).getVisibility());

        // 点按：桌面的主题详情；推荐主题打开商店详情
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.dalneno.android.launcher91.LocalThemeDetailActivity", detail.getAction());
        assertEquals("1003", detail.getStringExtra("themeId"));
        // Changing the item object in place changes where the next tap on the same cell leads.
        list.getGridItem(3).isRecommend = true;
        list.getGridItem(3).serverThemeId = "s1003";
        grid.performItemClick(grid.getChildAt(3), 3, 0);
        detail = shadowOf(app).getNextStartedActivity();
        assertEquals(ThemeShopV6DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("s1003", detail.getStringExtra("themeid"));
        assertEquals(ThemeDownloadPathAnalysis.SP_LOCAL, detail.getIntExtra("themesp", -1));

        // 长按：使用中的主题不能删；删除1002后其下载记录也删除
        Dialog before = ShadowDialog.getLatestDialog();
        // Item 1 is 1001, the theme in use; calling the listener directly and finding the same
        // latest dialog means no confirm dialog appeared.
        grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(1), 1, 0);
        assertSame(before, ShadowDialog.getLatestDialog());
        // Item 2 is 1002, pressed with real touch events; it starts no activity and opens a
        // confirm dialog instead.
        longPress(grid.getChildAt(2));
        assertNull(shadowOf(app).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(OK).performClick();
        // Deletion finishes in the background, so the wait covers both the list and the removal of
        // the s1002 download record set up at the start.
        AppHost.waitFor("the deletion", () -> "0,1001,1003".equals(ids()) && LocalAccessor.getInstance(app).getDowningTaskItem("s1002") == null);
        assertEquals(0, rows(app, "1002"));
        assertFalse(new File(ThemeGlobal.getThemeDir("1002")).exists());

        // 不是主题包的文件：提示安装失败，列表不变
        File broken = File.createTempFile("broken", ".apt");
        main.onClickFile(list, broken);
        AppHost.waitFor("the failure dialog", () -> ShadowDialog.getLatestDialog() instanceof CommonDialog
                && ShadowDialog.getLatestDialog().isShowing()
                && app.getString(R.string.install_fail).equals(((TextView) ShadowDialog.getLatestDialog().findViewById(MESSAGE)).getText().toString()));
        assertEquals("0,1001,1003", ids());
    }
}
