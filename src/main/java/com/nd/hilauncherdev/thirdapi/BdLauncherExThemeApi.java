/*
 * Hands a downloaded theme package path to the launcher and prompts the user to get the launcher
 * when it is absent. appPandaTheme first calls downPandaHit, which returns false and shows a
 * download dialog if the launcher package is not installed. When it is installed,
 * isApplyToLauncher chooses between starting the launcher activity with the path and sending an
 * install broadcast. Settings come from a static BdLauncherExAppSkinSetting given to init, and
 * checkSetting builds a default one if none was set. Separate methods read and write a
 * download-tip flag in shared preferences.
 */
package com.nd.hilauncherdev.thirdapi;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.dialog.CommonDialog;
import com.nd.hilauncherdev.kitset.util.ApkTools;
import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.launcher.config.BaseConfig;

/**
 * 此类负责主题的安装以及桌面的下载引导
 */
public class BdLauncherExThemeApi {

    public final static String TAG = "BdLauncherExThemeApi";

    public static final String THEME_MANAGE_CLASS_NAME = "com.nd.hilauncherdev.launcher.Launcher";

    public static final String THEME_MANAGE_PACKAGE_NAME = BaseConfig.PKG_NAME;

    public static String INTENT_PANDASPACE_INSTALL_THEME = "com.nd.android.pandadesktop2.install_theme";

    /**
     * Shared by all static getters; null until init runs or checkSetting fills in defaults.
     */
    private static BdLauncherExAppSkinSetting ndAppSkinSetting = null;

    /**
     * 安装并打开主题
     *
     * @param aptPath       apt存放路径
     * @param serverThemeID 主题ID
     */
    private static void installAndApplyAPT(Context context, String aptPath, String serverThemeID) {
        Intent intent = new Intent();
        intent.setClassName(THEME_MANAGE_PACKAGE_NAME, THEME_MANAGE_CLASS_NAME);
        // The path is sent inside the "from" extra after an "aptpath:" prefix, and the server
        // theme ID is sent as its own extra.
        intent.putExtra("from", "aptpath:" + aptPath);
        intent.putExtra("serverThemeID", serverThemeID);
        // NEW_TASK lets the activity start from any context, including one that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 生成安装主题的广播Intent
     *
     * @param aptPath       apt存放路径
     * @param serverThemeID 未使用
     */
    private static Intent getIntentForInstallAndApplyAPT(final String aptPath, String serverThemeID) {
        Intent it = new Intent();
        it.setAction(INTENT_PANDASPACE_INSTALL_THEME);
        it.putExtra("path", aptPath);
        it.putExtra("type", "1");
        // Lets the broadcast also reach receivers in apps that are in the stopped state.
        it.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        return it;
    }

    public static void init(Context mContext, BdLauncherExAppSkinSetting mNdAppSkinSetting) {

        // Replaces any earlier setting; passing null makes the next getter fall back to defaults.
        ndAppSkinSetting = mNdAppSkinSetting;
    }

    public static String getCUID() {
        checkSetting();
        return ndAppSkinSetting.getCUID();
    }

    public static boolean isFree() {
        checkSetting();
        return ndAppSkinSetting.isFree();
    }

    public static boolean isDebug() {
        checkSetting();
        return ndAppSkinSetting.isDebug();
    }

    public static boolean isApplyToLauncher() {
        checkSetting();
        return ndAppSkinSetting.isApplyToLauncher();
    }

    private static void checkSetting() {
        // Lazily creates a default settings object so the getters never dereference null, and logs
        // an error when it does so.
        if (ndAppSkinSetting == null) {
            ndAppSkinSetting = new BdLauncherExAppSkinSetting();
            Log.e(TAG, "未设置配置信息启用默认调试配置");
        }
    }

    public static final String PREFS_NAME = "themeshopdataprefs";

    /**
     * Preference key for the download-tip flag, stored in the PREFS_NAME file.
     */
    public static final String ISDOWNTHEMEHIT_KEYNAME = "isdownthemehit";


    /**
     * 安装并启动主题
     */
    public static void appPandaTheme(final Context ctx, final String aptPath, final String serverThemeID) {
        // Any exception from starting the activity or sending the broadcast is printed and
        // swallowed, so the caller gets no failure signal.
        try {
            //判断是否安装了桌面，没安装就提示去下载
            if (downPandaHit(ctx)) {
                if(isApplyToLauncher()){
                    installAndApplyAPT(ctx, aptPath, serverThemeID);
                }else{
                    // The server theme ID is not passed on this path; the broadcast carries only
                    // the path and type "1".
                    ctx.sendBroadcast(getIntentForInstallAndApplyAPT(aptPath, ""));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Holds the latest install prompt; each call that finds the launcher missing replaces it.
     */
    private static CommonDialog dialog;

    /**
     * 判断是否安装了桌面，没安装就提示去下载
     */
    public static boolean downPandaHit(final Context ctx) {
        boolean hasInstall = true;
        // Returns true with no UI when the launcher package is installed. Otherwise it shows the
        // dialog and returns false, and the positive button starts the download.
        if (!ApkTools.isApkInstalled(ctx, THEME_MANAGE_PACKAGE_NAME)) {
            dialog = ViewFactory.getAlertDialog(ctx,
                    ctx.getString(R.string.tip), ctx.getString(R.string.common_dialog_install_91launcher_tips),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {

                            // Opens the store page first, then dismisses the dialog.
                            startDownLauncher(ctx);
                            dialog.dismiss();
                        }


                    }
                    , new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            dialog.show();
            hasInstall = false;
        }
        return hasInstall;
    }

    /**
     * 在Google Play上下载桌面
     */
    public static void startDownLauncher(final Context ctx) {

        BdLauncherExThemeApi.openGooglePlay(ctx, THEME_MANAGE_PACKAGE_NAME);

    }

    /**
     * 在GooglePlay上打开应用
     */
    private static void openGooglePlay(Context ctx, String pkgName) {
        // A null context or empty package name does nothing.
        if (ctx != null && !TextUtils.isEmpty(pkgName)) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            String urlStr = "https://play.google.com/store/apps/details?id=" + pkgName;
            intent.setData(Uri.parse(urlStr));// 打开网页
            SystemUtil.startActivity(ctx, intent);
        }
    }

    /**
     * 在百度应用搜索中打开指定应用的详情页
     *
     * @param appPackageName 应用包名
     */
    public static void startAppInBaiduAppSearch(Context ctx, String appPackageName) {
        try {

            // When the app-search package is installed, its URL handler is targeted directly with
            // an auto-download extra; otherwise a plain market intent lets the system choose a
            // store.
            if (ApkTools.isApkInstalled(ctx, "com.baidu.appsearch")) {
                //启动百度应用搜索,并自动下载指定包名应用
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.
                        parse("market://details?id=" + appPackageName));
                intent.setClassName("com.baidu.appsearch", "com.baidu.appsearch.UrlHandlerActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("AUTODOWNLOAD", true);
                ctx.startActivity(intent);
            } else {
				 //未安装时通过系统应用市场打开该应用
                String marketUrl = "market://details?id=" + appPackageName;
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(marketUrl));
                ctx.startActivity(intent);
            }
        } catch (Exception e) {
            // startActivity throws ActivityNotFoundException when no activity handles the intent;
            // that is caught and printed here.
            e.printStackTrace();
        }
    }


    /**
     * 读取下载主题提示开关，默认开启
     */
    public static boolean isDownThemeHit(Context ctx) {
        // The tip is on when the key is absent.
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return prefs.getBoolean(ISDOWNTHEMEHIT_KEYNAME, true);
    }

    /**
     * 保存下载主题提示开关
     */
    public static void setDownThemeHit(Context ctx, boolean isdownhit) {
        SharedPreferences prefs = ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(ISDOWNTHEMEHIT_KEYNAME, isdownhit);
        // commit writes to storage synchronously before returning.
        editor.commit();
    }

}
