/*
 * A button that paints a rectangle behind its label, filling the given percentage of its width in
 * the paint's color, which starts as green. setProgress and setBackgroud store the percentage and
 * redraw. setBackgroud also makes the fill transparent, and setPaintColor switches it to red.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.Button;

public class ProgressButton extends Button{
	
	private float progress = 0; //进度

    private float bnWidth = 0.0f;
    
    private Paint paint = new Paint();
	
	public ProgressButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.GREEN);
    }

    public ProgressButton(Context context) {
        super(context);
        paint.setColor(Color.GREEN);
    }
	
	protected void onDraw(Canvas canvas){
		// The width is read at the first draw where it is nonzero and kept afterward.
		if(bnWidth == 0) {
			bnWidth = this.getWidth();
		}
		// Example: width 200 and progress 40 fill 0 to 80 px. The fill is drawn before
		// super.onDraw so the label stays on top.
		canvas.drawRect(0, 0, bnWidth*progress/100, this.getHeight(), paint);
    	super.onDraw(canvas);
    }
	
	public void setProgress(int progress){
		this.progress = progress;
		//讲此方法调用，才能重绘、更新进度条
        invalidate();
	}
	//设置进度条颜色
    public void setBackgroud(int progress){
    	this.progress = progress;
    	paint.setColor(Color.TRANSPARENT);
    	//讲此方法调用，才能重绘
    	invalidate();
    }
    
    public void setPaintColor() {
    	if (paint != null) {
    		paint.setColor(Color.RED);
    	}
    }

}
