/*
 * Top bar that inflates a search icon and a "more" icon into itself and routes their clicks.
 * Search opens the classify search screen, passing a parameter object as an intent extra. "More"
 * toggles a popup menu held by the inner menu class, whose window is built and measured on its
 * first toggle and then reused. The measured width fixes the popup's position against the bar's
 * right edge. Clicking any menu item shows the version dialog, opens the privacy page or starts
 * the launcher download, and then closes the popup.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.kitset.util.TelephoneUtil;
import com.nd.hilauncherdev.shop.api6.model.ThemeCataEnum;
import com.nd.hilauncherdev.shop.shop6.ThemeShopV6ViewParaObj;
import com.nd.hilauncherdev.shop.shop6.search.ThemeShopV6ClassifySearchActivity;
import com.nd.hilauncherdev.thirdapi.BdLauncherExThemeApi;

public class ThemeShopTopBar extends FrameLayout implements OnClickListener {

	private ImageView search_img;
	private ImageView more_img;

	public ThemeShopTopBar(Context context, AttributeSet attributeSet, int defStyle) {
		super(context, attributeSet, defStyle);
		init(context);
	}

	public ThemeShopTopBar(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		init(context);
	}

	public ThemeShopTopBar(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		// Inflates into this frame itself, so setupViews can find both icons by id right
		// afterward.
		LayoutInflater.from(context).inflate(R.layout.theme_shop_topbar_layout, this);
		setupViews();
		// Only the wrapper object is made here; the popup window itself waits for the first
		// toggle.
		mMenu = new FolderPopupMenu(context);
	}

	private void setupViews() {
		search_img = (ImageView) findViewById(R.id.search_img);
		more_img = (ImageView) findViewById(R.id.more_img);

		search_img.setOnClickListener(this);
		more_img.setOnClickListener(this);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
	}

	@Override
	public void onClick(View v) {
		// Opens search with the SEARCH category, the "theme" local key and an empty search key,
		// all bundled in one parameter object extra.
		if (v == search_img) {
			Intent intent = new Intent(getContext(), ThemeShopV6ClassifySearchActivity.class);
			ThemeShopV6ViewParaObj paraObj = new ThemeShopV6ViewParaObj();
			paraObj.title = getContext().getResources().getString(R.string.theme_shop_v6_func_search);
			paraObj.themeCataEnum = ThemeCataEnum.SEARCH;
			paraObj.localKey = "theme";
			paraObj.paraMap.put("search_key", "");
			intent.putExtra("activity_para_obj", paraObj);
			getContext().startActivity(intent);
		} else if (v == more_img) {
			mMenu.toggleMenu();
		}
	}

	/**
	 * It has no initializer, so the value that init assigns during construction is kept.
	 */
	private FolderPopupMenu mMenu;

	/**
	 * 菜单Popup
	 */
	class FolderPopupMenu {
		private Context context;

		FolderPopupMenu(Context context) {
			this.context = context;
		}

		/**
		 * 菜单popup窗口
		 */
		private PopupWindow menuPopupWindow;

		private TextView versionInfo;
		private TextView privacyPolicy;
		private TextView moreTheme;
		
		private int popupWindowWidth = 0;

		/**
		 * All three menu items share this listener, and whichever one is clicked, the popup is
		 * dismissed after its action.
		 */
		private OnClickListener onMenuClickListener = new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == versionInfo) {
					showVersionInfo();
				} else if (v == privacyPolicy) {
					Intent intent = new Intent(getContext(), UserAgreementActivity.class);
					intent.putExtra("user_agreement_url", "http://static.themeshop.example/appsource/help/wallpaper/privacy-en.html?v=20160330");
					intent.putExtra("user_agreement_title", getContext().getString(R.string.theme_shop_privacypolicy));
					// NEW_TASK lets the activity start even when the context is not an activity.
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					getContext().startActivity(intent);
				} else if (v == moreTheme) {
					BdLauncherExThemeApi.startDownLauncher(getContext());
				}
				dismiss();
			}
		};

		public boolean isShowing() {
			boolean showing = false;
			if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
				showing = true;
			}
			return showing;
		}

		public void dismiss() {
			if (menuPopupWindow != null && menuPopupWindow.isShowing()) {
				menuPopupWindow.dismiss();
			}
		}

		public void toggleMenu() {
			// Building the window on first use also fills popupWindowWidth, which the position
			// below depends on.
			if (menuPopupWindow == null) {
				setupMenuPopup();
			}

			if (menuPopupWindow.isShowing()) {
				menuPopupWindow.dismiss();
			} else {
				// Right-aligns the popup 11dp in from the bar's right edge and puts it 24dp below
				// the status bar height; a 1080px bar, a 400px popup and 11dp = 33px give x = 647.
				int locX = getWidth() - popupWindowWidth - ScreenUtil.dip2px(context, 11);
				int locY = ScreenUtil.getNotificationHeight() + ScreenUtil.dip2px(context, 24);
				menuPopupWindow.showAtLocation(ThemeShopTopBar.this,  Gravity.NO_GRAVITY, locX, locY);
			}
		}

		private void setupMenuPopup() {
			if (menuPopupWindow == null) {
				View popupView = LayoutInflater.from(context).inflate(R.layout.theme_shop_topbar_menu, null);

                // Unspecified specs let the parentless view report its natural size, which then
                // becomes the popup width.
                int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
                popupView.measure(widthSpec, heightSpec);
                popupWindowWidth = popupView.getMeasuredWidth();

				menuPopupWindow = new PopupWindow(popupView);
				menuPopupWindow.setWidth(popupView.getMeasuredWidth());
				menuPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
				menuPopupWindow.setAnimationStyle(R.style.menu_popup_animation);
				menuPopupWindow.setOutsideTouchable(true);
				// 需要这句才能点击外部让popup dismiss掉
				menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
				// Focusable so the popup content can receive key events for the listener below.
				menuPopupWindow.setFocusable(true);
				menuPopupWindow.setOnDismissListener(new OnDismissListener() {
					@Override
					public void onDismiss() {
					}
				});

				// Together with the window's focusability, this lets the key listener get events.
				popupView.setFocusableInTouchMode(true);
				popupView.setOnKeyListener(new OnKeyListener() {

					@Override
					public boolean onKey(View v, int keyCode, KeyEvent event) {
						// Only the first ACTION_DOWN counts, so holding MENU toggles once rather
						// than repeatedly.
						if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
							switch (keyCode) {
								case KeyEvent.KEYCODE_MENU:
									toggleMenu();
									break;
							}
						}
						return true;
					}

				});

				// These references are what the shared listener compares clicked views against.
				versionInfo = (TextView) popupView.findViewById(R.id.version_info_tv);
				privacyPolicy = (TextView) popupView.findViewById(R.id.privacy_policy_tv);
				moreTheme = (TextView) popupView.findViewById(R.id.more_theme_tv);

				versionInfo.setOnClickListener(onMenuClickListener);
				privacyPolicy.setOnClickListener(onMenuClickListener);
				moreTheme.setOnClickListener(onMenuClickListener);
			}
		}

		private void showVersionInfo() {
			// Builds a new dialog on each call, showing the app name, the version label and "V"
			// followed by the installed version name.
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.theme_shop_topbar_version_layout);
			TextView versionTv = (TextView) dialog.findViewById(R.id.version_tv);
			String  versionStr = context.getString(R.string.app_name) + " " + context.getString(R.string.theme_shop_version) + "V" +TelephoneUtil.getVersionName(context);
			versionTv.setText(versionStr);
			dialog.show();
		}

		/**
		 * Shows the version layout in a titleless AlertDialog whose OK button only closes it.
		 */
		private void showDialog() {
			LayoutInflater inflater = LayoutInflater.from(context);
			View layout = inflater.inflate(R.layout.theme_shop_topbar_version_layout, null);

			Builder builder = new AlertDialog.Builder(context);
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			builder.setView(layout);
			AlertDialog dialog = builder.create();
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.show();
		}

		/**
		 * Builds the same dialog and text as showVersionInfo.
		 */
		private void showDialog1() {
			final Dialog dialog = new Dialog(context, R.style.Dialog);
			dialog.setContentView(R.layout.theme_shop_topbar_version_layout);
			TextView versionTv = (TextView) dialog.findViewById(R.id.version_tv);
			String  versionStr = context.getString(R.string.app_name) + " " + context.getString(R.string.theme_shop_version) 
					+ "V" +TelephoneUtil.getVersionName(context);
			versionTv.setText(versionStr);
			dialog.show();
		}
	}

	public void toggleMenu() {
		if (mMenu != null) {
			mMenu.toggleMenu();
		}
	}

	/**
	 * Returns false before the first toggle because the popup window does not exist yet.
	 */
	public boolean isMenuShow() {
		return mMenu.isShowing();
	}
}
