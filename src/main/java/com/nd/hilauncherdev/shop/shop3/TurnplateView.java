/*
 * Lays out one inflated icon-and-label view per tag around a circle and reports which one is
 * tapped. refreshContent replaces the data, and initPoints builds a Point per tag with its angle
 * and an inflated child whose icon is a circular thumbnail of the cached image when one exists, or
 * the default drawable otherwise. onLayout places each child around the center using the Point at
 * the same index. dispatchTouchEvent hit-tests ACTION_UP positions against those centers,
 * highlights the tapped child and calls the listener.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.media.ThumbnailUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nd.android.launcher91.themeshop.R;
import com.nd.hilauncherdev.kitset.util.ScreenUtil;
import com.nd.hilauncherdev.shop.Global;
import com.nd.hilauncherdev.shop.api6.model.TagItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;

public class TurnplateView extends ViewGroup implements View.OnTouchListener {
	public interface OnTurnplateListener { //圆盘中的分类点击监听，接口
		/**
		 * touch the point. index is from 0 to count - 1
		 */
		public void onPointTouch(int index);
	}
	private int POINT_BG_RADIUS = 0; //圆盘中的subview的背景图片的尺寸
	/**
	 * Size in dp of a point's background; init converts it to pixels into POINT_BG_RADIUS, which
	 * layout and hit testing add to the bitmap width.
	 */
	private int POINT_BG_RADIUS_PX = 36;
	private int mRadius = 0; //圆盘的半径
	class Point {  //显示在圆盘中的subviews的数据类型
		double angle;
		float x;
		float y;
		Bitmap bitmap;  //分类的 缩略图图标 资源
		int index;  //该点在圆盘中的序号
		View pointView; //分类显示view
	}
	private View mLastClickPoint = null;
	private Context mCtx;
	private OnTurnplateListener onTurnplateListener;
	private double mDegreeDelta;//该值 360/圆盘上的显示分类数目
	private Paint paintCircle = new Paint();
	private Paint paintActionBar = new Paint();
	/**
	 * Entry i describes child view i, and onLayout and computeForClick rely on that pairing; null
	 * until the first refreshContent with a non-null list.
	 */
	private Point[] points;
	private int mPointNum = 0;
	private int mPointX = 0; //圆盘的中心点的x值
	private int mPointY = 0; //圆盘的中心点的y值
	private int chooseBtn = 999; //点击分类时，存储对应的分类序号
	private LayoutInflater mInflater;
    
    private ArrayList<TagItem> mDataList = new ArrayList<TagItem>();

	public TurnplateView(Context context) {
		super(context);
		init(context);
	}

	public TurnplateView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public void setOnTurnplateListener(OnTurnplateListener onTurnplateListener) {
		this.onTurnplateListener = onTurnplateListener;
	}

	private void init(Context context) {
		this.mCtx = context;
		mRadius = getSuitableRadius(context);
		POINT_BG_RADIUS = ScreenUtil.dip2px(context, POINT_BG_RADIUS_PX);
		
		mInflater = LayoutInflater.from(mCtx);

		this.paintCircle.setAntiAlias(true);
		this.paintActionBar.setAntiAlias(true);
		this.paintActionBar.setColor(Color.BLUE);
		this.paintActionBar.setAlpha(10);
	}

    /**
     * Radius is half the current screen width minus a margin chosen by screen size: 70 dp for
     * 320x480, 78 dp for 480 wide and under 800 tall, 58 dp otherwise. On a 320x480 screen whose
     * current width is also 320, it returns 160 minus dip2px(70).
     */
    private int getSuitableRadius(Context context) {
    	int[] wh = ScreenUtil.getScreenWH();
    	int r = 0;
    	if(wh[0] == 320 && wh[1] == 480) {
    		r = ScreenUtil.getCurrentScreenWidth(mCtx)/2 - ScreenUtil.dip2px(context, 70);
    	} else if(wh[0] == 480 && wh[1] < 800) {
    		r = ScreenUtil.getCurrentScreenWidth(mCtx)/2 - ScreenUtil.dip2px(context, 78);
    	} else {
    		r = ScreenUtil.getCurrentScreenWidth(mCtx)/2 - ScreenUtil.dip2px(context, 58);
    	}
    	return r;
	}
    
	private void initPoints() {
		this.points = new Point[mPointNum];

		// Angles are degrees from the positive x axis with y pointing down, so -90 puts the first
		// point straight above the center; with 4 tags the step is 90 and the points sit at top,
		// right, bottom and left.
		double degree = -90;
		mDegreeDelta = 360.0 / mPointNum;
		Resources r = mCtx.getResources();

		for (int index = 0; index < points.length; index++) {
			Point p = new Point();
			p.angle = degree;

			degree += mDegreeDelta;

			// Always the default drawable, whatever icon is shown; onLayout and computeForClick
			// take this bitmap's size as the point's size.
			p.bitmap = BitmapFactory.decodeResource(r, R.drawable.theme_shop_v6_theme_cate_mm_test);
			
			p.index = index;
			// Inflated without a parent and attached by addView at the end of the iteration, so
			// child index matches point index.
			p.pointView = mInflater.inflate(R.layout.theme_shop_point, null);
			ImageView imgView = (ImageView)p.pointView.findViewById(R.id.point_img_icon);
            //若图标URL对应的缓存文件已存在，则取其缩略图作为图标，否则使用默认图标
            String iconUrl = mDataList.get(index).iconUrl;
            // Falls back to the default drawable when the URL is empty, its cache file is missing,
            // or no thumbnail could be produced.
            if(iconUrl!=null && !"".equals(iconUrl)) {
                String filePath = Global.url2path(iconUrl, Global.CACHES_CATEGORY_PIC);
                if(new File(filePath).exists()) {
        			Bitmap thumbnail = null;
        			InputStream is = null;
        			try {
        				is = new FileInputStream(filePath);
        				// Scales and center-crops the cached image to 70x70 before rounding. If no
        				// thumbnail results, thumbnail stays null and the default icon is used below.
        				thumbnail = ThumbnailUtils.extractThumbnail(BitmapFactory.decodeStream(is), 70, 70);
        				if (thumbnail != null) {
		    				thumbnail = getRoundedCornerBitmap(thumbnail);
        				}
        			} catch (FileNotFoundException e) {
        				e.printStackTrace();
        			} finally {
        				try {
        					is.close();
						} catch (Exception e) {
							e.printStackTrace();
						}
        			}
        			if(thumbnail != null) {
        				// Marks the bitmap as 320 dpi so the BitmapDrawable scales it relative to
        				// the display density rather than drawing it at raw pixel size.
        				thumbnail.setDensity(320);
        				BitmapDrawable bd = new BitmapDrawable(r, thumbnail);
        				imgView.setImageDrawable(bd);
        			} else {
						imgView.setImageBitmap(BitmapFactory.decodeResource(r, R.drawable.theme_shop_v6_theme_cate_mm_test));
        			}
                } else {
					imgView.setImageBitmap(BitmapFactory.decodeResource(r, R.drawable.theme_shop_v6_theme_cate_mm_test));
                }
            } else {
				imgView.setImageBitmap(BitmapFactory.decodeResource(r, R.drawable.theme_shop_v6_theme_cate_mm_test));
            }  
            
			final TextView txtView = (TextView) p.pointView.findViewById(R.id.point_desc);
			txtView.setText(mDataList.get(index).tagName);
			txtView.setTextSize(10);
			
			points[index] = p;
			this.addView(p.pointView);
		}
	}

	/**
	 * Crops the largest square (the top square when taller than wide, a centered one when wider)
	 * and masks it to a circle in a new ARGB_8888 bitmap of side min(width, height). The round
	 * rect's corner radius is half the side, making a full circle, and SRC_IN keeps source pixels
	 * only inside it; a 70x70 input gives a 70x70 circle of radius 35.
	 */
	public Bitmap getRoundedCornerBitmap(Bitmap bitmap) {
          int w = bitmap.getWidth();  
          int h = bitmap.getHeight();  

          int radius = 0;  
          Bitmap scaledBitmap;  

          if(w <= h) {  
              radius = w/2;  
              int left = 0;  
              int top = 0;  
              int width = w;  
              int height = w;  

              int right = left + width;  
              int bottom = top + height;  
              float roundPx = radius;  
              scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
              Canvas canvas = new Canvas(scaledBitmap);  
              Paint paint = new Paint();  
              final int color = 0xff424242;  
              Rect rect = new Rect(left, top, right, bottom);  
              Rect rectDest = new Rect(0, 0, width, height);  
              RectF rectF = new RectF(rectDest);    
              paint.setAntiAlias(true);  
              canvas.drawARGB(0, 0, 0, 0);    
              paint.setColor(color);    
              canvas.drawRoundRect(rectF, roundPx, roundPx, paint);    
              paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
              canvas.drawBitmap(bitmap, rect, rectDest, paint);  
          } else {  
              radius = h/2;  
              // For a 100x70 image, left is 15 and right is 85, giving a centered 70x70 source
              // rectangle.
              int left = (w-h)/2;  
              int top = 0;  
              int width = h;  
              int height = h;  

              int right = w - left;  
              int bottom = top + height;  
              float roundPx = radius;  
              scaledBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);  
              Canvas canvas = new Canvas(scaledBitmap);  
              Paint paint = new Paint();  
              final int color = 0xff424242;  
              Rect rect = new Rect(left, top, right, bottom);  
              Rect rectDest = new Rect(0, 0, width, height);  
              RectF rectF = new RectF(rectDest);    
              paint.setAntiAlias(true);  
              canvas.drawARGB(0, 0, 0, 0);    
              paint.setColor(color);    
              canvas.drawRoundRect(rectF, roundPx, roundPx, paint);    
              paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));  
              canvas.drawBitmap(bitmap, rect, rectDest, paint);  
          }  
          return scaledBitmap;  
       } 

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		final int count = this.getChildCount();
		int widthSize = measureWidth(widthMeasureSpec);
		int heightSize = measureHeight(heightMeasureSpec);
		this.measureChildren(widthMeasureSpec, heightMeasureSpec);
		this.setMeasuredDimension(widthSize, heightSize);

		for (int i = 0; i < count; i++) {
			final View view = this.getChildAt(i);
			view.measure(widthSize, heightSize);
		}
	}

	private int measureHeight(int pHeightMeasureSpec) {
		int result = 0;
		int heightMode = MeasureSpec.getMode(pHeightMeasureSpec);
		int heightSize = MeasureSpec.getSize(pHeightMeasureSpec);
		switch (heightMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = heightSize;
			break;
		}
		return result;
	}

	private int measureWidth(int pWidthMeasureSpec) {
		int result = 0;
		int widthMode = MeasureSpec.getMode(pWidthMeasureSpec);
		int widthSize = MeasureSpec.getSize(pWidthMeasureSpec);
		switch (widthMode) {
		case MeasureSpec.AT_MOST:
		case MeasureSpec.EXACTLY:
			result = widthSize;
			break;
		}
		return result;
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		// The circle's center is half the right edge and half of bottom minus 10, from the bounds
		// the parent passes in.
		mPointX = (right + 0) / 2;
		mPointY = (bottom - 10) / 2;

		int num = getChildCount();
		for (int index = 0; index < num; index++) {
			View child = getChildAt(index);
			Point p = points[index];
			p.x = (float) mPointX + (float) (mRadius * Math.cos(p.angle * Math.PI / 180));
			p.y = (float) mPointY + (float) (mRadius * Math.sin(p.angle * Math.PI / 180));
			// Each child gets a box of bitmap size plus POINT_BG_RADIUS centered on its point;
			// with a 60 px bitmap and a 72 px background the box spans x-66 to x+66.
			int l = (int) (p.x - (p.bitmap.getWidth() + POINT_BG_RADIUS) / 2);
			int t = (int) (p.y - (p.bitmap.getHeight() + POINT_BG_RADIUS) / 2);
			int r = (int) (p.x + (p.bitmap.getWidth() + POINT_BG_RADIUS ) / 2);
			int b = (int) (p.y + (p.bitmap.getHeight() + POINT_BG_RADIUS) / 2);

			child.layout(l, t, r, b);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return false;
	}
	public void refreshContent(final ArrayList<TagItem> tagList) { //数据改变时生效该 方法
		// Clears the old children first so the rebuilt points line up with the new children from
		// index 0.
		this.removeAllViews();
		if (tagList != null) {
			mPointNum = tagList.size();
			mDataList = tagList;
			initPoints();
			requestLayout();
			invalidate();
		}
	}
	/**
	 * Checks points in order and stops at the first whose center is within the hit radius: that
	 * child's icon gets the pressed background, becomes mLastClickPoint, and its index goes to the
	 * listener. If at least one point exists, the previous highlight is reset to the normal
	 * background whether or not anything is hit, and on a miss chooseBtn ends at 999.
	 */
	private void computeForClick(float x, float y) {
		if (points == null) {
			return;
		}
		for (Point p : points) {
			float distance = (float) Math.sqrt((x - p.x) * (x - p.x) + (y - p.y) * (y - p.y));
			if(mLastClickPoint != null){
				ImageView iconBg = (ImageView)mLastClickPoint.findViewById(R.id.point_img_icon);
				iconBg.setBackgroundResource(R.drawable.theme_shop_v6_theme_cate_point_bg);
			}
			// Integer math: with a 60 px bitmap and a 72 px background the radius is (60 + 36) / 2
			// = 48 px.
			if (distance < ((p.bitmap.getWidth() + POINT_BG_RADIUS / 2)/2)) {
				chooseBtn = p.index;
				View clickV = getChildAt(chooseBtn);
				ImageView iconBg = (ImageView)clickV.findViewById(R.id.point_img_icon);
				iconBg.setBackgroundResource(R.drawable.theme_shop_v6_theme_cate_point_bg_pressed);
				mLastClickPoint = clickV;
				onTurnplateListener.onPointTouch(chooseBtn);
				break;
			} else {
				chooseBtn = 999;
			}
		}
	}
	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			computeForClick(event.getX(), event.getY());
			break;
		}
		return true;
	}

}
