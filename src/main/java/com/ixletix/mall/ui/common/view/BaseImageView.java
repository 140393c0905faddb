/*
 * ImageView base that draws its drawable through a shape mask supplied by subclasses via
 * getBitmap. On each draw, the drawable is rendered into an offscreen bitmap of the view's size,
 * the mask is composited over it with DST_IN so only pixels under opaque parts of the mask remain,
 * and the result is drawn to the canvas. The masked bitmap is cached through a weak reference, and
 * invalidate drops that cache and recycles the mask so both are rebuilt on the next draw.
 */
package com.ixletix.mall.ui.common.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	private static final String TAG = BaseImageView.class.getSimpleName();
	
	private static final Xfermode DST_IN_XFERMODE = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);

	protected Context mContext;

	private WeakReference<Bitmap> mCacheRef;
	private Bitmap mMaskBitmap;
	private Paint mPaint;

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		mContext = context;
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	public abstract Bitmap getBitmap();

	@Override
	public void invalidate() {
		mCacheRef = null;
		// Recycling frees the mask's pixels; onDraw then sees isRecycled and asks getBitmap for a
		// fresh mask.
		if (mMaskBitmap != null) {
			mMaskBitmap.recycle();
		}
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		// The layout editor path skips masking so previews render without subclass bitmaps.
		if (isInEditMode()) {
			super.onDraw(canvas);
		} else {
			// The offscreen layer keeps the compositing separate from what is already drawn on the
			// canvas.
			int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(),
					null, Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
							| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
							| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
							| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			try {
				Bitmap cache = mCacheRef != null ? mCacheRef.get() : null;
				// The weak reference lets the garbage collector reclaim the cache, and in that
				// case it is rebuilt here.
				if (cache == null || cache.isRecycled()) {
					Drawable drawable = getDrawable();
					// With no drawable, nothing is cached or drawn, so the view stays empty.
					if (drawable != null) {
						cache = Bitmap.createBitmap(getWidth(), getHeight(),
								Bitmap.Config.ARGB_8888);
						Canvas cacheCanvas = new Canvas(cache);
						drawable.setBounds(0, 0, getWidth(), getHeight());
						drawable.draw(cacheCanvas);
						if (mMaskBitmap == null || mMaskBitmap.isRecycled()) {
							mMaskBitmap = getBitmap();
						}
						mPaint.reset();
						mPaint.setFilterBitmap(false);
						// DST_IN scales the drawable's pixels by the mask's alpha, so wherever the
						// mask is transparent the cached pixels become transparent.
						mPaint.setXfermode(DST_IN_XFERMODE);
						cacheCanvas.drawBitmap(mMaskBitmap, 0, 0, mPaint);
						mCacheRef = new WeakReference<Bitmap>(cache);
					}
				}
				if (cache != null) {
					// The transfer mode is cleared so the finished cache is drawn normally onto
					// the canvas.
					mPaint.setXfermode(null);
					canvas.drawBitmap(cache, 0, 0, mPaint);
				}
			} catch (Exception e) {
				// Any exception raised while drawing is logged and the frame is skipped instead of
				// propagating.
				System.gc();
				Log.e(TAG, String.format(
						"Failed to draw, Id :: %s. Error occurred :: %s",
						getId(), e.toString()));
			} finally {
				// The layer is always restored, so the canvas save stack stays balanced even after
				// a failure.
				canvas.restoreToCount(saveCount);
			}
		}
	}
}
