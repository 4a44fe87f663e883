/*
 * A Toast that shows only one drawable resource instead of text, always with the long duration.
 */
package com.melneren.towners.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.Toast;

public class ImageToast extends Toast {
    public ImageToast(Context context, int resId) {

        super(context);
        ImageView imageView = new ImageView(context);
        imageView.setImageResource(resId);

        setDuration(Toast.LENGTH_LONG);
        this.setView(imageView);
    }
}
