/*
 * Image view that, after its normal image drawing, paints a caller-supplied bitmap at its top-left
 * corner and a text label starting at the bitmap's bottom-right corner.
 */
package com.nd.hilauncherdev.shop.shop3;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageView;

public class PointView extends ImageView {
	private Paint paint = new Paint();

	private String desc;
	private Bitmap icon;

	public PointView(Context context, AttributeSet attr) {
		super(context, attr);
		init();
	}

	public PointView(Context context) {
		super(context);
		init();
	}

	public void init() {
		paint.setAntiAlias(true);
	}

	public void setInfo(Bitmap bitmap, String txt) {
		icon = bitmap;
		desc = txt;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawBitmap(icon, 0, 0, paint);
		// The text x is the icon width and its baseline y is the icon height, so a 32x32 icon puts
		// the label at (32, 32); setInfo must supply both values before the first draw.
		canvas.drawText(desc, icon.getWidth(), icon.getHeight(), paint);
	}
}
