/*
 * Pinch zoom through a ScaleGestureDetector. Each scale step clamps the total scale to the range 1
 * to 4 and applies only the change, as a post-scale around the pinch focus. The first step
 * switches to MATRIX scale type, starting from the current fit so the picture does not jump.
 * setImageBitmap resets to fit.
 */
package com.ixletix.mall.ui.common.view.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits its picture and lets two fingers zoom it between 1x and 4x.
 */
public class EasePhotoView extends ImageView {

	private static final float MAX_SCALE = 4f;

	private final Matrix matrix = new Matrix();
	private float scale = 1f;
	private ScaleGestureDetector scaleDetector;

	public EasePhotoView(Context context) {
		this(context, null);
	}

	public EasePhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float newScale = Math.max(1f, Math.min(MAX_SCALE, scale * detector.getScaleFactor()));
				// For example, at scale 3.5 a factor of 1.5 asks for 5.25, which is clamped to 4,
				// so a factor of 4 / 3.5 ≈ 1.14 is applied.
				float factor = newScale / scale;
				scale = newScale;
				if (getScaleType() != ScaleType.MATRIX) {
					// Copying the current image matrix keeps the fitted position as the starting
					// point.
					matrix.set(getImageMatrix());
					setScaleType(ScaleType.MATRIX);
				}
				matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	@Override
	public void setImageBitmap(Bitmap bm) {
		scale = 1f;
		// Going back to FIT_CENTER makes the next pinch start again from the new picture's fit.
		setScaleType(ScaleType.FIT_CENTER);
		super.setImageBitmap(bm);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Always returns true, so the view keeps getting the rest of each gesture. Because super
		// is not called, the base class's click handling never runs here.
		return true;
	}
}
