/*
 * Shows a press by shrinking the touched view: touch handling sets a flag and invalidates the
 * view, and the next draw scales the canvas and clears the flag. A static flag shared by all
 * instances lets only one press show until up or cancel.
 */
package com.nd.hilauncherdev.launcher.view;

import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.View;

import com.nd.hilauncherdev.launcher.config.LauncherConfig;
import com.nd.hilauncherdev.launcher.info.ApplicationInfo;

public class ClickStateUI{

	  public static boolean showClickStateOnSlidingScreen = true;

	  /**
	   * Set on down and cleared on up or cancel, so a second down on another view meanwhile shows
	   * no press.
	   */
	  public static boolean hasActionClick = false;

	  public boolean isShowClickState = false;
	  
	  private float onTouchScale = 0.9f;
	  
	  public void draw(Canvas canvas, float centX, float centY){
		  if(isShowClickState == true){
			  // Cleared before scaling, so each request shrinks the view for a single draw only.
			  isShowClickState = false;
			  canvas.scale(onTouchScale, onTouchScale, centX, centY);
		  }
		
	  }
	  
	  public void handleTouchEvent(final View v, MotionEvent event){
		  if(LauncherConfig.getLauncherHelper().isLockedView(v)){
			  return;
		  }
		  switch (event.getAction()) {

	      case MotionEvent.ACTION_DOWN:
	        if(showClickStateOnSlidingScreen && !hasActionClick){
	          hasActionClick = true;
	          isShowClickState = true;
	          cleanIcon(v);
	          v.invalidate();
	        }
	        break;
	      case MotionEvent.ACTION_CANCEL:
	        isShowClickState = false;
	        v.invalidate();
	        hasActionClick = false;
	        break;
	      case MotionEvent.ACTION_UP:
	        if(showClickStateOnSlidingScreen){
	        	isShowClickState = false;
	        	cleanIcon(v);
	        	v.invalidate();
	        }else{
	        	isShowClickState = true;
	        	v.invalidate();
	        	v.post(new Runnable() {
                            @Override
                            public void run() {
                                isShowClickState = false;
                                v.invalidate();
                            }
                        });
	        }
	        hasActionClick = false;
	        break;
	    }
	    
	  }

	  /**
	   * Clears selection, background and, for application tags, the new-install mark.
	   */
	  private void cleanIcon(View v){
	    v.setSelected(false);
	    v.setBackgroundResource(0);
	    if (v.getTag() != null && v.getTag() instanceof ApplicationInfo) {
	      ((ApplicationInfo) v.getTag()).isNewInstall = false;
	    }
	  }
	}
