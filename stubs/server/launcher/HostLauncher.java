/*
 * Stand-in for the host launcher (package BaseConfig.PKG_NAME), a program of its own that is not
 * rebuilt here: its LocalThemeService, which records the apply/import calls it takes, and its answer
 * to the launcher Intent that installs an .apt theme. AppHost.installLauncher registers it with
 * Robolectric, as Android would once the launcher is installed.
 */
package launcher;

import android.content.Context;
import android.content.Intent;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.theme.ILocalThemeService;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HostLauncher {

    /** The service's bind action. */
    public static final String LOCAL_THEME_SERVICE = BaseConfig.PKG_NAME + ".LocalThemeService";

    private static int installed;

    private HostLauncher() {
    }

    /** The launcher's LocalThemeService binder; calls reads "applyTheme id", "importLocalExistTheme", "applyModule pkg res". */
    public static class LocalThemeService extends ILocalThemeService.Stub {

        public final List<String> calls = new CopyOnWriteArrayList<String>();

        @Override
        public void applyTheme(String themeId) {
            calls.add("applyTheme " + themeId);
        }

        @Override
        public void importLocalExistTheme() {
            calls.add("importLocalExistTheme");
        }

        @Override
        public void applyModule(String modulePkgName, String moduleResID) {
            calls.add("applyModule " + modulePkgName + " " + moduleResID);
        }
    }

    /**
     * What the launcher does with a started Intent carrying from=aptpath:&lt;file&gt;: it installs the
     * theme under a new local id and answers nd.pandahome.response.theme.apt.install with the
     * Intent's serverThemeID and that id. Returns the new id.
     */
    public static String answerAptInstall(Context ctx, Intent started) {
        // No file named by from=aptpath is read and nothing is installed here: the id only counts
        // calls, as launcher-1, launcher-2 and so on, where the launcher itself installs the theme
        // from that file first.
        String themeId = "launcher-" + (++installed);
        ctx.sendBroadcast(new Intent("nd.pandahome.response.theme.apt.install")
                .putExtra("serverThemeID", started.getStringExtra("serverThemeID"))
                .putExtra("themeid", themeId));
        return themeId;
    }
}
