/*
 * Gives BaseImageView, through getBitmap, a mask the size of the view: an opaque black oval on a
 * transparent bitmap.
 */
package com.ixletix.mall.ui.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * ImageView whose picture is cut to the oval (a circle when square) of its bounds.
 */
public class RoundImageView extends BaseImageView {

	public RoundImageView(Context context) {
		super(context);
	}

	public RoundImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public Bitmap getBitmap() {
		// A new bitmap is allocated on every call. Width and height must be above zero, because
		// createBitmap rejects zero sizes.
		Bitmap mask = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(Color.BLACK);
		// Anti-aliasing softens the oval's edge in the mask.
		new Canvas(mask).drawOval(new RectF(0, 0, getWidth(), getHeight()), paint);
		return mask;
	}
}
