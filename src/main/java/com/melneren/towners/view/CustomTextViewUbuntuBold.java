/*
 * TextView that applies the font at index 3 of the app's font loader in all three constructors, so
 * views created in code or inflated from layouts share it; onDraw adds nothing to TextView's own
 * drawing.
 */
package com.melneren.towners.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.melneren.towners.utils.ToyotaAppUtils;

public class CustomTextViewUbuntuBold extends TextView {
	public CustomTextViewUbuntuBold(Context context) {
		super(context);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 3);
		this.setTypeface(mFont);

	}

	/**
	 * Layout inflation calls this two-argument constructor, so views declared in XML get the font
	 * as well.
	 */
	public CustomTextViewUbuntuBold(Context context, AttributeSet attrs) {
		super(context, attrs);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 3);
		this.setTypeface(mFont);
	}

	public CustomTextViewUbuntuBold(Context context, AttributeSet attrs,
			int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		Typeface mFont = ToyotaAppUtils.loadFont(context, 3);
		this.setTypeface(mFont);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}
}
