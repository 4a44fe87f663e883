package com.melneren.towners.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * ViewPager whose swipe paging can be switched off. Both the intercept and touch handlers are
 * gated so that neither starts a drag while it is disabled.
 */
public class ServiceConnectPreferencesViewPager extends ViewPager {

private boolean pagingEnabled = true;
	
	/**
	 * Constructor for this class
	 * @param context application context
	 */
	public ServiceConnectPreferencesViewPager(Context context) {
		super(context);
	}
	
	/**
	 * Constructor for this class
	 * @param context application context
	 * @param attrs attributes
	 */
	public ServiceConnectPreferencesViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * This method will get invoked when any touch event occurs in viewpager
	 * @param ev
	 * @return result of the super method, or false when paging is disabled
	 */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// && short-circuits, so when paging is disabled the ViewPager handler is never called.
		return this.pagingEnabled && super.onInterceptTouchEvent(ev);
	}

	/**
	 * This method will get invoked when any touch event occurs in viewpager
	 * @param event
	 * @return result of the super method, or false when paging is disabled
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {

		return this.pagingEnabled && super.onTouchEvent(event);
	}
	
	/**
	 * Method to enable and disable viewpager
	 * @param enabled,true enables viewpager and false disables viewpager
	 */
	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
