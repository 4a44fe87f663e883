/*
 * A URL span that keeps the link styling from super but turns off the underline.
 */
package com.melneren.towners.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

class MyEditProfileUrlSpanNoUnderline extends URLSpan {
	public MyEditProfileUrlSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

}
