/*
 * Applies an asset-loaded typeface to a text span both when the text is measured and when it is
 * drawn, so layout and rendering match. Instances share loaded typefaces through a static cache
 * keyed by font name.
 */
package com.melneren.towners.utils;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.MetricAffectingSpan;

public class CustomFontSpan extends MetricAffectingSpan {
    /**
     * Holds at most 12 typefaces; past that the least recently used entry is evicted.
     */
    private static android.support.v4.util.LruCache<String, Typeface> typefaceCache = new android.support.v4.util.LruCache<>(12);
    private Typeface typeface;

    public CustomFontSpan(Context context, String fontName) {
        // Cache typefaces since loading one must do file-i/o.
        typeface = typefaceCache.get(fontName);
        if (typeface == null) {
            // A font name "Bold" loads fonts/Bold.ttf; the application context is used to reach
            // the assets.
            typeface = Typeface.createFromAsset(context.getApplicationContext().getAssets(), String.format("fonts/%s.ttf", fontName));
            typefaceCache.put(fontName, typeface);
        }
    }

    @Override
    public void updateDrawState(TextPaint ds) {
        ds.setTypeface(typeface);
        // Subpixel positioning is OR'd in so the paint's existing flags are kept.
        ds.setFlags(ds.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        // Must mirror updateDrawState, or measured widths would differ from drawn text.
        paint.setTypeface(typeface);
        paint.setFlags(paint.getFlags() | Paint.SUBPIXEL_TEXT_FLAG);
    }
}
