/*
 * Checks that saving a theme series writes one series row of type 3 into the theme database and
 * stamps the series id onto each member theme, and that a series with no member themes is refused.
 * The test seeds three plain themes with raw SQL, then saves the same series twice. It reads the
 * table back through a helper that flattens query results into text, so a whole table state is
 * compared as one string.
 */
package com.nd.hilauncherdev.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.Cursor;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.theme.db.LauncherThemeDataBase;
import com.nd.hilauncherdev.theme.series.ThemeSeriesAssit;
import com.nd.hilauncherdev.theme.series.ThemeSeriesInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ThemeSeriesTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Joins each row's columns with commas and ends every row with a semicolon, and a null column
     * shows as "null", so rows (t1,s1) and (t3,null) give "t1,s1;t3,null;".
     */
    private String rows(String sql) {
        LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(app);
        Cursor c = db.query(sql);
        StringBuilder sb = new StringBuilder();
        while (c.moveToNext()) {
            for (int i = 0; i < c.getColumnCount(); i++) {
                sb.append(i == 0 ? "" : ",").append(c.getString(i));
            }
            sb.append(';');
        }
        c.close();
        db.close();
        return sb.toString();
    }

    @Test
    public void seriesIsSavedOnceAndLinksItsThemes() {
        // The save call takes no context, so the application context is set here before it.
        BaseConfig.setApplicationContext(app);
        LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(app);
        db.execSQL("INSERT INTO Theme(ID, NAME, type) VALUES('t1', 'One', 0), ('t2', 'Two', 0), ('t3', 'Three', 0)");
        db.close();
        ThemeSeriesInfo info = new ThemeSeriesInfo();
        info.seriesId = "s1";
        info.seriesName = "Rock'n roll";
        info.themeIds = "t1|t2";
        info.interval = 86400000L;

        assertTrue(ThemeSeriesAssit.saveThemeSeriesInfo2Db(info));
        // The second save of the same series must also succeed, and the single-row expectation
        // below shows that it did not add a second series row.
        assertTrue(ThemeSeriesAssit.saveThemeSeriesInfo2Db(info));
        // The series row keeps seriesId as ID, the pipe-separated themeIds in ID_FLAG, the
        // interval in pandaflag as given, and -1 in scene_id.
        assertEquals("s1,Rock'n roll,t1|t2,86400000,-1;",
                rows("select ID, NAME, ID_FLAG, pandaflag, scene_id from Theme where type=3"));
        // Only t1 and t2, the ids in "t1|t2", get s1 in ID_FLAG, and t3 keeps null.
        assertEquals("t1,s1;t2,s1;t3,null;", rows("select ID, ID_FLAG from Theme where type=0 order by ID"));

        info.themeIds = "";
        assertFalse(ThemeSeriesAssit.saveThemeSeriesInfo2Db(info));
    }
}
