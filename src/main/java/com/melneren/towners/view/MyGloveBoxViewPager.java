/*
 * A view pager whose swiping can be switched off. While pagingEnabled is false, both touch hooks
 * return false before reaching the pager, so no drag is intercepted or handled.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MyGloveBoxViewPager extends ViewPager {
	private boolean pagingEnabled = true;

	public MyGloveBoxViewPager(Context context) {
		super(context);
	}

	public MyGloveBoxViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return pagingEnabled && super.onTouchEvent(event);
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
