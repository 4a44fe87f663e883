package com.melneren.towners.view;

import android.text.TextPaint;
import android.text.style.URLSpan;

/**
 * Class to show URL links in text views without underline
 */

class URLSpanNoUnderline extends URLSpan {
	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		super.updateDrawState(ds);
		// Runs after super so it overrides the underline URLSpan sets, while keeping the link
		// colour.
		ds.setUnderlineText(false);
	}
}
