/*
 * Checks CommonViewFactory's error views and loading dialog, the Material views' press and click
 * behaviour, and CommonLoadingView's animation lifecycle inside a Robolectric Activity. The error
 * view type constant decides the text and image, which of the refresh and network-settings buttons
 * are visible, and whether the refresh button is handed to the caller through the view's tag. The
 * touch helpers send raw MotionEvents through the window root and read one pixel to tell whether a
 * ripple is drawn; the main looper is moved forward with idleFor so that delayed clicks and
 * animations actually run.
 */
package com.nd.hilauncherdev.kitset.commonview;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nd.hilauncherdev.AppHost;
import com.nineoldandroids.animation.ValueAnimator;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CommonViewFactoryTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own created and resumed
     * Activity.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Throws ClassCastException if the id is not a TextView.
     */
    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void netBreakViewOpensSettingsAfterTheRipple() throws Exception {
        AppHost.newProcess();
        LinearLayout parent = new LinearLayout(activity);
        activity.setContentView(parent);
        // With a parent given, the built view is added to it as the first child.
        View view = CommonViewFactory.getNormalErroInfoView(activity, parent, CommonViewFactory.NET_BREAK_VIEW);

        assertSame(view, parent.getChildAt(0));
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_break_text), text(view, R.id.common_viewfactory_err_textview));
        assertNotNull(((ImageView) view.findViewById(R.id.common_viewfactory_err_img)).getBackground());
        assertEquals(View.GONE, view.findViewById(R.id.common_viewfactory_refresh).getVisibility());
        // No tag: this type has no refresh button to hand out.
        assertNull(view.getTag());

        View settings = view.findViewById(R.id.common_viewfactory_settingNet);
        assertEquals(View.VISIBLE, settings.getVisibility());
        // The tap alone does not start Settings; the intent appears only after 3 s of delayed
        // main-looper work, so the action waits for the ripple.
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
        // A non-zero entry means the rule is set, so inside a RelativeLayout the view is centred.
        assertTrue(((RelativeLayout.LayoutParams) view.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT] != 0);
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_slowly_text), text(view, R.id.common_viewfactory_err_textview));
        MaterialTextView refresh = (MaterialTextView) view.findViewById(R.id.common_viewfactory_refresh);
        // The refresh button is stored as the view's tag so callers can attach their own refresh
        // action.
        assertSame(refresh, view.getTag());
        assertEquals(View.VISIBLE, refresh.getVisibility());
        assertEquals(activity.getString(R.string.frame_viewfacotry_net_slowly_reflesh_btn), refresh.getText().toString());
        assertEquals(View.VISIBLE, view.findViewById(R.id.common_viewfactory_settingNet).getVisibility());
    }

    @Test
    public void noDataViewHasNoButtons() {
        // With a null parent the view is still built, just not attached.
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
        // Idles so the show finishes before the dialog is checked.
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

    /** The view's pixel at (2, 2), drawn alone. */
    private int corner(View view) {
        // createBitmap throws on zero sizes, so the view must already be laid out; pixel (2, 2)
        // sits near the corner, where a ripple changes the colour.
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(2, 2);
    }

    /** A touch event at (x, y) in the view, dispatched to the root of its window. */
    private void touch(View view, int action, float x, float y) {
        // The window offset turns view coordinates into root coordinates, so the event goes
        // through normal dispatch and hits this view.
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + x, at[1] + y, 0));
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void materialViewsDropACancelledPressAndClickOnlyOnARelease() throws Exception {
        AppHost.newProcess();
        LinearLayout parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(parent);
        final int[] clicks = new int[3];
        MaterialTextView text = new MaterialTextView(activity);
        text.setText("Refresh");
        text.setMaterialEffectsOnClickListener(() -> clicks[0]++);
        MaterialImageView image = new MaterialImageView(activity);
        image.setMaterialEffectsOnClickListener(() -> clicks[1]++);
        MaterialLinearLayout layout = new MaterialLinearLayout(activity);
        layout.setMaterialEffectsOnClickListener(v -> clicks[2]++);
        for (View view : new View[] { text, image, layout }) {
            view.setClickable(true); // as in the error view's layout
            parent.addView(view, new LinearLayout.LayoutParams(200, 100));
        }
        // Lets layout run so every view has its 200x100 size before drawing.
        shadowOf(Looper.getMainLooper()).idle();

        for (View view : new View[] { text, image, layout }) {
            int idle = corner(view);
            // a held press shows the ripple; a scrolling parent's cancel lets it fade
            touch(view, MotionEvent.ACTION_DOWN, 100, 50);
            // After 500 ms of holding, the ripple must have changed the corner pixel.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            assertNotEquals(idle, corner(view));
            touch(view, MotionEvent.ACTION_CANCEL, 100, 50);
            // After a cancel and 3 s, the pixel is back to its idle colour.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            assertEquals(view.getClass().getSimpleName(), idle, corner(view));
            // a press dragged out of the view before the release is no click
            touch(view, MotionEvent.ACTION_DOWN, 100, 50);
            // y = 300 lies outside the 100-pixel-high view, so the release that follows must not
            // click.
            touch(view, MotionEvent.ACTION_MOVE, 100, 300);
            touch(view, MotionEvent.ACTION_UP, 100, 300);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // No listener has fired after the cancelled and dragged-out presses.
        assertArrayEquals(new int[3], clicks);
        for (View view : new View[] { text, image, layout })
            AppHost.tap(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // After 3 s, each listener has fired exactly once, since each click waits for the ripple.
        assertArrayEquals(new int[] { 1, 1, 1 }, clicks);
    }

    @Test
    public void loadingViewRunsOneAnimationWhileShownOnly() throws Exception {
        AppHost.newProcess();
        FrameLayout parent = new FrameLayout(activity);
        activity.setContentView(parent);
        // Two docking points with two 300 ms durations, so the animation is made of two short
        // chained segments.
        CommonLoadingView view = new CommonLoadingView(activity, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.anim_dockingPointTotal, "2")
                .addAttribute(R.attr.anim_dockingPoints, "90,180")
                .addAttribute(R.attr.anim_dockingDurations, "300,300").build());
        parent.addView(view, new FrameLayout.LayoutParams(200, 200));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Attaching starts the animation, and exactly one ValueAnimator is running.
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
        // a second start while it runs starts no second animation
        view.startAnimation();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());

        // hidden, the segments stop chaining; shown, they run again
        view.setVisibility(View.GONE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Once hidden, the running segment ends within the second and no next one starts, so the
        // count drops to 0.
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
        view.setVisibility(View.VISIBLE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());

        // removed from its window, it stops; put back, it runs again
        parent.removeView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // Detaching from the window stops the chain in the same way.
        assertEquals(0, ValueAnimator.getCurrentAnimationsCount());
        parent.addView(view);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(1, ValueAnimator.getCurrentAnimationsCount());
    }
}
