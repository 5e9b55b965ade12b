/*
 * Starts theme and module downloads for the shop, keeping the context and the current item in
 * fields that downloadTheme sets before its private helpers read them. A module is first converted
 * into a ThemeDetail so both follow one path: check storage and the item, stop if a finished local
 * task exists, tag server-script URLs with placement and device parameters, then hand only free
 * items to ThemeAppDownUtil.
 */
package com.nd.hilauncherdev.shop.shop3.down;

import android.content.Context;
import android.os.Handler;
import android.widget.Toast;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.shop.api6.model.ModuleItem;
import com.nd.hilauncherdev.shop.api6.model.ThemeDetail;
import com.nd.hilauncherdev.shop.api6.model.ThemeItem;
import com.nd.hilauncherdev.shop.api6.net.ThemeLibUtil;
import com.nd.hilauncherdev.shop.shop3.ThemeShopV2AppThemeTool;
import com.nd.hilauncherdev.shop.shop3.appsoft.ThemeAppDownUtil;
import com.nd.hilauncherdev.shop.shop3.db.DowningTaskItem;
import com.nd.hilauncherdev.shop.shop3.db.LocalAccessor;
import com.nd.hilauncherdev.shop.util.SUtil;
import com.nd.hilauncherdev.shop.util.ShopNetTool;

/**
 * 主题及组件的下载管理
 */
public final class ThemeShopV2DownloadManager {
    public static final String TAG = "ThemeShopV2DownloadManager";

    private Handler mHandler = new Handler();

    private Context ctx;
    private ThemeItem mTheme;

    /**
     * Returns true when the download should be skipped because the local task for this id is
     * finished; it then either says installation is under way (no new theme id yet) or, for
     * non-module items, announces and broadcasts applying the new theme. Any exception yields
     * false, so the download goes ahead.
     */
    private boolean hasDownloadedForEventPlan() {
        try {
            DowningTaskItem item = LocalAccessor.getInstance(ctx)
                    .getDowningTaskItem(mTheme.getId());
            // 状态3表示已下载完成
            if (item == null || item.state != 3) {
                return false;
            }

            String themeId = item.newThemeID;
            if (themeId == null) {
                ShopNetTool.toastShowSpacTime(ctx,
                        R.string.theme_shop_v2_theme_detail_installing_txt);
            } else {
                if (!ThemeAppDownUtil.isModuleType(item.cid)) {
                    ShopNetTool.toastShortShow(ctx,
                            ctx.getString(R.string.tab1_apply_theme));
                    ThemeShopV2AppThemeTool.ShopV6SendApplyBroadCast(ctx,
                            item.newThemeID);
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 下载组件
     * 
     * @param moduleItem
     */
    public void downloadModule(Context ctx, ModuleItem moduleItem) {
        // Numeric id, local key and price are turned into strings so the shared theme path can
        // handle the module.
        this.ctx = ctx;
        mTheme = new ThemeDetail();
        mTheme.setId(moduleItem.moduleId + "");
        mTheme.setName(moduleItem.moduleName);
        mTheme.setLargePostersUrl(moduleItem.icon);
        mTheme.setDownloadUrl(moduleItem.downloadUrl);
        mTheme.setCid(moduleItem.localKey + "");
        mTheme.setPrice(moduleItem.price + "");
        mTheme.setPlaceId(moduleItem.placeId);

        downloadTheme(ctx, mTheme);
    }

    public void downloadTheme(Context ctx, ThemeItem theme) {
        this.ctx = ctx;
        mTheme = theme;
        if (!SUtil.isSdPresent())
            Toast.makeText(ctx, R.string.sdcard_unfound_msg,
                    Toast.LENGTH_SHORT).show();
        else if (mTheme == null)
            Toast.makeText(ctx, R.string.theme_fetch_loading,
                    Toast.LENGTH_SHORT).show();
        else {
            String downloadUrl = mTheme.getDownloadUrl();
            // Runs only after the storage and null checks, since it reads mTheme and uses ctx for
            // toasts.
            if (hasDownloadedForEventPlan())
                return;

            // Only URLs naming an .aspx or .ashx handler get extra parameters, e.g.
            // "get.ashx?id=7" with place id 5 becomes "get.ashx?id=7&placeid=5&imei=" followed by
            // the device id; each is skipped if already present.
            if (downloadUrl.contains(".aspx") || downloadUrl.contains(".ashx")) {
                if (mTheme.getPlaceId() > 0
                        && downloadUrl.indexOf("&placeid") == -1) {
                    downloadUrl += "&placeid=" + mTheme.getPlaceId();
                }
                if (downloadUrl.indexOf("&imei=") == -1) {
                    downloadUrl += "&imei=" + ThemeLibUtil.getIMEI(ctx);
                }
            }
            // Stored back so downloadThemeFromServer reads the tagged URL.
            mTheme.setDownloadUrl(downloadUrl);
            downloadChinseTheme();
        }
    }

    private void downloadChinseTheme() {
        String price = mTheme.getPrice();
        // Only a null, blank or exactly "0" price starts a download; any other string, even
        // "0.00", starts nothing.
        if (price == null || price.trim().equals("") || price.equals("0")) {
            downloadThemeFromServer();
        }
    }

    private void downloadThemeFromServer() {
        ThemeAppDownUtil.startDownTheme(ctx, mTheme.getId(),
                mTheme.getDownloadUrl(), mTheme.getName(),
                mTheme.getLargePostersUrl(), mTheme.getCid());
        // The toast is shown right after the start call returns, without waiting for the download
        // to finish.
        ShopNetTool.toastShowSpacTime(ctx, R.string.txt_start_download_theme);
    }


}
