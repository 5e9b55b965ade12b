package com.nd.hilauncherdev.kitset.commonview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nd.hilauncherdev.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonViewFactoryTest {

    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void netBreakViewOpensSettingsAfterTheRipple() throws Exception {
        AppHost.newProcess();
        LinearLayout parent = new LinearLayout(activity);
        activity.setContentView(parent);
        View view = CommonViewFactory.getNormalErroInfoView(activity, parent, CommonViewFactory.NET_BREAK_VIEW);

        assertSame(view, parent.getChildAt(0));
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_break_text), text(view, R.id.common_viewfactory_err_textview));
        assertNotNull(((ImageView) view.findViewById(R.id.common_viewfactory_err_img)).getBackground());
        assertEquals(View.GONE, view.findViewById(R.id.common_viewfactory_refresh).getVisibility());
        assertNull(view.getTag());

        View settings = view.findViewById(R.id.common_viewfactory_settingNet);
        assertEquals(View.VISIBLE, settings.getVisibility());
        AppHost.tap(settings);
        assertNull(shadowOf(activity).peekNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(Settings.ACTION_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void netSlowlyViewHandsOutItsRefreshButton() {
        RelativeLayout parent = new RelativeLayout(activity);
        View view = CommonViewFactory.getNormalErroInfoView(activity, parent, CommonViewFactory.NET_SLOWLY_VIEW);

        assertSame(view, parent.getChildAt(0));
        assertTrue(((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_slowly_text), text(view, R.id.common_viewfactory_err_textview));
        MaterialTextView refresh = (MaterialTextView) view.findViewById(R.id.common_viewfactory_refresh);
        assertSame(refresh, view.getTag());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_slowly_reflesh_btn), refresh.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.common_viewfactory_settingNet).getVisibility());
    }

    @Test
    public void noDataViewHasNoButtons() {
        View view = CommonViewFactory.getNormalErroInfoView(activity, null, CommonViewFactory.DOWNLOAD_NO_LOG_VIEW);

        assertEquals(activity.getString(R.string.frame_viewfacotry_download_null), text(view, R.id.common_viewfactory_err_textview));
        assertNotNull(((ImageView) view.findViewById(R.id.common_viewfactory_err_img)).getBackground());
        assertEquals(View.GONE, view.findViewById(R.id.common_viewfactory_refresh).getVisibility());
        assertEquals(View.GONE, view.findViewById(R.id.common_viewfactory_settingNet).getVisibility());
        assertNull(view.getTag());
    }

    @Test
    public void loadingDialogShowsItsMessage() {
        CommonCustomLoadingView dialog = CommonViewFactory.getLoadingViewWithMessage(activity, "Applying theme");
        dialog.show();
        shadowOf(Looper.getMainLooper()).idle();

        assertSame(dialog, ShadowDialog.getLatestDialog());
        assertTrue(dialog.isShowing());
        assertEquals("Applying theme", ((TextView) dialog.findViewById(R.id.messageView)).getText().toString());
        assertTrue(dialog.findViewById(R.id.loadingView) instanceof CommonLoadingView);
        dialog.dismiss();

        // 无消息时保留布局里的文字
        CommonCustomLoadingView plain = CommonViewFactory.getLoadingViewWithMessage(activity, (String) null, true);
        assertEquals(activity.getString(R.string.frame_viewfacotry_data_load_text),
                ((TextView) plain.findViewById(R.id.messageView)).getText().toString());
    }
}
