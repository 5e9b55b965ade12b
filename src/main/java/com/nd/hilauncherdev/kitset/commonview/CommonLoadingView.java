/*
 * Draws a loading indicator in which a row of colored balls moves around a circle, optionally with
 * a clamped percentage drawn in the middle, and consumes every touch. Construction fills defaults
 * and then overrides them from XML attributes. The first layout with a changed frame fixes the
 * circle center, the start positions and the ball colors, sets mIsInit and starts the animation if
 * mIsStartAnimation is still set. With no docking points one endlessly repeating ValueAnimator
 * sweeps full turns; with docking points each finished segment starts the next, wrapping to the
 * first, until the flag is cleared. Each frame rewrites mCurrentBallPoints and invalidates,
 * dispatchDraw paints those points with mBallColors, the view's own visibility changes stop or
 * restart the cycle, and detaching stops it.
 */
package com.nd.hilauncherdev.kitset.commonview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ValueAnimator;

/**
 * 等待动画组件，小球沿圆形路径转动，可通过属性配置小球、停靠点、方向及进度文本等参数，会拦截所有触摸事件。
 */
public class CommonLoadingView extends View{
    
    private static final String TAG = "CommonLoadingView";
    /**
     * Gates both writeLog and error; when false neither method writes anything to the log.
     */
    private static boolean sDebug = true;
    
    /**
     * The direction values double as sign multipliers in the angle math: +1 makes angles grow,
     * which on screen (y pointing down) moves a ball clockwise, and -1 makes them shrink.
     */
    private static final int DIRECTION_CLOCKWISE = 1;

    private static final int DIRECTION_ANTICLOCKWISE = -1;
    
    /**
     * Start status in which all balls begin stacked on the first angle and unfold from there;
     * compared case-insensitively.
     */
    public static final String START_STATUS_BERTH = "BERTH";
    
    /**
     * Start status in which the balls begin already spread over mRadian degrees behind the first
     * angle.
     */
    public static final String START_STATUS_DISPERSE = "DISPERSE";
    
    private static final int DEFAULT_TEXT_COLOR = 0xFFCCCCCC;
    
    /**
     * Negative sentinels meaning no text size or stroke width was configured; initialize replaces
     * them with the path radius and 5% of the text size.
     */
    private static final float DEFAULT_TEXT_SIZE = -1;
    
    private static final float DEFAULT_TEXT_STROKE_WIDTH = -1;
    
    private static final int DEFAULT_BALL_COLOR = 0xFFFFFFFF;
    
    private static final int DEFAULT_BALL_TOTAL = 12;
    
    /**
     * Only the fallback passed to getDimension; initDefault overwrites the field with a dimension
     * resource.
     */
    private static final float DEFAULT_BALL_RADIUS = 5;
    
    private static final int DEFAULT_DOCKINGPOINT_TOTAL = 0;
    
    private static final int DEFAULT_DIRECTION = DIRECTION_CLOCKWISE;
    
    /**
     * Only the fallback passed to getDimension; the starting value comes from a dimension resource
     * in initDefault.
     */
    private static final float DEFAULT_PATHCIRCLE_RADIUS = 100;
    
    /**
     * Angular spread in degrees from the first to the last ball; the balls are spaced evenly over
     * it.
     */
    private static final float DEFAULT_RADIAN = 270;
    
    /**
     * Milliseconds, used for a full turn without docking points and for any docking duration that
     * fails to parse.
     */
    private static final int DEFAULT_DURATION = 800;
    
    /**
     * Start angle in degrees for the single-cycle mode; 0 lies to the right of the center and 90
     * below it.
     */
    private static final float DEFAULT_START_DOCKING_ANGLE = 90;
    
    /**
     * Easing between docking stops, while the single-cycle default below is linear for a steady
     * spin; getInterpolatorByClassName picks between them by mDockingPointTotal.
     */
    private static final Interpolator DEFAULT_DOCKING_INTERPOLATOR = new AccelerateDecelerateInterpolator();
    
    private static final Interpolator DEFAULT_SIGLE_INTERPOLATOR = new LinearInterpolator();
    
    private Context mContext;
    
    /**
     * False until initAfterOnLayout has built positions and colors; startAnimation launches an
     * animator only once this is true.
     */
    private boolean mIsInit;
    
    /**
     * Parsed ARGB color per ball, built with the same length as mCurrentBallPoints and indexed the
     * same way in dispatchDraw.
     */
    private int mBallColors[];
    
    /**
     * 小球的颜色，每个小球都要一个颜色，将对应的颜色写入ballColors
     */
    private String mBallColorsStr;
    
    /**
     * 小球的个数
     */
    private int mBallTotal;
    
    /**
     * 小球的大小为多少
     */
    private float mBallRadius;
    
    /**
     * 转移停靠点的总数
     */
    private int mDockingPointTotal;
    
    /**
     * 停靠点，当dockingPointTotal不为0的时候有效，为每个停靠点写入停靠的坐标，没通过dockingDurations同步一一对应
     */
    private float mDockingPoints[];
    
    /**
     * Duration in milliseconds of the segment that leaves the docking point with the same index.
     */
    private int mDockingDurations[];
    
    /**
     * 旋转的方向，可选值为clockwise和anticlockwise
     */
    private int mDirection;
    
    /**
     * 停靠路径的场半径
     */
    private float mPathCircleRadius;
    
    /**
     * 停靠路径的场半径的中心点的系数
     */
    private PointF mPathCicleCenterFactor;
    
    /**
     * 存储用来绘制的进度值
     */
    private String mProgressRate;
    
    /**
     * 需要执行的弧度值
     */
    private float mRadian;
    
    /**
     * 存储路径的场的圆心点的绝对值位置
     */
    private PointF mPathCircleCenter;
    
    /**
     * 单一循环的启动角度
     */
    private float mStartDockingAngle;
    
    /**
     * 单一循环的周期
     */
    private int mDuration;
    
    /**
     * 小球当前的情况，每个小球当前在哪个位置
     */
    private PointF mCurrentBallPoints[];
    
    /**
     * 当dockingPointTotal为0时，表示开始时，Loading的小球坐标都在停靠的坐标点上，还是在散开的位置
     * 有两种可选值，BERTH或者是DISPERSE
     */
    private String mStartStatus;
    
    /**
     * 用作绘制所有的小球的Paint
     */
    private Paint mPaint;
    
    /**
     * Applied to every animator the view starts; read from the anim_interpolator class name only
     * inside the docking-point attribute branch.
     */
    private Interpolator mInterpolator;
    
    /**
     * 当前执行的属性动画对象
     */
    private ValueAnimator mValueAnimator;
    
    /**
     * 标记是否需要执行动画
     */
    private boolean mIsStartAnimation = true;
    
    /**
     * Color, size and stroke width used only for the progress text in dispatchDraw.
     */
    private int mTextColor;
    
    private float mTextStrokeWidth;
    
    private float mTextSize;
    
    /**
     * Every constructor funnels into initialize, so defaults and attributes are set the same way
     * however the view is created.
     */
    public CommonLoadingView(Context context) {
        super(context);
        initialize(context, null, 0);
    }

    public CommonLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initialize(context, attrs, 0);
    }
    
    
    public CommonLoadingView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initialize(context, attrs, defStyle);
    }
    
    /**
     * Defaults first, then attributes overwrite them, and only then are the text sentinels
     * resolved, so an unset text size follows the final path radius: a configured radius of 60px
     * gives 60px text and a 3px stroke.
     */
    private void initialize (Context context, AttributeSet attrs, int defStyle) {
        mContext = context;
        mIsInit = false;
        initDefault();
        initAttributeSet(attrs);
        if (mTextSize == DEFAULT_TEXT_SIZE) {
            mTextSize = mPathCircleRadius;
        }
        if (mTextStrokeWidth == DEFAULT_TEXT_STROKE_WIDTH) {
            mTextStrokeWidth = 0.05f * mTextSize;
        }
    }

    /**
     * Walks only the attributes present in the XML. Docking points, docking durations, start
     * status and interpolator are read only inside the anim_dockingPointTotal branch, so they take
     * effect only when that attribute is present; with null attrs nothing changes.
     */
    private void initAttributeSet(AttributeSet attrs) {
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.CommonLoadingView);
             
            int N = typedArray.getIndexCount();
            
            for (int i = 0; i < N; i++) {
        
                int attr = typedArray.getIndex(i);
                
                if (attr == R.styleable.CommonLoadingView_anim_ballColors) {
                    
                    mBallColorsStr = typedArray.getString(R.styleable.CommonLoadingView_anim_ballColors);
                    writeLog("init CommonLoadingView set ballColor = " + mBallColorsStr);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_ballTotal) {
                    
                    mBallTotal = typedArray.getInt(R.styleable.CommonLoadingView_anim_ballTotal, DEFAULT_BALL_TOTAL);
                    // Zero or negative counts fall back to 12, so the ball loops always run at
                    // least once.
                    mBallTotal = mBallTotal <= 0 ? DEFAULT_BALL_TOTAL : mBallTotal; 
                    writeLog("init CommonLoadingView set ballTotal = " + mBallTotal);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_ballRadius) {
                    
                    mBallRadius = typedArray.getDimension(R.styleable.CommonLoadingView_anim_ballRadius, DEFAULT_BALL_RADIUS);
                    // abs keeps the radius non-negative when a negative dimension is given.
                    mBallRadius = Math.abs(mBallRadius);
                    writeLog("init CommonLoadingView set ballRadius = " + mBallRadius);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_dockingPointTotal) {
                    
                    mDockingPointTotal = typedArray.getInt(R.styleable.CommonLoadingView_anim_dockingPointTotal, DEFAULT_DOCKINGPOINT_TOTAL);
                    // Negative totals clamp to 0, which selects the single-cycle mode.
                    mDockingPointTotal = mDockingPointTotal <= 0 ? 0 : mDockingPointTotal;
                    writeLog("init CommonLoadingView set dockingPointTotal = " + mDockingPointTotal);
                    
                    // Arrays are sized to the total, so surplus comma-separated entries are
                    // ignored.
                    mDockingPoints = new float[mDockingPointTotal];
                    mDockingDurations = new int[mDockingPointTotal];
                    
                    String dockPointsStr = typedArray.getString(R.styleable.CommonLoadingView_anim_dockingPoints);
                    String dockDurationsStr = typedArray.getString(R.styleable.CommonLoadingView_anim_dockingDurations);
                    
                    writeLog("init CommonLoadingView set dockingPoints = " + dockPointsStr);
                    writeLog("init CommonLoadingView set dockDurations = " + dockDurationsStr);
                    
                    String []dockingPoints = null;
                    String []dockingDurations = null;
                    // A missing string leaves the array null; the parse steps below then throw
                    // inside their try blocks and fall back to defaults.
                    if(dockPointsStr != null) {
                        dockingPoints = dockPointsStr.split(",");
                    } else {
                        error("在配置dockingPointTotal之后未找到dockPoints的相关配置，可能导致未知错误");
                    }
                    if(dockDurationsStr != null) {
                        dockingDurations = dockDurationsStr.split(",");
                    } else {
                        error("在配置dockingPointTotal之后未找到dockDurations的相关配置，可能导致未知错误");
                    }
                    
                    // With no docking points the first entry of each list is reused as start angle
                    // and cycle duration, e.g. points "45" and durations "1200" start at 45
                    // degrees and take 1.2 s per turn.
                    if (mDockingPointTotal == 0) {
                        
                        mStartStatus = typedArray.getString(R.styleable.CommonLoadingView_anim_startStatus);
                        // Anything other than BERTH or DISPERSE, case ignored, falls back to BERTH
                        // here, although initDefault starts from DISPERSE.
                        if (mStartStatus == null || (!mStartStatus.equalsIgnoreCase(START_STATUS_BERTH) && !mStartStatus.equalsIgnoreCase(START_STATUS_DISPERSE))) {
                            mStartStatus = START_STATUS_BERTH;
                        }
                        writeLog("init CommonLoadingView set startStatus = " + mStartStatus);
                        
                        try {
                            mStartDockingAngle = Float.parseFloat(dockingPoints[0].trim());
                        } catch (Exception e) {
                            error("当dockingPointTotal配置为0的时候，仍然需要对dockingPoints进行配置，其值表示第一次停靠点的角度");
                            mStartDockingAngle = DEFAULT_START_DOCKING_ANGLE;
                            e.printStackTrace();
                        }
                        try {
                            mDuration = Integer.parseInt(dockingDurations[0].trim());
                        } catch (Exception e) {
                            error("当dockingPointTotal配置为0的时候，仍然需要对dockingDurations进行配置，其值表示循环一周期的时长");
                            mDuration = DEFAULT_DURATION;
                            e.printStackTrace();
                        }
                    }
                    
                    // Each missing or unparsable entry falls back on its own: a point becomes
                    // angle 0 and a duration 800 ms, e.g. points "0,90" with durations "500" gives
                    // durations {500, 800}.
                    for (int j = 0; j < mDockingPointTotal; j++) {
                        try {
                            mDockingPoints[j] = Float.parseFloat(dockingPoints[j].trim());
                        } catch (Exception e) {
                            error("Error parameters for set dockingPoints, It may cause some unexpected problems!");
                            mDockingPoints[j] = 0;
                            e.printStackTrace();
                        }
                        
                        try {
                            mDockingDurations[j] = Integer.parseInt(dockingDurations[j].trim());
                        } catch (Exception e) {
                            error("Error parameters for set dockingDurations, It may cause some unexpected problems!");
                            mDockingDurations[j] = DEFAULT_DURATION;
                            e.printStackTrace();
                        }
                    }
                    
                    // Read here, after mDockingPointTotal is known, because a failed class lookup
                    // picks its default from that total.
                    String interpolator = typedArray.getString(R.styleable.CommonLoadingView_anim_interpolator);
                    mInterpolator = getInterpolatorByClassName(interpolator);
                    writeLog("init CommonLoadingView set interpolator = " + interpolator);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_direction) {
                    
                    String direction = typedArray.getString(R.styleable.CommonLoadingView_anim_direction);
                    mDirection = DEFAULT_DIRECTION;
                    // Any value other than "anticlockwise", case ignored, leaves clockwise.
                    if (direction.equalsIgnoreCase("anticlockwise")) {
                        mDirection = DIRECTION_ANTICLOCKWISE;
                    }
                    writeLog("init CommonLoadingView set direction = " + (mDirection == DIRECTION_CLOCKWISE ? "clockwise" : "anticlockwise"));
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_pathCircleRadius) {
                    
                    mPathCircleRadius = typedArray.getDimension(R.styleable.CommonLoadingView_anim_pathCircleRadius, DEFAULT_PATHCIRCLE_RADIUS);
                    mPathCircleRadius = Math.abs(mPathCircleRadius);
                    writeLog("init CommonLoadingView set pathCircleRadius = " + mPathCircleRadius);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_pathCircleCenterFactor) {
                    
                    // Expects "x,y" fractions of the view's width and height; set runs only after
                    // both numbers parse, so on any failure the previous factor, 0.5,0.5 by
                    // default, stays.
                    String pathCircleCenterFactor = typedArray.getString(R.styleable.CommonLoadingView_anim_pathCircleCenterFactor);
                    try {
                        String center[] = pathCircleCenterFactor.split(",");
                        mPathCicleCenterFactor.set(Float.parseFloat(center[0].trim()), Float.parseFloat(center[1].trim()));
                    } catch (Exception e) {
                        error("Error parameters for set pathCicleCenterFactor, It may cause some unexpected problems!");
                        e.printStackTrace();
                    }
                    writeLog("init CommonLoadingView set pathCicleCenterFactor = " + pathCircleCenterFactor);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_radian) {
                    
                    // The angle math treats this value as degrees.
                    mRadian = typedArray.getFloat(R.styleable.CommonLoadingView_anim_radian, DEFAULT_RADIAN);
                    writeLog("init CommonLoadingView set radian = " + mRadian);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_progressRate) {
                    
                    int progressRate = typedArray.getInt(R.styleable.CommonLoadingView_anim_progressRate, 0);
                    // Clamped into 0..100, e.g. 150 becomes "100"; a non-null value makes
                    // dispatchDraw show the text.
                    progressRate = progressRate > 100 ? 100 : (progressRate < 0 ? 0 : progressRate);
                    mProgressRate = Integer.toString(progressRate);
                    writeLog("init CommonLoadingView set progressRate = " + mProgressRate);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_textSize) {
                    
                    // Falls back to the sentinel, which initialize resolves after the loop.
                    mTextSize = typedArray.getDimension(R.styleable.CommonLoadingView_anim_textSize, DEFAULT_TEXT_SIZE);
                    writeLog("init CommonLoadingView set textSize = " + mTextSize);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_textColor) {
                    
                    mTextColor = typedArray.getColor(R.styleable.CommonLoadingView_anim_textColor, DEFAULT_TEXT_COLOR);
                    writeLog("init CommonLoadingView set textColor = " + mTextColor);
                    
                } else if (attr == R.styleable.CommonLoadingView_anim_textStrokeWidth) {
                    
                    mTextStrokeWidth = typedArray.getDimension(R.styleable.CommonLoadingView_anim_textStrokeWidth, DEFAULT_TEXT_STROKE_WIDTH);
                    writeLog("init CommonLoadingView set textStrokeWidth = " + mTextStrokeWidth);
                    
                }
            }
            
            // The TypedArray goes back to the framework and must not be read after this.
            typedArray.recycle();
        }
    }
    
    /**
     * 初始化所有成员属性均为默认值
     */
    private void initDefault() {
        
        // Runs before any attribute is read, so every value here is a baseline that
        // initAttributeSet may override.
        mBallTotal = DEFAULT_BALL_TOTAL;
        mBallRadius = DEFAULT_BALL_RADIUS;
        mDockingPointTotal = DEFAULT_DOCKINGPOINT_TOTAL;
        mDockingPoints = new float[mDockingPointTotal];
        mDockingDurations = new int[mDockingPointTotal];
        mDirection = DEFAULT_DIRECTION;
        // Both radii come from dimension resources, replacing the constant defaults assigned
        // above.
        mPathCircleRadius = getContext().getResources().getDimension(R.dimen.common_loading_view_path_circle_radius);
        mBallRadius = getContext().getResources().getDimension(R.dimen.common_loading_view_ball_radius);
        mPathCicleCenterFactor = new PointF(0.5f, 0.5f);
        // Twelve comma-separated colors, one per default ball; they are parsed only in
        // initAfterOnLayout.
        mBallColorsStr = "#FFFFFFFF,#E652FFFF," +
        		"#D2FFFFFF,#BE52FFFF,#AAFFFFFF,#9652FFFF," +
        		"#82FFFFFF,#6E52FFFF,#5AFFFFFF,#4652FFFF," +
        		"#32FFFFFF,#1E52FFFF";
        
        mPaint = new  Paint();
        mRadian = DEFAULT_RADIAN;
        mDuration = DEFAULT_DURATION;
        mStartDockingAngle = DEFAULT_START_DOCKING_ANGLE;
        mStartStatus = START_STATUS_DISPERSE;
        mInterpolator = DEFAULT_DOCKING_INTERPOLATOR;
        
        mTextColor = DEFAULT_TEXT_COLOR;
        mTextSize = DEFAULT_TEXT_SIZE;
        mTextStrokeWidth = DEFAULT_TEXT_STROKE_WIDTH;
        
        // This later assignment wins, so the linear interpolator is the default until the docking
        // branch picks one.
        mInterpolator = DEFAULT_SIGLE_INTERPOLATOR;
    }
    
    
    /**
     * 如果有动画停靠点执行此方法的动画，以dockingPoint的下标index为基准，表示执行下一位置。
     * 此方法为内部方法和ValueAnimator的回调方法，不要直接调用此方法，请调用startAnimation()。
     * @param index index表示开始执行的停靠点下标，其伴随的持续时长对应duration数组的同下标元素
     */
    protected void beginAnimation(int index) {
        
        // Each call runs one segment from the current stop to the next and chains itself via
        // onAnimationEnd; the modulo wraps indices, e.g. with 3 stops index 2 is followed by 0.
        // startAnimation calls this only with a nonzero total.
        final int nowDockingIndex = index;
        final int nextDockingIndex = (nowDockingIndex + 1) % mDockingPointTotal;
        
        float nextAngles = mDockingPoints[nextDockingIndex];
        // Pushes the target whole turns ahead until the arc from the current stop spans at least
        // mRadian degrees, so the tail can fully arrive. Example: stops 90 and 180, mRadian 270,
        // clockwise: 180 < 360, so the target becomes 540.
        while (mDirection == DIRECTION_CLOCKWISE && nextAngles < mDockingPoints[nowDockingIndex] + mRadian) {
            nextAngles += 360;
        }
        // Anticlockwise mirror: the target moves back whole turns until it lies at least mRadian
        // below the current stop.
        while (mDirection == DIRECTION_ANTICLOCKWISE && nextAngles > mDockingPoints[nowDockingIndex] - mRadian) {
            nextAngles -= 360;
        }
        final float targetAngles =  nextAngles;
        
        // The animator yields only a 0..1 fraction; angles are computed from it in the listener,
        // over the duration stored at the current index.
        mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator.setDuration(mDockingDurations[nowDockingIndex]).setInterpolator(mInterpolator);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factorF = (Float) animation.getAnimatedValue();
                
                // The lead ball travels the arc plus mRadian so the last ball, mRadian behind it,
                // ends exactly on the target. With the example above: |540 − 90| + 270 = 720, the
                // lead runs from 90 to 810 and the tail reaches 540.
                float totalAngles = Math.abs(targetAngles - mDockingPoints[nowDockingIndex]) + mRadian;
                
                float nowAngles = mDockingPoints[nowDockingIndex] + mDirection * totalAngles * factorF;
                // Even spacing with the last ball mRadian behind the first: 270 degrees over 12
                // balls gives 270/11 ≈ 24.5 degrees; max(..., 1) keeps a single ball from dividing
                // by zero.
                float intervalAngles = (1f * mRadian / Math.max(mBallTotal - 1, 1));
                
                for (int i = 0; i < mBallTotal; i++) {
                    
                    float currentAngles = nowAngles - mDirection * i * intervalAngles;
                    //修正越界的值
                    if (mDirection == DIRECTION_CLOCKWISE) {
                        // Clamping to [current stop, target] holds balls that have not yet left on
                        // the stop and balls that overshoot on the target, so at fraction 0 all
                        // sit on the start stop and at 1 all sit on the target.
                        if (currentAngles < mDockingPoints[nowDockingIndex]) {
                            currentAngles = mDockingPoints[nowDockingIndex];
                        } else if (currentAngles > targetAngles) {
                            currentAngles = targetAngles;
                        }
                    } else if (mDirection == DIRECTION_ANTICLOCKWISE) {
                        // Same clamp for anticlockwise, where the target lies below the current
                        // stop.
                        if (currentAngles > mDockingPoints[nowDockingIndex]) {
                            currentAngles = mDockingPoints[nowDockingIndex];
                        } else if (currentAngles < targetAngles) {
                            currentAngles = targetAngles;
                        }
                    }
                    //获取每个小球的角度通过圆心坐标推算出实际的坐标
                    mCurrentBallPoints[i] = getPathCirclePointFByAngle(currentAngles);
                }
                
                //动画执行刷新
                invalidate();
            }
        });

        mValueAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // stopAnimation clears the flag before it ends the segment, so no next one starts.
                if (mIsStartAnimation) {
                    beginAnimation(nextDockingIndex);
                }
            } 
        });
        
        mValueAnimator.start();
    }
    
    /**
     * 开始执行无停靠点的单一周期动画
     */
    protected void beginSingleAnimation() {
        
        // Spacing is fixed when the animator is built, so a change to mRadian or mBallTotal needs
        // a new animator.
        final float intervalAngles = (1f * mRadian / Math.max(mBallTotal - 1, 1));

        mValueAnimator = ValueAnimator.ofFloat(0.0f, 1.0f);
        mValueAnimator.setDuration(mDuration).setInterpolator(mInterpolator);
        // Repeats forever; only stopAnimation ends it.
        mValueAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mValueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float factorF = (Float) animation.getAnimatedValue();
                // The lead ball sweeps one full turn per cycle from the start angle, e.g. from 90
                // to 450 clockwise.
                float nowAngles = mStartDockingAngle + mDirection * factorF * 360;
                
                float tempAngles = 0;
                float currentAngles = 0;
                for (int i = 0; i < mBallTotal; i++) {
                    currentAngles = nowAngles - mDirection * i * intervalAngles;
                    tempAngles = currentAngles;
                    // In BERTH mode balls that would sit behind the start angle are held on it, so
                    // the row unfolds out of one point.
                    if (mStartStatus.equalsIgnoreCase(START_STATUS_BERTH)) {
                        //修正越界的值
                        if (mDirection == DIRECTION_CLOCKWISE) {
                            if (currentAngles < mStartDockingAngle) {
                                currentAngles = mStartDockingAngle;
                            }
                        } else  if (mDirection == DIRECTION_ANTICLOCKWISE) {
                            if (currentAngles > mStartDockingAngle) {
                                currentAngles = mStartDockingAngle;
                            } 
                        } 
                    }
                    //获取每个小球的角度通过圆心坐标推算出实际的坐标
                    mCurrentBallPoints[i] = getPathCirclePointFByAngle(currentAngles);
                }
                
                // After the loop both variables belong to the last ball; once it is no longer
                // clamped the row is fully unfolded and the mode switches to DISPERSE for good.
                // Example: start 90, mRadian 270, clockwise: the last ball is free once the lead
                // reaches 360, at fraction 0.75.
                if (currentAngles == tempAngles && mStartStatus.equalsIgnoreCase(START_STATUS_BERTH)) {
                    mStartStatus = START_STATUS_DISPERSE;
                }
                
                //动画执行刷新
                invalidate();
            }
        });
        
        mValueAnimator.start();
    }

    /**
     * 绘制所有小球，并在设置了进度值时于圆心区域绘制进度文本。
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        
        // Points and colors are built together in initAfterOnLayout with equal length, so indexing
        // mBallColors by j stays in range; before the first layout no balls are drawn.
        if (mCurrentBallPoints != null) {
            for (int j = 0; j < mCurrentBallPoints.length; j++) {
                PointF pointFNow = mCurrentBallPoints[j];
                mPaint.setColor(mBallColors[j]);
                canvas.drawCircle(pointFNow.x, pointFNow.y, mBallRadius, mPaint);
            }
        }
        
        if (mProgressRate != null) {
            
            
            
            // Half the side of the square inscribed in the path circle, r·sin 45° ≈ 0.707·r, e.g.
            // 70.7 for r = 100, so the text box fits inside the ring.
            float length = (float) (mPathCircleRadius * Math.sin(Math.PI / 4));
            RectF targetRect = new RectF(mPathCircleCenter.x - length, mPathCircleCenter.y - length, 
                    mPathCircleCenter.x + length, mPathCircleCenter.y + length);
            
            Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            textPaint.setTextSize(mTextSize);
            textPaint.setStrokeWidth(mTextStrokeWidth);
            textPaint.setColor(mTextColor);
            
            Paint.FontMetrics fontMetrics = textPaint.getFontMetrics();
            // Centers the glyph box vertically: half the spare height below the rectangle's top,
            // then down by −fontMetrics.top, which is negative, to reach the baseline.
            float baseLine = targetRect.top + (targetRect.bottom - targetRect.top - fontMetrics.bottom + fontMetrics.top) / 2 - fontMetrics.top;
            
            // Horizontal centering comes from CENTER alignment with x at the rectangle's center.
            textPaint.setTextAlign(Paint.Align.CENTER); 
            canvas.drawText(getProgressRate(), targetRect.centerX(), baseLine, textPaint); //以baseline为基线水平居中绘制文本
        }
    }
    
    /**
     * 根据角度通过圆心坐标计算出其圆周上的某点的坐标
     */
    public PointF getPathCirclePointFByAngle(double angles) {
        // Adds the polar offset to the center after converting degrees to radians; since screen y
        // grows downward, 0 gives (cx + r, cy) and 90 gives (cx, cy + r). mPathCircleCenter is set
        // by initAfterOnLayout.
        PointF ret = new PointF(mPathCircleCenter.x, mPathCircleCenter.y);
        ret.x += (mPathCircleRadius * Math.cos(angles / 180 * Math.PI));
        ret.y +=
                (mPathCircleRadius * Math.sin(angles / 180 * Math.PI));
        return ret;
    }
    

    private void writeLog(String msg) {
        
        if (sDebug) {
            Log.i(TAG, msg);
        }
    }


    /**
     * 在view加载完之后立刻初始化需要在view显示之后才能初始化的所有数据
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        
        // Only a changed frame rebuilds positions and colors, so a plain relayout keeps the
        // running state.
        if (changed) {
            initAfterOnLayout();
        }
    }

    /**
     * Center and positions depend on getWidth and getHeight, which hold the laid-out size only
     * after layout.
     */
    private void initAfterOnLayout() {
        float intervalAngles = (1f * mRadian / Math.max(mBallTotal - 1, 1));
        
        // Center as fractions of the view size, e.g. factor 0.5,0.5 in a 300×200 view gives (150,
        // 100).
        mPathCircleCenter = new PointF(getWidth() * mPathCicleCenterFactor.x,
                getHeight() * mPathCicleCenterFactor.y);
        
        //初始化所有小球的坐标
        mCurrentBallPoints = new PointF[mBallTotal];
        for (int i = 0; i < mBallTotal; i++) {
            mCurrentBallPoints[i] = new PointF();
            // All balls begin from the first docking point or, without docking points, from
            // mStartDockingAngle.
            float angles = mDockingPointTotal >=1 ? mDockingPoints[0] : mStartDockingAngle;
            // DISPERSE spreads the start positions backward by the spacing; BERTH leaves all balls
            // stacked on one point.
            if (mStartStatus.equalsIgnoreCase(START_STATUS_DISPERSE)) {
                angles -= mDirection * i * intervalAngles;
            }
            mCurrentBallPoints[i].set(getPathCirclePointFByAngle(angles));
            
        }
        
        //初始化小球的颜色
        mBallColors = new int[mBallTotal];

        String[] colorArray = null;
        if(mBallColorsStr != null) {
            colorArray = mBallColorsStr.split(",");
             
            // Every entry is validated first, so one bad color discards the whole list and all
            // balls use the default white.
            try {
                for (String colorStr : colorArray) {
                    Color.parseColor(colorStr.trim());
                }
            } catch (Exception e) {
                error("小球颜色设置不合法，将全部设置成默认颜色");
                colorArray = null;
                e.printStackTrace();
            }
        }
        
        for (int i = 0; i < mBallColors.length; i++) {
            
            if (colorArray == null) {
                mBallColors[i] = DEFAULT_BALL_COLOR;
                continue;
            }
            
            // Colors repeat cyclically when the list is shorter than the ball count, e.g. 5 colors
            // for 12 balls gives ball 7 color index 2; surplus colors are ignored.
            mBallColors[i] = Color.parseColor(colorArray[i % colorArray.length].trim());
        }
        
        mIsInit = true;
        
        // Starts unless stopAnimation cleared the flag; startAnimation does not start a second
        // animator while one runs.
        if (mIsStartAnimation) {
            startAnimation();
        }
    }
    
    /**
     * 开始执行转动效果，如果在view初始化之前调用，则实际在view完成初始化之后开始
     */
    public void startAnimation() {
        
        mIsStartAnimation = true;
        
        // Before the first layout only the flag is set, and initAfterOnLayout starts the animation
        // once the view is measured. A running animation goes on, so no second one starts.
        if (mIsInit && (mValueAnimator == null || !mValueAnimator.isRunning())) {
            
            // Zero docking points selects the endless single cycle; otherwise the chain starts at
            // stop 0.
            if (mDockingPointTotal == 0) {
                beginSingleAnimation();
            } else {
                beginAnimation(0);
            }
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Reacts only when this view's own visibility changes; an ancestor's change passes a
        // different changedView and is ignored.
        if (equals(changedView)) {
            
            if (visibility == View.GONE || visibility == View.INVISIBLE) {
                
                stopAnimation();
            } else if (visibility == View.VISIBLE) {
                
                startAnimation();
            }
        }
    }

    /**
     * Attaching again calls onVisibilityChanged, which starts the animation again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    /**
     * 终止转动效果
     */
    public void stopAnimation() {
        
        // Clearing the flag also keeps a later layout with a changed frame from restarting the
        // animation.
        mIsStartAnimation = false;
        
        if (mValueAnimator != null && mValueAnimator.isRunning()) {
            // end() moves the animator to its final value and runs the update listener once more,
            // so the balls stop at the end position of the segment or cycle.
            mValueAnimator.end();
        }
    }
    
    private void error(String msg) {

        if (sDebug) {
            
            Log.e(TAG, msg);
        }
    }
    
    /**
     * 根据className创建一个插补器，失败时返回默认插补器
     */
    private Interpolator getInterpolatorByClassName(String className) {
        Interpolator inter = null;
        try {
            // Needs a fully qualified class name with a public no-argument constructor whose
            // instance implements Interpolator; anything else lands in the catch.
            inter = (Interpolator) Class.forName(className).newInstance();
        } catch (Exception e) {
            inter = mDockingPointTotal != 0 ? DEFAULT_DOCKING_INTERPOLATOR : DEFAULT_SIGLE_INTERPOLATOR;
            e.printStackTrace();
        }
        return inter;
    }
    /**
     * 返回进度百分比
     */
    public String getProgressRate() {
        return mProgressRate;
    }
    
    /**
     * 设置进度百分比
     */
    public void setProgressRate(Integer progressRate) {
        // Clamps to 0..100 like the attribute path, e.g. -5 gives "0"; the new text appears on the
        // next draw.
        Integer newProgressRate = progressRate < 100 ? (progressRate <= 0 ? 0 : progressRate) : 100;
        mProgressRate = Integer.toString(newProgressRate);
    }
    
    /**
     * A null rate makes dispatchDraw skip the text.
     */
    public void removeProgressRate() {
        mProgressRate = null;
    }
    
    /**
     * Returning true consumes every touch event, so touches that reach this view never fall
     * through to its parent.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }
}
