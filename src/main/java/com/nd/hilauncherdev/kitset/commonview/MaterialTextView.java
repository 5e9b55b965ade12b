/*
 * Draws a touch ripple over a TextView: a filled circle that grows from the touch point toward the
 * view center, with an optional shadow circle behind it, then fades out and can pulse the view.
 * Touch events drive a chain of value animators that share one animator field. Press grows the
 * ripple; release, cancel or leaving the view runs the up phase from the current progress to the
 * end, and its end starts the fade-out, whose end stops drawing and calls the optional click
 * listener. Each animator frame writes center, radius and alphas into fields and invalidates, and
 * dispatchDraw paints from them. Defaults are set first, then styled XML attributes override them.
 */
package com.nd.hilauncherdev.kitset.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.TextView;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

public class MaterialTextView extends TextView {

    private static final String TAG = "MeterialTextView";

    /**
     * Static, so every instance shares it; initTypedArray overwrites it, defaulting to false, for
     * each instance inflated with attributes.
     */
    private static boolean sDebug = true;

    private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#C3C3C3");

    /**
     * Alpha values in this class use the Paint range 0 to 255.
     */
    private static final int DEFAULT_SHADOW_ALPHA = 150;

    private static final boolean DEFAULT_MATERIAL_SHAKE = false;

    /**
     * Fraction of the press phase at which the shadow reaches full alpha; see defaultEffect.
     */
    private static final float DEFAULT_SHADOW_FACTOR = 0.2f;

    private static final boolean DEFAULT_SHADOW_SWITCH = true;

    /**
     * Used both as the camera depth of the shadow and, times four, as extra shadow radius.
     */
    private static final float DEFAULT_SHADOW_ELEVATION = 100;

    private static final int DEFAULT_MATERIAL_COLOR = Color.parseColor("#616161");

    private static final int DEFAULT_MATERIAL_START_ALPHA = 250;

    private static final int DEFAULT_MATERIAL_END_ALPHA = 150;

    /**
     * Durations are in milliseconds.
     */
    private static final int DEFAULT_MATERIAL_DURATION_PRESS = 2000;

    private static final int DEFAULT_MATERIAL_DURATION_UP = 800;

    private static final int DEFAULT_MATERIAL_DURATION_FADE_OUT = 500;

    /**
     * A single shared instance, also the fallback for interpolator class names that fail to load.
     */
    private static final Interpolator DEFAULT_MATERIAL_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    private Context mContext;

    private int mMaterialColor;

    private int mMaterialStartAlpha;

    private int mMaterialEndAlpha;

    /**
     * View-local coordinates of the ACTION_DOWN, where the ripple center starts.
     */
    private PointF mTouchPointF;

    private float mShadowElevation;

    /**
     * View-local bounds (0, 0, width, height), used as the clip for all drawing.
     */
    private RectF mTargetRectF;

    private PointF mCenterPoint;

    /**
     * Per-frame ripple center, radius and alpha, written by the animator callbacks and read by
     * dispatchDraw.
     */
    private PointF mCurrentPoint;

    private int mCurrentAlpha;

    /**
     * Half the view diagonal, so a circle of this radius at the view center reaches all four
     * corners.
     */
    private float mTargetRadius;

    private float mCurrentRadius;

    private float mShadowRadius;

    private int mPressDuration;

    private int mUpDuration;

    private int mFadeOutDuration;

    private Interpolator mPressInterpolator;

    private Interpolator mUpInterpolator;

    private Interpolator mFadeOutInterpolator;

    private Paint mPaint;

    private Camera mCamera;

    /**
     * Holds whichever phase runs now (press, up or fade-out); each new phase replaces it, so
     * ending it ends the current phase.
     */
    private ValueAnimator mMaterialAnimator;

    /**
     * True from ACTION_DOWN until the first up, cancel or exit; it lets the up phase start once
     * per press and makes fade-out and shake skip when a new press has begun.
     */
    private boolean mIsActionDown;

    /**
     * Whether the press ended with a release inside the view, so the fade-out reports a click.
     */
    private boolean mIsClick;

    /**
     * Progress at which the up phase resumes.
     */
    private float mTurnUpFration;

    /**
     * While true, dispatchDraw paints the shadow and ripple; cleared only when the fade-out ends.
     */
    private boolean mIsInAnimation;

    private int mShadowColor;

    private float mShadowAlpha;

    private int mShadowCurrentAlpha;

    private float mShadowFactor;

    /**
     * Turns drawing of the shadow circle on or off.
     */
    private boolean mShadowSwitch;

    /**
     * Never set by initDefault, so it stays false unless the shake attribute is given.
     */
    private boolean mIsShake;

    private MaterialEffectsOnClickListener mMaterialEffectsOnClickListener;

    /**
     * Called once when the fade-out after a release inside the view ends, separate from any View
     * click listener.
     */
    public interface MaterialEffectsOnClickListener {
        void onClick();
    }

    public MaterialTextView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public MaterialTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }

    public MaterialTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    /**
     * The field is read only when the fade-out ends, so setting it mid-animation still applies to
     * the pending click.
     */
    public void setMaterialEffectsOnClickListener(MaterialEffectsOnClickListener listener) {
        this.mMaterialEffectsOnClickListener = listener;
    }

    /**
     * initDefault must run first: it allocates the points, paint and camera used by touch and draw
     * code, and the attribute values then override its defaults.
     */
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        initDefault();
        initTypedArray(attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every branch falls through to super, so the ripple never consumes events and normal
        // click handling still runs. The listener set here fires only after the whole press, up
        // and fade-out sequence of a release inside the view ends.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // MotionEvent coordinates are relative to this view, which matches the view-local
                // rect used for drawing.
                mTouchPointF.set(event.getX(), event.getY());
                // Must come before startMaterialAnimation: mIsActionDown has to be true when a
                // running up animator is ended there, so its chained fade-out and shake return
                // early.
                initMaterialParameter(this);
                startMaterialAnimation(this);
                // Cleared after a running fade-out was ended, which still reports the previous click.
                mIsClick = false;
                break;
            case MotionEvent.ACTION_UP:
                // A release after the finger left the view is no click.
                mIsClick = mIsActionDown;
                startMaterialUpAnimation();
                break;
            case MotionEvent.ACTION_CANCEL:
                startMaterialUpAnimation();
                break;
            case MotionEvent.ACTION_MOVE:
                // Leaving the view finishes the ripple early. mIsActionDown makes the later
                // ACTION_UP a no-op and no click, so this runs only once per press.
                if (!isInFrame(event.getX(), event.getY())) {
                    startMaterialUpAnimation();
                    break;
                }
                break;
            default:
                break;
        }

        return super.dispatchTouchEvent(event);
    }

    /**
     * Event coordinates are view-local, so the test is against 0 to width and 0 to height; right -
     * left is the width.
     */
    private boolean isInFrame(float x, float y) {
        float left = getLeft();
        float right = getRight();
        float top = getTop();
        float bottom = getBottom();
        if (x >= 0 && x <= (right - left) && y >= 0 && y <= (bottom - top)) {
            return true;
        }
        return false;
    }

    private void startMaterialUpAnimation() {
        if (!mIsActionDown) {
            return;
        }
        writeLog("startMaterialUpAnimation");
        mIsActionDown = false;
        // If the press phase already finished, the up phase runs from 1 to 1, holding the full
        // ripple for mUpDuration before the fade-out.
        mTurnUpFration = 1;
        if (mMaterialAnimator != null) {
            if (mMaterialAnimator.isRunning()) {
                // For a 0-to-1 animator the interpolated fraction equals its value, so the up
                // phase resumes from the drawn progress; for example, released at 0.4 it animates
                // 0.4 to 1 over 800 ms by default.
                mTurnUpFration = mMaterialAnimator.getAnimatedFraction();
                // The press animator has no end listener, so ending it chains nothing.
                mMaterialAnimator.end();
            }
        }
        mMaterialAnimator = ValueAnimator.ofFloat(mTurnUpFration, 1);
        mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                defaultEffect(animation);
            }
        });
        mMaterialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Fade-out and shake start together; both return early if a new ACTION_DOWN ended
                // this animator.
                startMaterialFadeoutAnimation();
                if (mIsShake) {
                    startMaterialZoomInAndOut();
                }
            }
        });
        mMaterialAnimator.setDuration(mUpDuration).setInterpolator(mUpInterpolator);
        mMaterialAnimator.start();
    }

    private void startMaterialZoomInAndOut() {
        if (mIsActionDown) {
            return;
        }

        // Animates the view itself, so text and ripple pulse together: scale up by 10 percent and
        // half the opacity at the midpoint, then back, over 500 ms.
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
        PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 1f);
        ObjectAnimator objectAnimator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY, alpha).setDuration(500L);
        objectAnimator.setInterpolator(new DecelerateInterpolator());
        objectAnimator.start();
    }

    private void startMaterialFadeoutAnimation() {
        if (mIsActionDown) {
            return;
        }
        writeLog("startMaterialFadeoutAnimation");
        mMaterialAnimator = ValueAnimator.ofFloat(1, 0);
        mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (Float) animation.getAnimatedValue();
                // Both alphas fall linearly from their press-end levels; with defaults, halfway
                // gives shadow 75 and ripple 75.
                mShadowCurrentAlpha = (int) (mShadowAlpha * fraction);
                mCurrentAlpha = (int) (mMaterialEndAlpha * fraction);
                invalidate();
            }
        });
        mMaterialAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Once cleared, the following invalidate redraws the text with no ripple.
                mIsInAnimation = false;
                writeLog("all animation stoped");
                invalidate();
                // Runs only if the press ended with a release inside the view; a new press that
                // ends this animator early clears mIsClick only afterwards, so the earlier click
                // is still reported.
                if (mIsClick && mMaterialEffectsOnClickListener != null) {
                    mMaterialEffectsOnClickListener.onClick();
                }
            }
        });
        mMaterialAnimator.setDuration(mFadeOutDuration).setInterpolator(mFadeOutInterpolator);
        mMaterialAnimator.start();
    }

    private void initMaterialParameter(View v) {
        float left = v.getLeft();
        float right = v.getRight();
        float top = v.getTop();
        float bottom = v.getBottom();

        // Left and top are subtracted so the rect is in the view's own coordinates, the space
        // dispatchDraw clips in.
        mTargetRectF.set(0, 0, right - left, bottom - top);
        mCenterPoint.set(mTargetRectF.centerX(), mTargetRectF.centerY());
        mIsActionDown = true;

        // Example: a 200 by 100 view has a diagonal of about 223.6, so the target radius is about
        // 111.8 and, with the default elevation, the shadow radius is 111.8 + 400 = 511.8.
        mTargetRadius = (float) (getDiagonal(v.getWidth(), v.getHeight()) / 2);
        mShadowRadius = mTargetRadius + 4 * mShadowElevation;
        mIsInAnimation = true;
        writeLog("left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom
                + ", mTargetRadius=" + mTargetRadius);
        writeLog("mTargetRadius=" + mTargetRadius + ", mElevation=" + mShadowElevation + ", mShadowRadius=" + mShadowRadius);
    }


    private void startMaterialAnimation(View v) {
        writeLog("startMaterialAnimation");
        if (mMaterialAnimator != null) {
            if (mMaterialAnimator.isRunning()) {
                mMaterialAnimator.end();
                // Ending a running fade-out fires its end listener, which clears mIsInAnimation
                // and may report the earlier click, so drawing is turned back on here.
                mIsInAnimation = true;
            }
        }
        mMaterialAnimator = ValueAnimator.ofFloat(0, 1);
        mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                defaultEffect(animation);
            }
        });
        mMaterialAnimator.setDuration(mPressDuration).setInterpolator(mPressInterpolator);
        mMaterialAnimator.start();
    }

    /**
     * Shared by the press and up phases. At fraction f the center moves linearly from the touch
     * point to the view center and the radius grows from 0 to the target radius; with defaults, f
     * = 0.5 gives alpha 250 + (150 - 250) * 0.5 = 200.
     */
    private void defaultEffect(ValueAnimator animation) {

        float fraction = (Float) animation.getAnimatedValue();
        float xDept = fraction * (mCenterPoint.x - mTouchPointF.x);
        float yDept = fraction * (mCenterPoint.y - mTouchPointF.y);
        mCurrentRadius = mTargetRadius * fraction;
        mCurrentPoint.set(mTouchPointF.x + xDept, mTouchPointF.y + yDept);
        mCurrentAlpha = (int) (mMaterialStartAlpha + (mMaterialEndAlpha - mMaterialStartAlpha) * fraction);
        // The shadow ramps up to full before the ripple finishes: with factor 0.2, f = 0.1 gives
        // 0.5 * 150 = 75, and every f from 0.2 up gives 150.
        float shadowAlpha = fraction >= mShadowFactor ? 1 : (fraction / mShadowFactor);
        mShadowCurrentAlpha = (int) (mShadowAlpha * shadowAlpha);
        invalidate();
    }

    private double getDiagonal(float w, float h) {
        return Math.sqrt(Math.pow(w, 2) + Math.pow(h, 2));
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Called after the view's own content is drawn, so the shadow and ripple paint over the
        // text.
        super.dispatchDraw(canvas);

        if (mIsInAnimation) {
            canvas.save();
            canvas.clipRect(mTargetRectF);
            //draw shadow if mShadowSwitch
            if (mShadowSwitch) {
                // Inner save and restore keep the shadow matrix from affecting the ripple drawn
                // after it.
                canvas.save();
                Matrix shadowMatrix = new Matrix();
                mCamera.save();
                // Projects the shadow circle through the camera at depth mShadowElevation; the
                // pre- and post-translate make that projection act about the view center instead
                // of the origin.
                mCamera.translate(0, 0, mShadowElevation);
                mCamera.getMatrix(shadowMatrix);
                mCamera.restore();
                shadowMatrix.preTranslate(-mCenterPoint.x, -mCenterPoint.y);
                shadowMatrix.postTranslate(mCenterPoint.x, mCenterPoint.y);
                canvas.concat(shadowMatrix);
                mPaint.setColor(mShadowColor);
                // setAlpha must follow setColor, because setColor also sets the paint alpha from
                // the color.
                mPaint.setAlpha(mShadowCurrentAlpha);
                canvas.drawCircle(mCenterPoint.x, mCenterPoint.y,
                        mShadowRadius, mPaint);
                canvas.restore();
            }
            //draw material
            mPaint.setColor(mMaterialColor);
            mPaint.setAlpha(mCurrentAlpha);
            canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mCurrentRadius,
                    mPaint);

            canvas.restore();
        }
    }

    /**
     * Shadow, ripple, timing and interpolator settings all start from the class defaults here;
     * initTypedArray can override them.
     */
    private void initDefault() {
        mShadowColor = DEFAULT_SHADOW_COLOR;
        mShadowAlpha = DEFAULT_SHADOW_ALPHA;
        mShadowFactor = DEFAULT_SHADOW_FACTOR;
        mShadowSwitch = DEFAULT_SHADOW_SWITCH;
        mShadowElevation = DEFAULT_SHADOW_ELEVATION;

        mMaterialColor = DEFAULT_MATERIAL_COLOR;
        mMaterialStartAlpha = DEFAULT_MATERIAL_START_ALPHA;
        mMaterialEndAlpha = DEFAULT_MATERIAL_END_ALPHA;

        mPressDuration = DEFAULT_MATERIAL_DURATION_PRESS;
        mUpDuration = DEFAULT_MATERIAL_DURATION_UP;
        mFadeOutDuration = DEFAULT_MATERIAL_DURATION_FADE_OUT;
        mPressInterpolator = DEFAULT_MATERIAL_INTERPOLATOR;
        mUpInterpolator = DEFAULT_MATERIAL_INTERPOLATOR;
        mFadeOutInterpolator = DEFAULT_MATERIAL_INTERPOLATOR;

        mCamera = new Camera();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setStyle(Paint.Style.FILL);
        mCenterPoint = new PointF();
        mCurrentPoint = new PointF();
        mTargetRectF = new RectF();
        mTouchPointF = new PointF();
        mIsInAnimation = false;
    }

    private void initTypedArray(AttributeSet attrs) {
        if (attrs == null) {
            return;
        }
        // The debug flag is read before the loop whether or not it is set, so it becomes false
        // unless the attribute is true.
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.Material);
        sDebug = typedArray.getBoolean(R.styleable.Material_anim_materialDebug, false);
        Log.i(TAG, "init Material set debug=" + sDebug);
        if (typedArray == null) {
            return;
        }
        String interpolatorStr;
        // Only attributes actually present in the XML are visited, so every other setting keeps
        // its default.
        for (int i = 0; i < typedArray.getIndexCount(); i++) {
            int index = typedArray.getIndex(i);
            if (index == R.styleable.Material_anim_shadowColor) {
                mShadowColor = typedArray.getColor(R.styleable.Material_anim_shadowColor, DEFAULT_SHADOW_COLOR);
                writeLog("init Material set shadowColor=" + mShadowColor);
            } else if (index == R.styleable.Material_anim_shadowAlpha) {
                // Read as an int and kept in a float field; it scales the shadow alpha in both
                // animators.
                mShadowAlpha = typedArray.getInt(R.styleable.Material_anim_shadowAlpha, DEFAULT_SHADOW_ALPHA);
                writeLog("init Material set shadowAlpha=" + mShadowAlpha);
            } else if (index == R.styleable.Material_anim_shadowFactor) {
                mShadowFactor = typedArray.getFloat(R.styleable.Material_anim_shadowFactor, DEFAULT_SHADOW_FACTOR);
                writeLog("init Material set shadowFactor=" + mShadowFactor);
            } else if (index == R.styleable.Material_anim_shadowSwitch) {
                mShadowSwitch = typedArray.getBoolean(R.styleable.Material_anim_shadowSwitch, DEFAULT_SHADOW_SWITCH);
                writeLog("init Material set shadowSwitch=" + mShadowSwitch);
            } else if (index == R.styleable.Material_anim_shadowElevation) {
                mShadowElevation = typedArray.getFloat(R.styleable.Material_anim_shadowElevation, DEFAULT_SHADOW_ELEVATION);
                writeLog("init Material set shadowElevation=" + mShadowElevation);
            } else if (index == R.styleable.Material_anim_materialColor) {
                mMaterialColor = typedArray.getColor(R.styleable.Material_anim_materialColor, DEFAULT_MATERIAL_COLOR);
                writeLog("init Material set materialColor=" + mMaterialColor);
            } else if (index == R.styleable.Material_anim_materialStartAlpha) {
                mMaterialStartAlpha = typedArray.getInt(R.styleable.Material_anim_materialStartAlpha, DEFAULT_MATERIAL_START_ALPHA);
                writeLog("init Material set materialStartAlpha=" + mMaterialStartAlpha);
            } else if (index == R.styleable.Material_anim_materialEndAlpha) {
                mMaterialEndAlpha = typedArray.getInt(R.styleable.Material_anim_materialEndAlpha, DEFAULT_MATERIAL_END_ALPHA);
                writeLog("init Material set materialEndAlpha=" + mMaterialEndAlpha);
            } else if (index == R.styleable.Material_anim_materialPressDuration) {
                mPressDuration = typedArray.getInt(R.styleable.Material_anim_materialPressDuration, DEFAULT_MATERIAL_DURATION_PRESS);
                writeLog("init Material set pressDuration=" + mPressDuration);
            } else if (index == R.styleable.Material_anim_materialUpDuration) {
                mUpDuration = typedArray.getInt(R.styleable.Material_anim_materialUpDuration, DEFAULT_MATERIAL_DURATION_UP);
                writeLog("init Material set upDuration=" + mUpDuration);
            } else if (index == R.styleable.Material_anim_materialFadeOutDuration) {
                mFadeOutDuration = typedArray.getInt(R.styleable.Material_anim_materialFadeOutDuration, DEFAULT_MATERIAL_DURATION_FADE_OUT);
                writeLog("init Material set fadeOutDuration=" + mFadeOutDuration);
            } else if (index == R.styleable.Material_anim_materialPressInterpolator) {
                // Interpolator attributes hold a fully qualified class name, instantiated by
                // getInterpolatorByClassName.
                interpolatorStr = typedArray.getString(R.styleable.Material_anim_materialPressInterpolator);
                mPressInterpolator = getInterpolatorByClassName(interpolatorStr);
                writeLog("init Material set pressInterpolator=" + interpolatorStr);
            } else if (index == R.styleable.Material_anim_materialUpInterpolator) {
                interpolatorStr = typedArray.getString(R.styleable.Material_anim_materialUpInterpolator);
                mUpInterpolator = getInterpolatorByClassName(interpolatorStr);
                writeLog("init Material set upInterpolator=" + interpolatorStr);
            } else if (index == R.styleable.Material_anim_materialFadeOutInterpolator) {
                interpolatorStr = typedArray.getString(R.styleable.Material_anim_materialFadeOutInterpolator);
                mFadeOutInterpolator = getInterpolatorByClassName(interpolatorStr);
                writeLog("init Material set fadeOutInterpolator=" + interpolatorStr);
            } else if (index == R.styleable.Material_anim_materialShake) {
                mIsShake = typedArray.getBoolean(R.styleable.Material_anim_materialShake, DEFAULT_MATERIAL_SHAKE);
            }
        }
        typedArray.recycle();
    }

    /**
     * Needs a public no-argument constructor; a null name, unknown class, class that is not an
     * Interpolator or failing constructor all fall back to the shared default.
     */
    private Interpolator getInterpolatorByClassName(String name) {
        Interpolator interpolator;
        try {
            interpolator = (Interpolator) Class.forName(name).newInstance();
        } catch (Exception e) {
            interpolator = DEFAULT_MATERIAL_INTERPOLATOR;
            e.printStackTrace();
        }
        return interpolator;
    }

    /**
     * Logs only while the shared static debug flag is true, so the last inflated instance decides
     * logging for all.
     */
    private void writeLog(String content) {
        if (sDebug) {
            Log.i(TAG, content);
        }
    }
}
