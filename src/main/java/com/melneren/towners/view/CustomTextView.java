/*
 * TextView that applies the font at index 7 of the app's font loader in all three constructors, so
 * the font is set both when the view is created in code and when it is inflated from XML; onDraw
 * only defers to TextView.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melneren.towners.utils.ToyotaAppUtils;

public class CustomTextView extends TextView {
	public CustomTextView(Context context) {
		super(context);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 7);
		this.setTypeface(mFont);

	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 7);
		this.setTypeface(mFont);
	}

	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 7);
		this.setTypeface(mFont);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
