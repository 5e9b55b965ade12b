/*
 * Shows the locally installed themes in a grid and lets the user open or delete them. init
 * registers a refresh receiver and calls buildThemeGridView on a worker thread. That method builds
 * a new list with the default entry first, then the database themes, and moves the theme in use to
 * position 1. It then asks the handler to attach a new adapter on the handler's thread. A long
 * click on a deletable theme opens a confirm dialog; for an apk theme the uninstall result is only
 * checked when onResume calls checkDeleteApkTheme. mUsingItem is shared by the rebuild, the
 * adapter, deletion and the long-click check.
 */
package com.nd.hilauncherdev.theme.localtheme;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.analysis.ThemeDownloadPathAnalysis;
import com.nd.hilauncherdev.datamodel.ThemeShopHelper;
import com.nd.hilauncherdev.framework.ViewFactory;
import com.nd.hilauncherdev.framework.view.commonview.CommonAppView;
import com.nd.hilauncherdev.kitset.util.StringUtil;
import com.nd.hilauncherdev.kitset.util.SystemUtil;
import com.nd.hilauncherdev.kitset.util.ThreadUtil;
import com.nd.hilauncherdev.launcher.broadcast.HiBroadcastReceiver;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.shop3.AsyncImageLoader;
import com.nd.hilauncherdev.shop.shop3.customview.SplashWindow;
import com.nd.hilauncherdev.shop.shop6.themedetail.ThemeShopV6DetailActivity;
import com.nd.hilauncherdev.theme.ThemeManagerFactory;
import com.nd.hilauncherdev.theme.ThemeShopLocalThemeServiceUtil;
import com.nd.hilauncherdev.theme.ThemeShopSimpleTheme;
import com.nd.hilauncherdev.theme.data.ThemeGlobal;
import com.nd.hilauncherdev.theme.db.LauncherThemeDataBase;
import com.nd.hilauncherdev.theme.pref.ThemeSharePref;

import java.util.ArrayList;
import java.util.List;

public class ThemeShopLocalThemeManagerView extends CommonAppView implements
		OnItemClickListener, OnItemLongClickListener {
	/**
	 * Message codes handled by handler; buildThemeGridView sends MSG_CODE_THEME_IMPORT_COMPLETED
	 * once its new adapter is ready.
	 */
	private static final int MSG_CODE_LOAD_APT_THEME_FAIL = 1;
	private static final int MSG_CODE_THEME_IMPORT_COMPLETED = 2;

	private Context mContext;
	private LayoutInflater mInflater;
	// 主题编辑的gridview
	private GridView mGridviewThemeThumbnail;
	private ThemeListAdapter adapter;
	/**
	 * Replaced by a new list on each rebuild; the adapter built at the same time holds the same
	 * list, so deleteItem changes this list too.
	 */
	private List<ThemeShopSimpleTheme> simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();
	private SplashWindow waitWindow;
	/**
	 * Theme whose apk uninstall screen was started by delTheme; onResume checks it once and then
	 * resets it to null.
	 */
	private ThemeShopSimpleTheme delApkTheme = null;
	/**
	 * Grid position of the theme in use, starting at -1; after a rebuild that finds the current
	 * theme it is 0 for the default entry and 1 otherwise.
	 */
	private int mUsingItem = -1;

	public ThemeShopLocalThemeManagerView(Context context) {
		super(context);
		mContext = context;
		mInflater = LayoutInflater.from(context);
		addView(mInflater.inflate(R.layout.theme_local_manager_view, null));
		setupViews();
	}

	/**
	 * The first adapter wraps the still empty list, so the grid is blank until buildThemeGridView
	 * posts its result.
	 */
	private void setupViews() {
		mGridviewThemeThumbnail = (GridView) findViewById(R.id.local_theme_gridview);
		adapter = new ThemeListAdapter(simpleThemeList,
				mGridviewThemeThumbnail);
		mGridviewThemeThumbnail.setAdapter(adapter);
		mGridviewThemeThumbnail.setOnItemClickListener(this);
		mGridviewThemeThumbnail.setOnItemLongClickListener(this);
	}

	/**
	 * Replaces this view's own onItemClick handler, so the built-in open-detail behaviour stops.
	 */
	public void setOnGridItemClickListener(OnItemClickListener listener) {
		if (mGridviewThemeThumbnail != null) {
			mGridviewThemeThumbnail.setOnItemClickListener(listener);
		}
	}

	/**
	 * Replaces this view's own onItemLongClick handler, so the built-in delete dialog is no longer
	 * offered.
	 */
	public void setOnGridItemLongClickListener(OnItemLongClickListener listener) {
		if (mGridviewThemeThumbnail != null) {
			mGridviewThemeThumbnail.setOnItemLongClickListener(listener);
		}
	}

	/**
	 * Returns null for a position at or past the end of the current adapter's list.
	 */
	public ThemeShopSimpleTheme getGridItem(int pos) {
		if (adapter != null) {
			return adapter.getItem(pos);
		}
		return null;
	}

	/**
	 * bInitFlag is inherited from CommonAppView; only a call made while it is true registers the
	 * receiver and starts a build, so repeated calls do nothing more. onDestroy undoes this
	 * registration.
	 */
	public void init() {
		// 如果没有初始化(注册广播、创建面板)
		if (bInitFlag) {
			bInitFlag = false;
			mContext.registerReceiver(mThemeListRefreshReceiver,
					new IntentFilter(ThemeGlobal.INTENT_THEME_LIST_REFRESH));
			// The build reads the theme database, so it runs on a worker thread and passes its
			// result back through handler.
			ThreadUtil.executeMore(new Runnable() {

				@Override
				public synchronized void run() {
					buildThemeGridView();
				}

			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		checkDeleteApkTheme();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Pairs with the registration made in init.
		mContext.unregisterReceiver(mThemeListRefreshReceiver);
		if (adapter != null) {
			// Clearing the adapter detaches the drawable callbacks of each preview before the list
			// is emptied.
			adapter.clear();
			adapter = null;
			System.gc();
		}
	}

	/**
	 * 删除指定的apk主题
	 */
	public void checkDeleteApkTheme() {
		// When the uninstall screen has returned, createPackageContext throws
		// NameNotFoundException only if the package is gone. Only then are the theme record, the
		// download log entry and the grid item removed; a package that is still installed leaves
		// the grid as it is.
		if (delApkTheme != null) {
			try {
				mContext.createPackageContext(delApkTheme.id, 0);
			} catch (PackageManager.NameNotFoundException exception) {
				ThemeManagerFactory.getInstance().removeTheme(mContext,
						delApkTheme.id);
				sendThemeDownLogDeleteAction(delApkTheme.id);
				adapter.deleteItem(delApkTheme);
				adapter.notifyDataSetChanged();
			}
			// Reset in both cases, so the same theme is checked just once.
			delApkTheme = null;
		}
	}

	/**
	 * Each refresh broadcast rebuilds the whole list on a worker thread.
	 */
	private BroadcastReceiver mThemeListRefreshReceiver = new HiBroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			ThreadUtil.executeMore(new Runnable() {

				@Override
				public synchronized void run() {
					buildThemeGridView();
				}
			});
		}

	};

	/**
	 * 构建主题列表的adapter
	 */
	private synchronized void buildThemeGridView() {
		// A new list, so the one behind the adapter still shown is not changed off the UI thread.
		simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();
		// 添加默认主题到列表
		simpleThemeList.add(createDefaultTheme());
		// Database themes, newest install first, follow the default entry at index 0.
		simpleThemeList.addAll(getThemeList(mContext));
		// Moves the theme in use to index 1. Example: if the current theme is at index 4, it is
		// removed and inserted at 1, the themes at 1 to 3 shift to 2 to 4, and mUsingItem becomes
		// 1. A match at 0 or 1 stays in place.
		for (int i = 0; i < simpleThemeList.size(); i++) {
			ThemeShopSimpleTheme st = simpleThemeList.get(i);
			if (ThemeSharePref.getInstance(mContext).getCurrentThemeId()
					.equalsIgnoreCase(st.id)) {
				mUsingItem = i;
				if (mUsingItem > 1) {
					simpleThemeList.remove(st);
					simpleThemeList.add(1, st);
					mUsingItem = 1;
				}
			}
		}
		// The new adapter is only assigned to this field here; the grid receives it later, when
		// handler processes the message.
		adapter = new ThemeListAdapter(simpleThemeList,
				mGridviewThemeThumbnail);
		handler.sendEmptyMessage(MSG_CODE_THEME_IMPORT_COMPLETED);

	}

	/**
	 * Reads every Theme row with scene_id -1, newest install_time first, and maps each row to a
	 * ThemeShopSimpleTheme. An empty result or a null cursor gives an empty list.
	 */
	public List<ThemeShopSimpleTheme> getThemeList(Context context) {

		List<ThemeShopSimpleTheme> list = new ArrayList<ThemeShopSimpleTheme>();
		String sql = "select * from Theme where scene_id=? order by install_time desc";
		LauncherThemeDataBase db = LauncherThemeDataBase.getInstance(context);
		Cursor cursor = db.query(sql, new String[] { "-1" });
		if (cursor != null) {
			// moveToFirst returns false on an empty cursor, so the loop body then never runs.
			for (boolean ret = cursor.moveToFirst(); ret; ret = cursor
					.moveToNext()) {
				String id = cursor.getString(cursor.getColumnIndex("ID"));
				String idFlag = cursor
						.getString(cursor.getColumnIndex("ID_FLAG"));
				String name = cursor.getString(cursor.getColumnIndex("NAME"));
				String enName = cursor.getString(cursor
						.getColumnIndex("EN_NAME"));
				String desc = cursor.getString(cursor.getColumnIndex("DESC"));
				String enDesc = cursor
						.getString(cursor.getColumnIndex("EN_DESC"));
				String version = cursor.getString(cursor
						.getColumnIndex("Version"));
				String versioncode = cursor.getString(cursor
						.getColumnIndex("versioncode"));
				String themeType = cursor
						.getString(cursor.getColumnIndex("type"));
				long installTime = cursor.getLong(cursor
						.getColumnIndex("install_time"));
				String aptPath = cursor.getString(cursor.getColumnIndex("PATH"));
				int resType = cursor
						.getInt(cursor.getColumnIndex("res_type"));
				// support_v6 and guarded are stored as ints; only 1 becomes true, and any other
				// value becomes false.
				int supportV6Int = cursor.getInt(cursor.getColumnIndex("support_v6"));
				boolean supportV6 = false;
				if(supportV6Int == 1){
					supportV6 = true;
				}
				int guardedInt = cursor.getInt(cursor.getColumnIndex("guarded"));
				boolean guarded = guardedInt == 1;
				int guardedVersion = cursor.getInt(cursor.getColumnIndex("guarded_version"));
				int launcherMinVersion = cursor.getInt(cursor.getColumnIndex("launcher_min_version"));

				ThemeShopSimpleTheme st = new ThemeShopSimpleTheme();
				st.id = id;
				st.IDFlag = idFlag;
				st.name = name;
				st.enName = enName;
				st.desc = desc;
				st.enDesc = enDesc;
				st.version = version;
				// Text columns are parsed to ints, with -1 given as the fallback value.
				st.versionCode = StringUtil.parseInt(versioncode, -1);
				st.themeType = StringUtil.parseInt(themeType, -1);
				st.installTime = installTime;
				st.aptPath = aptPath;
				st.sceneId = "-1";
				st.resType = resType;
				st.supportV6 = supportV6;
				st.guarded = guarded;
				st.guardedVersion = guardedVersion;
				st.launcherMinVersion = launcherMinVersion;

				list.add(st);
			}
			// The cursor is closed after the loop; the database is closed below even when the
			// cursor was null.
			cursor.deactivate();
			cursor.close();
		}
		db.close();
		return list;
	}

	/**
	 * 创建默认主题列表项
	 */
	private ThemeShopSimpleTheme createDefaultTheme() {
		ThemeShopSimpleTheme defaultTheme = new ThemeShopSimpleTheme();
		defaultTheme.id = "0";
		defaultTheme.name = mContext.getResources().getString(
				R.string.theme_shop_theme_default_name);
		defaultTheme.enName = mContext.getResources().getString(
				R.string.theme_shop_theme_default_name);
		return defaultTheme;
	}

	// 导入本地已有主题
	private void importLocalExistTheme() {
		// The import runs only when the context is an Activity.
		if (mContext instanceof Activity) {
			ThemeShopLocalThemeServiceUtil
					.importLocalExistTheme(mContext);
		}
	}

	/**
	 * 占位符信息类
	 * 
	 */
	class ViewHold {
		TextView themeName;
		ImageView themePreview;
		ImageView themeUsingMask;// 使用中标记蒙版
		ImageView themeUpgradeableMask;//可升级主题标记
	}

	/**
	 * 列表项适配器
	 * 
	 * 
	 */
	private class ThemeListAdapter extends BaseAdapter {

		private List<ThemeShopSimpleTheme> simpleThemeList = new ArrayList<ThemeShopSimpleTheme>();
		private AsyncImageLoader mAsyncImageLoader;
		private GridView mGridView;

		public ThemeListAdapter(List<ThemeShopSimpleTheme> themeList,
				GridView mGridView) {
			super();
			this.mGridView = mGridView;
			mAsyncImageLoader = new AsyncImageLoader();
			this.simpleThemeList = themeList;
		}

		@Override
		public int getCount() {
			return simpleThemeList.size();
		}

		/**
		 * The index is read before the removal so mUsingItem can follow the shift. Example: with
		 * the theme in use at 3, deleting the item at 1 makes it 2; deleting an item after it, or
		 * one not in the list, leaves it unchanged.
		 */
		public void deleteItem(ThemeShopSimpleTheme simpleTheme) {
			int index = simpleThemeList.indexOf(simpleTheme);
			simpleThemeList.remove(simpleTheme);
			if (-1 != index) {
				if (mUsingItem > index) {
					mUsingItem--;
				}
			}
		}

		/**
		 * Detaches each preview drawable's callback before emptying the shared list.
		 */
		public void clear() {
			for (int i = 0; i < simpleThemeList.size(); i++) {
				Drawable d = simpleThemeList.get(i).preview;
				if (d != null) {
					d.setCallback(null);
				}
			}
			simpleThemeList.clear();
		}

		@Override
		public ThemeShopSimpleTheme getItem(int item) {
			if (item >= simpleThemeList.size()) {
				return null;
			}
			return simpleThemeList.get(item);
		}

		@Override
		public long getItemId(int id) {
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHold hold;
			if (view == null) {
				view = View.inflate(mContext, R.layout.theme_local_grid_item,
						null);
				hold = new ViewHold();
				hold.themePreview = (ImageView) view
						.findViewById(R.id.theme_thumb);
				hold.themeUsingMask = (ImageView) view
						.findViewById(R.id.theme_using);
				hold.themeUpgradeableMask = (ImageView) view
						.findViewById(R.id.theme_upgradeable);
				hold.themeName = (TextView) view.findViewById(R.id.theme_name);
				view.setTag(hold);
			} else {
				hold = (ViewHold) view.getTag();
			}
			final ThemeShopSimpleTheme simpleTheme = getItem(position);
			if (simpleTheme != null) {
				hold.themeName.setText(simpleTheme.enName);
				if (mUsingItem == position) {
					hold.themeUsingMask.setVisibility(View.VISIBLE);
				} else {
					hold.themeUsingMask.setVisibility(View.INVISIBLE);
				}
				
				// Index 0 is always the default theme from createDefaultTheme, which has no
				// preview path; a recycled cell drops its old path, so a late image finds no view.
				if (position == 0) {
					hold.themePreview.setTag(null);
					hold.themePreview
							.setImageDrawable(mContext
									.getResources()
									.getDrawable(
											R.drawable.theme_shop_theme_default_thumb));
				} else {
					// The preview path becomes the ImageView's tag. The load callback finds its
					// cell with findViewWithTag, which compares tags with equals, so a cell
					// recycled for another theme no longer matches and does not get the late
					// image.
					String previewPath = ThemeShopHelper
							.getPreviewPath(simpleTheme.id, simpleTheme.themeType);
					hold.themePreview.setTag(previewPath);

					// A non-null return is shown at once; otherwise the placeholder below stays
					// until the callback sets the loaded image.
					Drawable cachedImage = mAsyncImageLoader.loadDrawable(
							previewPath, simpleTheme.id,
							new AsyncImageLoader.ImageCallback() {

								public void imageLoaded(Drawable imageDrawable,
										String imageUrl) {
									if (mGridView != null) {
										ImageView imageViewByTag = (ImageView) mGridView
												.findViewWithTag(imageUrl);
										if (imageViewByTag != null
												&& imageDrawable != null) {
											imageViewByTag
													.setImageDrawable(imageDrawable);
											// The loaded image fades from 0.7 to full opacity over
											// 1000 ms.
											AlphaAnimation aa = new AlphaAnimation(
													0.7f, 1.0f);
											aa.setDuration(1000);
											imageViewByTag
													.startAnimation(aa);
										}
									}
								}
							});
					if (cachedImage == null) {
						hold.themePreview
								.setImageResource(R.drawable.theme_shop_v6_theme_no_find_small);
					} else {
						hold.themePreview.setImageDrawable(cachedImage);
					}

					// 推荐主题 未下载提示
					if (simpleTheme.isRecommend && !(simpleTheme.preview == null)) {
						hold.themePreview.setImageDrawable(simpleTheme.preview);
					}
				}
			}
			return view;
		}
	}

	/**
	 * Handles messages on the looper of the thread that creates this view, which is where the grid
	 * is changed.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_CODE_LOAD_APT_THEME_FAIL:

				// The wait window is dismissed only when its id equals the message code.
				if (waitWindow != null && waitWindow.isShowing()
						&& msg.what == (int) waitWindow.getId()) {
					waitWindow.dismiss();
				}
				break;
			case MSG_CODE_THEME_IMPORT_COMPLETED:
				// Attaching the adapter here rather than on the worker thread keeps grid changes
				// on the handler's thread.
				mGridviewThemeThumbnail.setAdapter(adapter);
				// Scrolls to the theme in use, which the rebuild has placed at 0 or 1.
				mGridviewThemeThumbnail.setSelection(mUsingItem);
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		ThemeShopSimpleTheme theme = adapter.getItem(pos);
		if (theme.isRecommend) {
			Intent intent = new Intent();
			intent.setClass(mContext, ThemeShopV6DetailActivity.class);
			intent.putExtra("themesp", ThemeDownloadPathAnalysis.SP_LOCAL);
			intent.putExtra("themeid", theme.serverThemeId);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(
					"com.dalneno.android.launcher91.LocalThemeDetailActivity");
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
					| Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("themeId", theme.id);
			SystemUtil.startActivity(mContext, intent);
		}
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		// The default entry and the theme in use cannot be deleted. A long press that opens the
		// delete dialog is consumed, so the release does not also click the item.
		if (0 == position || mUsingItem == position) {
			return false;
		} else {
			ThemeShopSimpleTheme theme = adapter.getItem(position);
			// A recommended theme has no delete dialog, so the press is not consumed.
			if (!theme.isRecommend) {
				delTheme(theme);
				return true;
			}
		}
		return false;
	}

	/**
	 * 删除主题
	 * 
	 * @param simpleTheme
	 */
	public void delTheme(final ThemeShopSimpleTheme simpleTheme) {
		ViewFactory.getAlertDialog(
				mContext,
				mContext.getString(R.string.delete_theme),
				mContext.getString(R.string.theme_shop_delete_theme_msg),
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int whichButton) {
						// 自带本地主题为0
						int type = simpleTheme.themeType;
						if (type == 0) {
							new SplashWindow(
									mContext,
									mContext.getResources().getString(
											R.string.delete_theme),
									mContext.getResources()
											.getString(
													R.string.message_delete_theme_waiting),
									new View.OnClickListener() {

										@Override
										public void onClick(View v) {
											ThemeManagerFactory.getInstance()
													.removeTheme(mContext,
															simpleTheme.id);
											sendThemeDownLogDeleteAction(simpleTheme.id);
											handler.post(new Runnable() {

												@Override
												public void run() {
													adapter.deleteItem(simpleTheme);
													adapter.notifyDataSetChanged();
												}
											});
										}
									});

						} else if (type == 2) {// apk方式本地主题
							ThemeManagerFactory.getInstance().removeTheme(
									mContext, simpleTheme.id);

							// Remembered so that checkDeleteApkTheme can check the package when
							// this view resumes.
							delApkTheme = simpleTheme;
							Uri uri = Uri.fromParts("package",
									delApkTheme.id, null);
							Intent it = new Intent(Intent.ACTION_DELETE, uri);
							it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(it);
						}
					}
				}).show();
	}

	/**
	 * 发送删除主题下载记录的广播
	 * 
	 * @param themeId
	 */
	public void sendThemeDownLogDeleteAction(String themeId) {
		// A null or empty id sends no broadcast.
		if (!StringUtil.isEmpty(themeId)) {
			Intent intent = new Intent(
					"nd.pandahome.request.theme.delete.downlog");
			// Receivers in stopped apps also get the broadcast.
			intent.addFlags(Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
			intent.putExtra("themeid", themeId);
			mContext.sendBroadcast(intent);
		}
	}
}
