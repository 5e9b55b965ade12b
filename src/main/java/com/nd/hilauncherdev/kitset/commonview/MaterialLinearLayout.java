/*
 * Draws a touch ripple and an optional shadow circle behind this layout's children, and reports a
 * tap to a listener only after the ripple has finished. On down, dispatchTouchEvent records the
 * touch, initMaterialParameter sizes the ripple from the view's bounds, and startMaterialAnimation
 * grows the ripple from the touch point toward the center. A quick, unmoved up hands over to the
 * up animation, which continues from the current fraction; its end starts the fade-out and, if
 * enabled, the shake, and the fade-out's end clears drawing and calls onMaterialClick. The press,
 * up and fade-out animators take turns in mMaterialAnimator and write the radius, point and alpha
 * fields that dispatchDraw reads. initDefault must run before initTypedArray, because it allocates
 * the Paint, Camera and geometry objects and sets the defaults that XML attributes then override.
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
import android.view.ViewConfiguration;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.LinearLayout;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * Material的线性layout
 **/
public class MaterialLinearLayout extends LinearLayout {

    /**
     * Callback fired once per tap, when the fade-out animation ends; it receives this layout.
     */
    public interface MaterialEffectsLinearOnClickListener {
        public void onMaterialClick(View view);
    }

    /**
     * log 默认tag
     */
    private static final String TAG = "MeterialLinearLayout";

    /**
     * 按下时的时间和位置
     */
    private long downTime;
    /**
     * Touch position at ACTION_DOWN, in this view's own coordinates; on up each axis is compared
     * against mTouchSlop.
     */
    private float downX;
    private float downY;
    /**
     * 滑动
     */
    private float mTouchSlop;
    /**
     * 点击事件的时间
     */
    private float mTapTimeout;

    /**
     * 默认阴影颜色
     */
    private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#C3C3C3");

    /**
     * 默认阴影alpha度
     */
    private static final int DEFAULT_SHADOW_ALPHA = 150;

    /**
     * 默认阴影变化比率
     */
    private static final float DEFAULT_SHADOW_FACTOR = 0.2f;

    /**
     * 默认是否显示阴影
     */
    private static final boolean DEFAULT_SHADOW_SWITCH = true;

    /**
     * 默认阴影的高度
     */
    private static final float DEFAULT_SHADOW_ELEVATION = 100;

    /**
     * 默认material的颜色
     *
     */
    private static final int DEFAULT_MATERIAL_COLOR = Color.parseColor("#616161");

    /**
     * 默认Material开始的alpha度
     */
    private static final int DEFAULT_MATERIAL_START_ALPHA = 250;

    /**
     * 默认Material消失的alpha度
     */
    private static final int DEFAULT_MATERIAL_END_ALPHA = 150;

    /**
     * 默认Material按压动画的时间
     */
    private static final int DEFAULT_MATERIAL_DURATION_PRESS = 2000;
    /**
     * 默认Material up动画的时间
     */
    private static final int DEFAULT_MATERIAL_DURATION_UP = 800;
    /**
     * 默认Material消失动画的时间
     */
    private static final int DEFAULT_MATERIAL_DURATION_FADE_OUT = 500;

    /**
     * 默认Material执行插值器
     */
    private static final Interpolator DEFAULT_MATERIAL_INTERPOLATOR = new AccelerateDecelerateInterpolator();

    /**
     * 默认动画停止的时候Shake的效果
     */
    private static final boolean DEFAULT_MATERIAL_SHAKE = false;

    /**
     * 阴影
     */
    private float mShadowAlpha;
    /**
     * Fraction of the press or up animation at which the shadow reaches full alpha; with 0.2 the
     * shadow fades in over the first 20% and then holds.
     */
    private float mShadowFactor;
    private int mShadowColor;
    private boolean mShadowSwitch;
    /**
     * Depth passed to the Camera for the shadow, and also added four times over to the shadow
     * radius.
     */
    private float mShadowElevation;
    /**
     * mTargetRadius plus 4 × elevation; with the default elevation of 100 the shadow circle is 400
     * px wider than the ripple's final radius.
     */
    private float mShadowRadius;
    private int mShadowCurrentAlpha;

    /**
     * Material点击的View
     */
    private int mMaterialColor;
    private int mMaterialStartAlpha;
    private int mMaterialEndAlpha;
    /**
     * Half the view's diagonal, so a circle at the center covers every corner; a 300 × 400 view
     * has diagonal 500 and radius 250.
     */
    private float mTargetRadius;
    private float mCurrentRadius;
    private int mCurrentAlpha;
    /**
     * Ripple fraction at which the up animation starts, taken from the press animator when the
     * finger lifts.
     */
    private float mTurnUpFration;

    /**
     * Material动画
     */
    private ValueAnimator mMaterialAnimator;
    private int mPressDuration;
    private int mUpDuration;
    private int mFadeOutDuration;
    private Interpolator mPressInterpolator;
    private Interpolator mUpInterpolator;
    private Interpolator mFadeOutInterpolator;
    private boolean mIsShake;

    /**
     * 画笔
     */
    private Paint mPaint;
    /**
     * Used only to build the perspective matrix for the shadow in dispatchDraw.
     */
    private Camera mCamera;

    /**
     * True from down until the up animation starts or the press ends without one; the fade-out
     * and shake animations run only when it is false.
     */
    private boolean mIsActionDown;
    /**
     * The view's bounds with origin 0,0; it clips all ripple and shadow drawing.
     */
    private RectF mTargetRectF;
    /**
     * mCenterPoint is the ripple's final center, mCurrentPoint its center in the current frame,
     * and mTouchPointF where the press began.
     */
    private PointF mCenterPoint;
    private PointF mCurrentPoint;
    private PointF mTouchPointF;
    /**
     * Drawing the ripple and shadow depends on this; it is set on down and cleared when fade-out
     * ends or a press ends without a tap.
     */
    private boolean mIsInAnimation;

    private Context mContext;

    /**
     * 是否设置debug
     */
    private static boolean sDebug;

    private MaterialEffectsLinearOnClickListener mMaterialEffectsOnClickListener;

    /**
     * A null listener is allowed; the fade-out end checks for null before calling it.
     */
    public void setMaterialEffectsOnClickListener(
            MaterialEffectsLinearOnClickListener materialEffectsOnClickListener) {
        mMaterialEffectsOnClickListener = materialEffectsOnClickListener;
    }

    public MaterialLinearLayout(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs);
        initialize(context, attrs, defStyle);
    }

    public MaterialLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }

    /**
     * 初始化
     *
     * @param defStyle 方法的style
     */
    private void initialize(Context context, AttributeSet attrs, int defStyle) {
        mContext = context;

        // The slop is scaled for screen density. The tap timeout, by contrast, is a fixed 200 ms,
        // not a ViewConfiguration value.
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        mTouchSlop = configuration.getScaledTouchSlop();
        mTapTimeout = 200;

        /** 初始化属性 */
        initDefault();
        // Runs after initDefault, so only attributes present in XML replace the defaults.
        initTypedArray(attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getX/getY are relative to this view, which matches the 0,0 origin of mTargetRectF.
        float nowx = ev.getX();
        float nowy = ev.getY();
        long now = System.currentTimeMillis();

        // Only DOWN, UP and CANCEL are handled; moves and other actions fall out of the switch
        // with no effect.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                /* 设置按压目标控件 */
                downX = nowx;
                downY = nowy;
                downTime = now;
                mTouchPointF.set(ev.getX(), ev.getY());
                // Must run before the animation starts, because defaultEffect reads the center
                // point and target radius this sets.
                initMaterialParameter(MaterialLinearLayout.this);
                startMaterialAnimation(MaterialLinearLayout.this);
                break;
            }

            case MotionEvent.ACTION_UP: {
                // A tap needs both slop checks and at most mTapTimeout (200 ms) between down and
                // up; a longer or moved press starts no up animation and so never reaches the
                // click callback: like a cancelled one, it falls through and drops the ripple.
                if (Math.abs(nowx - downX) <= mTouchSlop && Math.abs(nowy - downY) <= mTouchSlop
                        && Math.abs(now - downTime) <= mTapTimeout) {
                    startMaterialUpAnimation();
                    break;
                }
            }

            // The press animator is not stopped here. It keeps updating the fields, but
            // dispatchDraw draws nothing while mIsInAnimation is false.
            case MotionEvent.ACTION_CANCEL: {
                mIsActionDown = false;
                mIsInAnimation = false;
                invalidate();
                break;
            }


        }
        // Every event is consumed and super.dispatchTouchEvent is never called, so child views
        // receive no touch events.
        return true;
    }

    /**
     * Tests a point in local coordinates against 0..width and 0..height, with the edges included.
     */
    private boolean isInFrame(float x, float y) {
        float left = getLeft();
        float right = getRight();
        float top = getTop();
        float bottom = getBottom();
        if (x >= 0 && x <= right - left && y >= 0 && y <= bottom - top) {
            return true;
        }
        return false;
    }


    private void startMaterialUpAnimation() {
        // Guarded by mIsActionDown, so at most one up animation starts per press.
        if (mIsActionDown) {
            writeLog("startMaterialUpAnimation");
            mIsActionDown = false;
            mTurnUpFration = 0;

            // With the default 2000 ms press and the 200 ms tap limit, the press animator is
            // normally still running here. Its 0-to-1 values make the animated fraction equal to
            // the current ripple value, and the fraction is read before end() moves it to its
            // final value.
            if (mMaterialAnimator != null && mMaterialAnimator.isRunning()) {
                mTurnUpFration = mMaterialAnimator.getAnimatedFraction();
                mMaterialAnimator.end();
            }

            // The up animation always lasts mUpDuration whatever its start point, so from 0.3 the
            // remaining 0.7 of the ripple takes the full 800 ms by default.
            mMaterialAnimator = ValueAnimator.ofFloat(mTurnUpFration, 1);
            mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    defaultEffect(animation);
                }
            });
            // If a new down ends this animator early, mIsActionDown is already true again, so both
            // the fade-out and the shake are skipped.
            mMaterialAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    startMaterialFadeoutAnimation();
                    if (mIsShake) {
                        startMaterialZoomInAndOut();
                    }
                }
            });
            mMaterialAnimator.setDuration(mUpDuration).setInterpolator(mUpInterpolator);
            mMaterialAnimator.start();
        }
    }

    /**
     * Scales the whole layout 1 → 1.1 → 1 and fades it 1 → 0.5 → 1 over the fixed fade-out default
     * of 500 ms, not mFadeOutDuration. It runs alongside the fade-out and is not kept in
     * mMaterialAnimator.
     */
    private void startMaterialZoomInAndOut() {
        if (!mIsActionDown) {
            PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.1f, 1f);
            PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.1f, 1f);
            PropertyValuesHolder pvhAlpha = PropertyValuesHolder.ofFloat("alpha", 1f, 0.5f, 1f);
            ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY, pvhAlpha).
                    setDuration(DEFAULT_MATERIAL_DURATION_FADE_OUT);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.start();
        }
    }

    private void startMaterialFadeoutAnimation() {
        if (!mIsActionDown) {
            writeLog("startMaterialFadeoutAnimation");
            mMaterialAnimator = ValueAnimator.ofFloat(1, 0);
            mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Values run from 1 to 0 and scale both alphas down from their resting levels;
                    // at 0.5 with the defaults, the ripple alpha is 75 and the shadow alpha is 75.
                    float newFraction = (Float) animation.getAnimatedValue();
                    mShadowCurrentAlpha = (int) (mShadowAlpha * newFraction);
                    mCurrentAlpha = (int) (mMaterialEndAlpha * newFraction);
                    invalidate();
                }
            });
            mMaterialAnimator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Drawing stops before the listener runs. With the defaults, the click arrives
                    // about 800 + 500 ms after the finger lifts.
                    mIsInAnimation = false;
                    writeLog("all animation stoped");
                    invalidate();
                    if (mMaterialEffectsOnClickListener != null) {
                        mMaterialEffectsOnClickListener.onMaterialClick(MaterialLinearLayout.this);
                    }
                }
            });
            mMaterialAnimator.setDuration(mFadeOutDuration).setInterpolator(mFadeOutInterpolator);
            mMaterialAnimator.start();
        }
    }

    /**
     * 初始化
     *
     * @param targetView 目标
     */
    private void initMaterialParameter(View targetView) {
        /* 设置按压目标控件 */
        float left = targetView.getLeft();
        float right = targetView.getRight();
        float top = targetView.getTop();
        float bottom = targetView.getBottom();
        // Local bounds: the same width and height as the view, with the origin at 0,0 rather than
        // at the parent offsets.
        mTargetRectF.set(0, 0, right - left, bottom - top);

        mCenterPoint.set(mTargetRectF.centerX(), mTargetRectF.centerY());
        // Setting both flags here arms the up animation and turns on drawing for this press.
        mIsActionDown = true;

        // Worked example: a 300 × 400 view gives sqrt(90000 + 160000) = 500, so the target radius
        // is 250.
        mTargetRadius = (float) (getDiagonal(targetView.getWidth(), targetView.getHeight()) / 2);
        mShadowRadius = mTargetRadius + 4 * mShadowElevation;

        mIsInAnimation = true;

        writeLog("left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom + ", mTargetRadius="
                + mTargetRadius);
        writeLog("mTargetRadius=" + mTargetRadius + ", mElevation=" + mShadowElevation + ", mShadowRadius=" + mShadowRadius);
    }

    private void startMaterialAnimation(View targetView) {
        writeLog("startMaterialAnimation");
        // Ending a running fade-out fires its end listener, which clears mIsInAnimation and calls
        // the click listener, so the flag is set back to true here.
        if (mMaterialAnimator != null && mMaterialAnimator.isRunning()) {
            mMaterialAnimator.end();
            mIsInAnimation = true;
        }

        // Has no end listener. If the press outlasts mPressDuration, the ripple rests at full
        // radius at the center, with the end alpha, until up or cancel.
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
     * Shared by the press and up animators, so the up animation continues the same curve from
     * mTurnUpFration.
     */
    private void defaultEffect(ValueAnimator valueAnimator) {
        float newFraction = (Float) valueAnimator.getAnimatedValue();

        // The ripple center slides linearly from the touch point to the view center as the
        // fraction goes from 0 to 1.
        float xDept = newFraction * (mCenterPoint.x - mTouchPointF.x);
        float yDept = newFraction * (mCenterPoint.y - mTouchPointF.y);

        mCurrentRadius = mTargetRadius * newFraction;
        mCurrentPoint.set(mTouchPointF.x + xDept, mTouchPointF.y + yDept);
        // Alpha moves from the start value to the end value; at fraction 0.5 with the defaults,
        // 250 + (150 − 250) × 0.5 = 200.
        mCurrentAlpha = (int) (mMaterialStartAlpha + (mMaterialEndAlpha - mMaterialStartAlpha) * newFraction);
        // At fraction 0.1 with factor 0.2 the shadow is at 0.5 × 150 = 75. A factor of 0 takes the
        // first branch for every fraction ≥ 0, so no division by zero is reached.
        float shadowfactor = newFraction >= mShadowFactor ? 1 : newFraction / mShadowFactor;
        mShadowCurrentAlpha = (int) (mShadowAlpha * shadowfactor);

        invalidate();
    }

    private double getDiagonal(float width, float height) {
        final double widthSquare = Math.pow(width, 2);
        final double heightSquare = Math.pow(height, 2);
        return Math.sqrt(widthSquare + heightSquare);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Ripple and shadow are drawn before super.dispatchDraw, so the children paint on top of
        // them.
        if (mIsInAnimation) {
            canvas.save();
            canvas.clipRect(mTargetRectF);

            /* 画阴影 */
            if (mShadowSwitch) {
                canvas.save();
                // A new Matrix is built every frame; the camera is saved and restored around its
                // use, so the depth translation does not build up between frames.
                Matrix matrix = new Matrix();
                mCamera.save();
                mCamera.translate(0, 0, mShadowElevation);
                mCamera.getMatrix(matrix);
                mCamera.restore();
                // Moving the center to the origin before the projection and back after it centers
                // the perspective on mCenterPoint rather than on the canvas's top-left corner.
                matrix.preTranslate(-mCenterPoint.x, -mCenterPoint.y);
                matrix.postTranslate(mCenterPoint.x, mCenterPoint.y);
                canvas.concat(matrix);
                mPaint.setColor(mShadowColor);
                mPaint.setAlpha(mShadowCurrentAlpha);
                canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mShadowRadius, mPaint);
                canvas.restore();
            }

            /* 画点击处 */
            mPaint.setColor(mMaterialColor);
            mPaint.setAlpha(mCurrentAlpha);
            canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mCurrentRadius, mPaint);
            canvas.restore();
        }
        super.dispatchDraw(canvas);
    }

    /**
     * 初始化默认属性
     */
    private void initDefault() {
        /* 阴影 */
        mShadowColor = DEFAULT_SHADOW_COLOR;
        mShadowAlpha = DEFAULT_SHADOW_ALPHA;
        mShadowFactor = DEFAULT_SHADOW_FACTOR;
        mShadowSwitch = DEFAULT_SHADOW_SWITCH;
        mShadowElevation = DEFAULT_SHADOW_ELEVATION;

        /* 点击点 */
        mMaterialColor = DEFAULT_MATERIAL_COLOR;
        mMaterialStartAlpha = DEFAULT_MATERIAL_START_ALPHA;
        mMaterialEndAlpha = DEFAULT_MATERIAL_END_ALPHA;

        /*动画*/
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

    /**
     * 读取xml中设置的属性
     */
    private void initTypedArray(AttributeSet attrs) {
        // attrs is null for the one-argument constructor, in which case every default from
        // initDefault stays.
        if (attrs != null) {
            TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.Material);
            //该属性必须在第一个读取，以便后面的读取动作能够调用
            sDebug = a.getBoolean(R.styleable.Material_anim_materialDebug, false);
            Log.i(TAG, "init Material set debug=" + sDebug);

            if (a != null) {
                // Walks only the attributes actually set in XML, so unset attributes keep their
                // defaults rather than the getter fallbacks.
                for (int i = 0; i < a.getIndexCount(); i++) {
                    int attr = a.getIndex(i);
                    if (attr == R.styleable.Material_anim_shadowColor) {
                        mShadowColor = a.getColor(R.styleable.Material_anim_shadowColor, DEFAULT_SHADOW_COLOR);
                        writeLog("init Material set shadowColor=" + mShadowColor);

                    } else if (attr == R.styleable.Material_anim_shadowAlpha) {
                        mShadowAlpha = a.getInt(R.styleable.Material_anim_shadowAlpha, DEFAULT_SHADOW_ALPHA);
                        writeLog("init Material set shadowAlpha=" + mShadowAlpha);
                    } else if (attr == R.styleable.Material_anim_shadowFactor) {
                        mShadowFactor = a.getFloat(R.styleable.Material_anim_shadowFactor, DEFAULT_SHADOW_FACTOR);
                        writeLog("init Material set shadowFactor=" + mShadowFactor);
                    } else if (attr == R.styleable.Material_anim_shadowSwitch) {
                        mShadowSwitch = a.getBoolean(R.styleable.Material_anim_shadowSwitch, DEFAULT_SHADOW_SWITCH);
                        writeLog("init Material set shadowSwitch=" + mShadowSwitch);
                    } else if (attr == R.styleable.Material_anim_shadowElevation) {
                        mShadowElevation = a.getFloat(R.styleable.Material_anim_shadowElevation, DEFAULT_SHADOW_ELEVATION);
                        writeLog("init Material set shadowElevation=" + mShadowElevation);
                    } else if (attr == R.styleable.Material_anim_materialColor) {
                        mMaterialColor = a.getColor(R.styleable.Material_anim_materialColor, DEFAULT_MATERIAL_COLOR);
                        writeLog("init Material set materialColor=" + mMaterialColor);
                    } else if (attr == R.styleable.Material_anim_materialStartAlpha) {
                        mMaterialStartAlpha = a.getInt(R.styleable.Material_anim_materialStartAlpha, DEFAULT_MATERIAL_START_ALPHA);
                        writeLog("init Material set materialStartAlpha=" + mMaterialStartAlpha);
                    } else if (attr == R.styleable.Material_anim_materialEndAlpha) {
                        mMaterialEndAlpha = a.getInt(R.styleable.Material_anim_materialEndAlpha, DEFAULT_MATERIAL_END_ALPHA);
                        writeLog("init Material set materialEndAlpha=" + mMaterialEndAlpha);
                    } else if (attr == R.styleable.Material_anim_materialPressDuration) {
                        mPressDuration = a.getInt(R.styleable.Material_anim_materialPressDuration, DEFAULT_MATERIAL_DURATION_PRESS);
                        writeLog("init Material set pressDuration=" + mPressDuration);
                    } else if (attr == R.styleable.Material_anim_materialUpDuration) {
                        mUpDuration = a.getInt(R.styleable.Material_anim_materialUpDuration, DEFAULT_MATERIAL_DURATION_UP);
                        writeLog("init Material set upDuration=" + mUpDuration);
                    } else if (attr == R.styleable.Material_anim_materialFadeOutDuration) {
                        mFadeOutDuration = a.getInt(R.styleable.Material_anim_materialFadeOutDuration, DEFAULT_MATERIAL_DURATION_FADE_OUT);
                        writeLog("init Material set fadeOutDuration=" + mFadeOutDuration);
                    } else if (attr == R.styleable.Material_anim_materialPressInterpolator) {
                        // Interpolators are given as fully qualified class names and built by
                        // reflection.
                        final String interpolatorClass = a.getString(R.styleable.Material_anim_materialPressInterpolator);
                        mPressInterpolator = getInterpolatorByClassName(interpolatorClass);
                        writeLog("init Material set pressInterpolator=" + interpolatorClass);
                    } else if (attr == R.styleable.Material_anim_materialUpInterpolator) {
                        final String interpolatorClass = a.getString(R.styleable.Material_anim_materialUpInterpolator);
                        mUpInterpolator = getInterpolatorByClassName(interpolatorClass);
                        writeLog("init Material set upInterpolator=" + interpolatorClass);
                    } else if (attr == R.styleable.Material_anim_materialFadeOutInterpolator) {
                        final String interpolatorClass = a.getString(R.styleable.Material_anim_materialFadeOutInterpolator);
                        mFadeOutInterpolator = getInterpolatorByClassName(interpolatorClass);
                        writeLog("init Material set fadeOutInterpolator=" + interpolatorClass);
                    } else if (attr == R.styleable.Material_anim_materialShake) {
                        mIsShake = a.getBoolean(R.styleable.Material_anim_materialShake, DEFAULT_MATERIAL_SHAKE);
                    }
                }
                a.recycle();
            }
        }
    }

    /**
     * The class needs a public no-argument constructor. A null name, an unknown class, a failed
     * instantiation or a type that is not an Interpolator is caught; the stack trace is printed
     * and the shared default is returned.
     */
    private Interpolator getInterpolatorByClassName(String className) {
        Interpolator interpolator = DEFAULT_MATERIAL_INTERPOLATOR;
        try {
            final Class<?> interpolatorClass = Class.forName(className);
            interpolator = (Interpolator) interpolatorClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return interpolator;
    }

    /**
     * Logs only when the debug attribute was set on the last inflated instance.
     */
    private void writeLog(String log) {
        if (sDebug) {
            Log.i(TAG, log);
        }
    }
}
