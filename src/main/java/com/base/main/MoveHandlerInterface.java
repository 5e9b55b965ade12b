package com.base.main;

/**
 * getHandlerDir is the horizontal distance, in MotionEvent pixels, that a swipe must exceed to
 * count as left or right.
 */
public interface MoveHandlerInterface
{
	/**
	 * 获取方向控制的距离
	 */
	public int getHandlerDir();
	
	//有效方向
	/***
	 * 正在向右拖动
	 */
	public void handlerRight();
	
	/***
	 * 正在向左拖动
	 */
	public void handlerLeft();
	
	/***
	 * 向上拉动
	 */
	public void handlerUp();
	
	/***
	 * 向下拉动
	 */
	public void handlerDown();
}
