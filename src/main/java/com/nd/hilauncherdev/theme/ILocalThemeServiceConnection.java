/*
 * Binds to the launcher's local theme service on demand and forwards theme and module requests to
 * it over the remote interface. Each request first calls startBind, which reuses a live binder or
 * binds and waits for onServiceConnected to set it. A request is skipped when no binder is
 * obtained, and remote errors are only printed.
 */
package com.nd.hilauncherdev.theme;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.nd.hilauncherdev.launcher.config.BaseConfig;
import com.nd.hilauncherdev.webconnect.downloadmanage.model.DownloadServerService;

/**
 * 本地主题接口连接桥
 */
public class ILocalThemeServiceConnection implements ServiceConnection {

    private Context mContext = null;
    /**
     * Volatile so the waiting loop in startBind sees the value set by onServiceConnected on
     * another thread.
     */
    private volatile ILocalThemeService binder = null;

    public ILocalThemeServiceConnection(Context context) {
        this.mContext = context;
	    // binder is still null here, so the download service is started on every construction.
	    if(binder == null){
		    context.startService(new Intent(context, DownloadServerService.class));
	    }
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        // Clearing the binder makes isBind false, so the next request binds again.
        binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
	    try {
		    binder = ILocalThemeService.Stub.asInterface(service);
	    } catch (Exception e) {
		    e.printStackTrace();
	    }
    }

    public void applyTheme(String themeId) {
        // Short-circuit order matters: binder is read only after startBind has tried to set it.
        if (startBind() && binder != null) {
            try {
                binder.applyTheme(themeId);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

	
	 /**
	  * Importé tous les thèmes existants
	  */
	public void importLocalExistTheme() {
		if (startBind() && binder != null) {
			try {
				binder.importLocalExistTheme();
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	}
	
	
    public void applyModule(String modulePkgName, String moduleResID) {
        if (startBind() && binder != null) {
            try {
                binder.applyModule(modulePkgName, moduleResID);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public boolean isBind() {
        try {
            if (binder != null) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public synchronized boolean startBind() {

        // 已经绑定
        if (isBind()) {
            return true;
        }

        boolean result = false;

        try {

            // The action is the package name plus a fixed suffix, restricted to that package.
            Intent intent = new Intent(BaseConfig.PKG_NAME + ".LocalThemeService").setPackage(BaseConfig.PKG_NAME);

            result = mContext.bindService(intent, this, Context.BIND_AUTO_CREATE);

            if (result) {

                long t = System.currentTimeMillis();

                // 最多等待3秒直到连接建立
                while (true) {

                    if (isBind()) {
                        break;
                    }

                    // On timeout the method reports false, though the bind request stays
                    // registered and may still connect later.
                    if (System.currentTimeMillis() - t >= 3000) {
                        result = false;
                        break;
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();

            try {
                // Releases a bind that may have been made before the failure; errors from the
                // unbind are ignored.
                mContext.unbindService(this);
            } catch (Exception e1) {
            }
        }

        return result;
    }

}
