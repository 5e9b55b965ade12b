/*
 * An ImageView that draws a touch ripple over its image: on press a filled circle grows from the
 * touch point toward the view center while a larger shadow circle fades in; on release, cancel or
 * leaving the view the growth finishes, then both circles fade out, an optional scale and alpha
 * pulse plays, and the click listener may fire. The phases share one animator field, and each new
 * phase replaces it. Their update callbacks write radius, position and alpha fields that
 * dispatchDraw reads on every frame. Defaults come from initDefault and are then overridden by XML
 * attributes in initTypedArray.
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
import android.widget.ImageView;

import com.dalneno.android.launcher91.commonlibrary.R;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.PropertyValuesHolder;
import com.nineoldandroids.animation.ValueAnimator;

public class MaterialImageView extends ImageView {

	/** Log_tag_name */
	private static final String TAG = "MeterialTextView";
	/** debug */
	private static boolean sDebug = true;
	/**
	 * 是否启用动画
	 */
	private boolean mIsAnimation = true;

	/**************************** Context ****************************/
	private Context mContext;

	/**************************** graphics ****************************/

	/** Paint仅作画圆用 */
	private Paint mPaint;
	/** Camera作3D移动用 */
	private Camera mCamera;

	/**************************** ValueAnimator ****************************/
	/** ValueAnimator动画 */
	private ValueAnimator mMaterialAnimator;
	/** 当前坐标半径 */
	private float mCurrentRadius;
	/** 当前坐标点 */
	private PointF mCurrentPoint;
	/** 当前的乘数用于松手时候重新计算 */
	private float mTurnUpFration;

	/**************************** MaterialAnimation ****************************/

	/** 阴影当前alpha */
	private int mShadowCurrentAlpha;
	/** 当前按压点 */
	private PointF mTouchPointF;
	/** 完成扩散按压点 */
	private PointF mCenterPoint;
	/** 波动的绘制区域 */
	private RectF mTargetRectF;
	/** 波动效果终点半径=扩散完成按压点 */
	private float mTargetRadius;
	/** 阴影半径 */
	private float mShadowRadius;
	/** 动画是否正在执行 */
	private boolean mIsInAnimation;
	/** 阴影开关默认开启 */
	private boolean mShadowSwitch;
	/** 按压时长默认2000ms */
	private int mPressDuration;
	/** 松手时长默认800ms */
	private int mUpDuration;
	/** 渐隐效果时长默认500ms */
	private int mFadeOutDuration;
	/** 按压时间差值器 */
	private Interpolator mPressInterpolator;
	/** 松手时间差值器 */
	private Interpolator mUpInterpolator;
	/** 渐隐效果差值器 */
	private Interpolator mFadeOutInterpolator;
	/** 是否执行振幅动画 */
	private boolean mIsShake;

	/**
	 * 是否处于按下状态
	 */
	private boolean mIsActionDown;
	/**
	 * Whether the press ended with a release inside the view, so the fade-out reports a click.
	 */
	private boolean mIsClick;
	/** 默认阴影颜色:#C3C3C3 */
	private static final int DEFAULT_SHADOW_COLOR = Color.parseColor("#C3C3C3");
	/** 默认阴影透明度150 */
	private static final int DEFAULT_SHADOW_ALPHA = 150;
	/** 默认分界线:0.2分界点 */
	private static final float DEFAULT_SHADOW_FACTOR = 0.2F;
	/** 默认阴影开关开启 */
	private static final boolean DEFAULT_SHADOW_SWITCH = true;
	/** 默认阴影高度:100 */
	private static final float DEFAULT_SHADOW_ELEVATION = 100;
	/** 默认颜色:#616161 */
	private static final int DEFAULT_MATERIAL_COLOR = Color.parseColor("#616161");
	/** 默认起始透明度 */
	private static final int DEFAULT_MATERIAL_START_ALPHA = 250;
	/** 默认终止透明度 */
	private static final int DEFAULT_MATERIAL_END_ALPHA = 150;
	/** 默认按压扩散时间 */
	private static final int DEFAULT_MATERIAL_DURATION_PRESS = 2000;
	/** 默认松手上浮时间 */
	private static final int DEFAULT_MATERIAL_DURATION_UP = 800;
	/** 默认渐隐时间 */
	private static final int DEFAULT_MATERIAL_DURATION_FADE_OUT = 500;
	/** 默认差值器 */
	private static final Interpolator DEFAULT_MATERIAL_INTERPOLATOR = new AccelerateDecelerateInterpolator();
	/** 默认振幅效果 */
	private static final boolean DEFAULT_MATERIAL_SHAKE = false;

	/**************************** default ****************************/
	/** 阴影颜色 */
	private int mShadowColor;
	/** 阴影alpha */
	private float mShadowAlpha;
	/** 阴影分界点 */
	private float mShadowFactor;
	/** 阴影高度 */
	private float mShadowElevation;
	/** 颜色 */
	private int mMaterialColor;
	/** 起始透明度 */
	private int mMaterialStartAlpha;
	/** 当前alhpa通道用于动画渐变 */
	private int mCurrentAlpha;
	/** 终止透明度 */
	private int mMaterialEndAlpha;

	/** 构造方法 */
	public MaterialImageView(Context context) {
		super(context);
		// Every constructor ends in initialize. A null AttributeSet leaves all values at their
		// defaults.
		initialize(context, null, 0);
	}

	public MaterialImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initialize(context, attrs, 0);
	}

	public MaterialImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initialize(context, attrs, defStyle);
	}

	public void setMaterialEffectsOnClickListener(MaterialEffectsOnClickListener l) {
		// The listener is only invoked from the fade-out end callback, and only when mIsClick is
		// set.
		mMaterialEffectsOnClickListener = l;
	}

	/** 初始化入口 */
	private void initialize(Context context, AttributeSet attrs, int defStyle) {
		// initDefault must run first because it allocates the Paint, Camera and points and writes
		// the defaults. initTypedArray then overwrites only the attributes present in XML.
		// Reversing the two calls would reset XML values to defaults.
		this.mContext = context;
		// 初始化属性默认值
		initDefault();
		// 初始化属性值配置文件
		initTypedArray(attrs);

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// When effects are disabled the event goes straight to super with no ripple. In every case
		// the event still reaches super, so ImageView's own click handling keeps working.
		if (mIsAnimation) {
			switch (event.getAction()) {
			// 按下
			case MotionEvent.ACTION_DOWN:
				// The touch point is in view-local coordinates. defaultEffect later moves the
				// circle center from this point toward mCenterPoint.
				mTouchPointF.set(event.getX(), event.getY());
				// 初始化动画参数
				initMaterialParameter(this);
				// 开始默认
				startMaterialAnimation(this);
				// Cleared after a running fade-out was ended, which still reports the previous click.
				mIsClick = false;
				break;
			// 抬起和移出
			case MotionEvent.ACTION_MOVE:
				// Leaving the view counts as a release. Because startMaterialUpAnimation clears
				// mIsActionDown, later moves outside do nothing, and a following ACTION_UP sets
				// mIsClick to false.
				if (!isInFrame(event.getX(), event.getY())) {
					startMaterialUpAnimation();
				}
				break;
			case MotionEvent.ACTION_UP:
				// A release after the finger left the view is no click.
				mIsClick = mIsActionDown;
				startMaterialUpAnimation();
				break;
			// A cancel leaves mIsClick false from ACTION_DOWN, so no click is reported.
			case MotionEvent.ACTION_CANCEL:
				startMaterialUpAnimation();
				break;
			}
		}
		return super.dispatchTouchEvent(event);
	}

	/**
	 * 触摸点是否在控件范围内
	 **/
	private boolean isInFrame(float x, float y) {
		int left = getLeft();
		int right = getRight();
		int top = getTop();
		int bottom = getBottom();
		// Bounds are local and inclusive. For a 100x50 view, (100, 50) is inside and (-1, 10) is
		// outside.
		return x >= 0 && x <= right - left && y >= 0 && y <= bottom - top;
	}

	/**************************** MaterialAnimation ****************************/

	/**
	 * 开始上浮动画
	 */
	private void startMaterialUpAnimation() {
		// The guard makes the release phase start once per press, whichever of move, up or cancel
		// arrives first.
		if (mIsActionDown) {
			writeLog("startMaterialUpAnimation");
			// 上浮
			mIsActionDown = false;
			// 如果在松手动画内至为1.0，如果松手时候正在放大，以当前百分比动画
			mTurnUpFration = 1.0F;
			if (null != mMaterialAnimator && mMaterialAnimator.isRunning()) {
				// The press animator runs from 0 to 1, so its animated fraction equals its current
				// value. The up animation therefore resumes from the same radius. For example,
				// releasing at 0.4 animates 0.4 to 1.0 over the full mUpDuration. If the press
				// already finished, it holds at 1.0 for that time.
				mTurnUpFration = mMaterialAnimator.getAnimatedFraction();
				mMaterialAnimator.end();
			}
			mMaterialAnimator = ValueAnimator.ofFloat(mTurnUpFration, 1.0F);
			mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					defaultEffect(animation);
				}
			});
			mMaterialAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// 执行渐隐动画
					startMaterialFadeoutAnimation();
					// Both chained effects check mIsActionDown. If a new press ends this animator,
					// startMaterialAnimation has already set that flag, so the fade-out and pulse
					// are skipped.
					if(mIsShake){
						startMaterialZoomInAndOut();
					}
				}

			});
			mMaterialAnimator.setDuration(mUpDuration).setInterpolator(mUpInterpolator);
			mMaterialAnimator.start();
		}
	}
	
	/**
	 * 开始控件放大缩小动画
	 * */
	private void startMaterialZoomInAndOut() {
		if (!mIsActionDown){
			 // The pulse scales to 1.1 and dims to 0.5 alpha, then returns to 1.0 over 500 ms,
			 // running alongside the fade-out.
			 PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1.0F, 1.1F, 1.0F);  
			 PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1.0F, 1.1F, 1.0F);
			 PropertyValuesHolder alpha = PropertyValuesHolder.ofFloat("alpha", 1.0F, 0.5F, 1.0F);
			 ObjectAnimator animator = ObjectAnimator.ofPropertyValuesHolder(this, pvhX, pvhY,alpha).setDuration(500L);
			 animator.setInterpolator(new DecelerateInterpolator());
			 animator.start();
		}
	}

	/**
	 * 渐隐动画
	 */
	private void startMaterialFadeoutAnimation() {
		if (!mIsActionDown){
			writeLog("startMaterialFadeoutAnimation");
			// The fade-out replaces the shared animator and runs from 1 to 0. The circle keeps the
			// radius and position from the last update.
			mMaterialAnimator = ValueAnimator.ofFloat(1F, 0F);
			mMaterialAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					float factor = (Float) animation.getAnimatedValue();
					// 画笔相关
					mShadowCurrentAlpha = (int) (mShadowAlpha * factor);
					mCurrentAlpha = (int) (mMaterialEndAlpha * factor);
					invalidate();
				}
			});
			mMaterialAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// Clearing mIsInAnimation stops dispatchDraw from painting circles, and the
					// invalidate clears the last frame.
					mIsInAnimation = false;
					writeLog("all animation stoped");
					invalidate();
					// The click callback arrives only after the release and fade-out finish, about
					// 1300 ms after the finger lifts with the default durations, and only for a
					// release inside the view.
					if (mIsClick && mMaterialEffectsOnClickListener != null)
						mMaterialEffectsOnClickListener.onClick();

				}
			});
			mMaterialAnimator.setDuration(mFadeOutDuration).setInterpolator(mFadeOutInterpolator);
			mMaterialAnimator.start();
		}
	}

	/**
	 * 初始化动画所需参数
	 */
	private void initMaterialParameter(View touchView) {
		float left = touchView.getLeft();
		float right = touchView.getRight();
		float top = touchView.getTop();
		float bottom = touchView.getBottom();
		// The ripple area is the view's own size in local coordinates. dispatchDraw clips to it so
		// circles never draw outside the view.
		mTargetRectF.set(0, 0, right - left, bottom - top);
		mCenterPoint.set(mTargetRectF.centerX(), mTargetRectF.centerY());
		// 修改按压状态
		mIsActionDown = true;
		// 目标半径为对角线的一半
		mTargetRadius = (float) (getDiagonal(touchView.getWidth(), touchView.getHeight()) / 2);
		// With the default elevation of 100, a 250 target gives a shadow radius of 250 + 400 =
		// 650.
		mShadowRadius = mTargetRadius + 4 * mShadowElevation;
		// mIsActionDown and mIsInAnimation are both set before startMaterialAnimation ends any
		// running animator. This lets the ending up-animation skip its fade-out.
		mIsInAnimation = true;
		writeLog("left=" + left + ", right=" + right + ", top=" + top + ", bottom=" + bottom + ", mTargetRadius="
				+ mTargetRadius + "");
		writeLog("mTargetRadius=" + mTargetRadius + ", mElevation=" + mShadowElevation + ", mShadowRadius="
				+ mShadowRadius + "");
	}

	/**
	 * 开始默认动画
	 * 
	 * @param touchView
	 */
	private void startMaterialAnimation(View touchView) {
		writeLog("startMaterialAnimation");
		// Ending a running up or fade-out animator fires its end listener. A fade-out end clears
		// mIsInAnimation, so it is set back to true here to keep drawing the new ripple.
		if (null != mMaterialAnimator && mMaterialAnimator.isRunning()) {
			mMaterialAnimator.end();
			mIsInAnimation = true;
		}
		// The press phase has no end listener. When it finishes, the circle stays at full size
		// until a release starts the up phase.
		mMaterialAnimator = ValueAnimator.ofFloat(0F, 1F);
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
	 * 默认材质动画效果
	 */
	private void defaultEffect(ValueAnimator animation) {
		float factor = (Float) animation.getAnimatedValue();
		// 计算效果
		float xDept = factor * (mCenterPoint.x - mTouchPointF.x);
		float yDept = factor * (mCenterPoint.y - mTouchPointF.y);
		// 画笔相关
		mCurrentRadius = mTargetRadius * factor;
		mCurrentPoint.set(mTouchPointF.x + xDept, mTouchPointF.y + yDept);
		mCurrentAlpha = (int) (mMaterialStartAlpha + (mMaterialEndAlpha - mMaterialStartAlpha) * factor);
		// The shadow reaches full alpha once factor hits mShadowFactor. With the default 0.2,
		// factor 0.1 gives 150 * 0.5 = 75, and factor 0.2 or more gives 150.
		mShadowCurrentAlpha = (int) (mShadowAlpha * (factor >= mShadowFactor ? 1F : factor / mShadowFactor));
		invalidate();
	}

	/**
	 * 计算对角线长度
	 */
	private double getDiagonal(float width, float height) {
		return Math.sqrt(Math.pow(width, 2) + Math.pow(height, 2));
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		// The circles are painted after the image, so they overlay it.
		super.dispatchDraw(canvas);
		if (mIsInAnimation) {
			canvas.save();
			// 最多只能显示本view大小
			canvas.clipRect(mTargetRectF);
			if (mShadowSwitch) {
				canvas.save();
				Matrix matrix = new Matrix();
				mCamera.save();
				mCamera.translate(0F, 0F, mShadowElevation);
				mCamera.getMatrix(matrix);
				mCamera.restore();
				// The pre and post translations apply the camera's depth transform about the view
				// center rather than the top-left origin.
				matrix.preTranslate(-mCenterPoint.x, -mCenterPoint.y);
				matrix.postTranslate(mCenterPoint.x, mCenterPoint.y);
				canvas.concat(matrix);
				// 阴影
				mPaint.setColor(mShadowColor);
				mPaint.setAlpha(mShadowCurrentAlpha);
				canvas.drawCircle(mCenterPoint.x, mCenterPoint.y, mShadowRadius, mPaint);
				// Restoring here keeps the camera transform off the ripple circle drawn next.
				canvas.restore();
			}
			// 按压区
			mPaint.setColor(mMaterialColor);
			mPaint.setAlpha(mCurrentAlpha);
			canvas.drawCircle(mCurrentPoint.x, mCurrentPoint.y, mCurrentRadius, mPaint);
			// This restore undoes the clip saved at the start of the block.
			canvas.restore();
		}
	}

	/** 初始化默认值 */
	private void initDefault() {
		// 默认值
		mShadowColor = DEFAULT_SHADOW_COLOR;
		// The shadow alpha is held as a float so it can be scaled before the int cast in the
		// animation callbacks.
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
		// 画笔资源,重复使用
		mCamera = new Camera();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStyle(Paint.Style.FILL);
		// 其他点
		mCenterPoint = new PointF();
		mCurrentPoint = new PointF();
		mTargetRectF = new RectF();
		mTouchPointF = new PointF();
		mIsInAnimation = false;
	}

	/** 初始化属性值 */
	private void initTypedArray(AttributeSet attrs) {
		// Without attributes, sDebug keeps its current static value.
		if (attrs == null)
			return;
		TypedArray typedArray = mContext.obtainStyledAttributes(attrs, R.styleable.Material);
		// sDebug is static, so each view inflated with attributes resets logging for all
		// instances. It defaults to false when the attribute is absent.
		sDebug = typedArray.getBoolean(R.styleable.Material_anim_materialDebug, false);
		Log.i(TAG, "init Material set debug=" + sDebug);
		if (typedArray != null) {
			// The loop covers only attributes actually set in XML, so absent ones keep the values
			// from initDefault.
			for (int index = 0; index < typedArray.getIndexCount(); index++) {
				int attr = typedArray.getIndex(index);
				if (attr == R.styleable.Material_anim_shadowColor) {
					mShadowColor = typedArray.getColor(R.styleable.Material_anim_shadowColor, DEFAULT_SHADOW_COLOR);
					writeLog("init Material set shadowColor=" + mShadowColor);
				} else if (attr == R.styleable.Material_anim_shadowAlpha) {
					mShadowAlpha = typedArray.getInt(R.styleable.Material_anim_shadowAlpha, DEFAULT_SHADOW_ALPHA);
					writeLog("init Material set shadowAlpha=" + mShadowAlpha);
				} else if (attr == R.styleable.Material_anim_shadowFactor) {
					mShadowFactor = typedArray.getFloat(R.styleable.Material_anim_shadowFactor, DEFAULT_SHADOW_FACTOR);
					writeLog("init Material set shadowFactor=" + mShadowFactor);
				} else if (attr == R.styleable.Material_anim_shadowSwitch) {
					mShadowSwitch = typedArray.getBoolean(R.styleable.Material_anim_shadowSwitch, DEFAULT_SHADOW_SWITCH);
					writeLog("init Material set shadowSwitch=" + mShadowSwitch);
				} else if (attr == R.styleable.Material_anim_shadowElevation) {
					mShadowElevation = typedArray.getFloat(R.styleable.Material_anim_shadowElevation, DEFAULT_SHADOW_ELEVATION);
					writeLog("init Material set shadowElevation=" + mShadowElevation);
				} else if (attr == R.styleable.Material_anim_materialColor) {
					mMaterialColor = typedArray.getColor(R.styleable.Material_anim_materialColor, DEFAULT_MATERIAL_COLOR);
					writeLog("init Material set materialColor=" + mMaterialColor);
				} else if (attr == R.styleable.Material_anim_materialStartAlpha) {
					mMaterialStartAlpha = typedArray.getInt(R.styleable.Material_anim_materialStartAlpha, DEFAULT_MATERIAL_START_ALPHA);
					writeLog("init Material set materialStartAlpha=" + mMaterialStartAlpha);
				} else if (attr == R.styleable.Material_anim_materialEndAlpha) {
					mMaterialEndAlpha = typedArray.getInt(R.styleable.Material_anim_materialEndAlpha, DEFAULT_MATERIAL_END_ALPHA);
					writeLog("init Material set materialEndAlpha=" + mMaterialEndAlpha);
				} else if (attr == R.styleable.Material_anim_materialPressDuration) {
					mPressDuration = typedArray.getInt(R.styleable.Material_anim_materialPressDuration, DEFAULT_MATERIAL_DURATION_PRESS);
					writeLog("init Material set pressDuration=" + mPressDuration);
				} else if (attr == R.styleable.Material_anim_materialUpDuration) {
					mUpDuration = typedArray.getInt(R.styleable.Material_anim_materialUpDuration, DEFAULT_MATERIAL_DURATION_UP);
					writeLog("init Material set upDuration=" + mUpDuration);
				} else if (attr == R.styleable.Material_anim_materialFadeOutDuration) {
					mFadeOutDuration = typedArray.getInt(R.styleable.Material_anim_materialFadeOutDuration, DEFAULT_MATERIAL_DURATION_FADE_OUT);
					writeLog("init Material set fadeOutDuration=" + mFadeOutDuration);
				} else if (attr == R.styleable.Material_anim_materialPressInterpolator) {
					String interpolatorClassName = typedArray.getString(R.styleable.Material_anim_materialPressInterpolator);
					mPressInterpolator = getInterpolatorByClassName(interpolatorClassName);
					writeLog("init Material set pressInterpolator=" + interpolatorClassName);
				} else if (attr == R.styleable.Material_anim_materialUpInterpolator) {
					String interpolatorClassName = typedArray.getString(R.styleable.Material_anim_materialUpInterpolator);
					mUpInterpolator = getInterpolatorByClassName(interpolatorClassName);
					writeLog("init Material set upInterpolator=" + interpolatorClassName);
				} else if (attr == R.styleable.Material_anim_materialFadeOutInterpolator) {
					String interpolatorClassName = typedArray.getString(R.styleable.Material_anim_materialFadeOutInterpolator);
					mFadeOutInterpolator = getInterpolatorByClassName(interpolatorClassName);
					writeLog("init Material set fadeOutInterpolator=" + interpolatorClassName);
				} else if (attr == R.styleable.Material_anim_materialShake) {
					// The shake flag is read without a log line. When it is not set, the field
					// keeps its Java default of false.
					mIsShake = typedArray.getBoolean(R.styleable.Material_anim_materialShake, DEFAULT_MATERIAL_SHAKE);
				} 
			}
			typedArray.recycle();
		}
	}

	/**
	 * 通过反射获取插值器
	 */
	private Interpolator getInterpolatorByClassName(String className) {
		Interpolator interpolator;
		try {
			// The name must be a fully qualified class with a public no-argument constructor. Any
			// failure, including a null name or a class that is not an Interpolator, falls back to
			// the default interpolator.
			interpolator = (Interpolator) Class.forName(className).newInstance();
		} catch (Exception e) {
			interpolator = DEFAULT_MATERIAL_INTERPOLATOR;
			e.printStackTrace();
		}
		return interpolator;
	}

	/**
	 * 日志包裹
	 */
	private void writeLog(String msg) {
		// Logging is gated by the shared static flag set during attribute parsing.
		if (sDebug)
			Log.i(TAG, msg);
	}

	/**************************** Listener ****************************/

	private MaterialEffectsOnClickListener mMaterialEffectsOnClickListener;

	/**
	 * The callback has no arguments. It is called once per completed press that ended with a
	 * release inside the view.
	 */
	public interface MaterialEffectsOnClickListener {
		public void onClick();
	}

	/**
	 * 设置是否执行动画
	 * @param isAnimation
	 */
	public void setmIsAnimation(boolean isAnimation) {
		// Setting this to false stops dispatchTouchEvent from starting or releasing effects. An
		// animation that is already running continues to completion.
		this.mIsAnimation = isAnimation;
	}

}
