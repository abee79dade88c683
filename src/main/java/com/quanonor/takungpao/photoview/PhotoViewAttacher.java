package com.quanonor.takungpao.photoview;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.OverScroller;

import com.quanonor.takungpao.photoview.gesture.GestureDetector;
import com.quanonor.takungpao.photoview.gesture.OnGestureListener;
import com.quanonor.takungpao.photoview.gesture.ScaleDragDetector;

/**
 * Makes an ImageView's picture zoomable (pinch, 1x to 3x) and draggable. The picture is fitted to
 * the view, then the user's zoom and drag apply on top; the result is the view's image matrix.
 */
public class PhotoViewAttacher implements View.OnTouchListener, OnGestureListener,
		ViewTreeObserver.OnGlobalLayoutListener {

	private static final float MIN_SCALE = 1f, MAX_SCALE = 3f;

	public interface OnPhotoTapListener {
		/** x and y: the tap's position on the displayed picture, as fractions of its width and height */
		void onPhotoTap(View view, float x, float y);
	}

	private final ImageView imageView;
	private final Matrix suppMatrix = new Matrix(), drawMatrix = new Matrix();
	private final float[] values = new float[9];
	private final GestureDetector scaleDragDetector;
	private final android.view.GestureDetector tapDetector;
	private final OverScroller scroller;
	private OnPhotoTapListener photoTapListener;

	public PhotoViewAttacher(ImageView imageView) {
		this.imageView = imageView;
		imageView.setScaleType(ImageView.ScaleType.MATRIX);
		imageView.setOnTouchListener(this);
		// the picture arrives later (and its size changes with the full page): refit on each layout
		imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
		scroller = new OverScroller(imageView.getContext());
		scaleDragDetector = new ScaleDragDetector(imageView.getContext());
		scaleDragDetector.setOnGestureListener(this);
		tapDetector = new android.view.GestureDetector(imageView.getContext(),
				new android.view.GestureDetector.SimpleOnGestureListener() {
					@Override
					public boolean onSingleTapConfirmed(MotionEvent e) {
						RectF rect = getDisplayRect();
						if (photoTapListener != null && rect != null && rect.contains(e.getX(), e.getY())) {
							photoTapListener.onPhotoTap(PhotoViewAttacher.this.imageView,
									(e.getX() - rect.left) / rect.width(), (e.getY() - rect.top) / rect.height());
							return true;
						}
						return false;
					}
				});
		update();
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
		photoTapListener = listener;
	}

	@Override
	public boolean onTouch(View v, MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			scroller.forceFinished(true);
		}
		tapDetector.onTouchEvent(ev);
		scaleDragDetector.onTouchEvent(ev);
		return true;
	}

	@Override
	public void onGlobalLayout() {
		update();
	}

	@Override
	public void onDrag(float dx, float dy) {
		suppMatrix.postTranslate(dx, dy);
		update();
	}

	@Override
	public void onFling(float startX, float startY, float velocityX, float velocityY) {
		scroller.fling(0, 0, (int) velocityX, (int) velocityY, Integer.MIN_VALUE, Integer.MAX_VALUE,
				Integer.MIN_VALUE, Integer.MAX_VALUE);
		imageView.postOnAnimation(new Runnable() {
			private int lastX, lastY;

			@Override
			public void run() {
				if (scroller.computeScrollOffset()) {
					onDrag(scroller.getCurrX() - lastX, scroller.getCurrY() - lastY);
					lastX = scroller.getCurrX();
					lastY = scroller.getCurrY();
					imageView.postOnAnimation(this);
				}
			}
		});
	}

	@Override
	public void onScale(float scaleFactor, float focusX, float focusY) {
		suppMatrix.getValues(values);
		float scale = values[Matrix.MSCALE_X];
		float target = Math.max(MIN_SCALE, Math.min(MAX_SCALE, scale * scaleFactor));
		suppMatrix.postScale(target / scale, target / scale, focusX, focusY);
		update();
	}

	/** The picture's bounds on screen, or null without a picture or before layout. */
	private RectF getDisplayRect() {
		Drawable d = imageView.getDrawable();
		if (d == null || imageView.getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return null;
		}
		RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
		drawMatrix.mapRect(rect);
		return rect;
	}

	/** Fits the picture to the view, applies zoom and drag, keeps the picture on screen. */
	private void update() {
		Drawable d = imageView.getDrawable();
		if (d == null || imageView.getWidth() == 0 || d.getIntrinsicWidth() <= 0) {
			return;
		}
		RectF view = new RectF(0, 0, imageView.getWidth(), imageView.getHeight());
		drawMatrix.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()), view,
				Matrix.ScaleToFit.CENTER);
		drawMatrix.postConcat(suppMatrix);
		RectF rect = getDisplayRect();
		// smaller than the view: centred; larger: no gap at its edges
		float dx = rect.width() <= view.width() ? view.centerX() - rect.centerX()
				: rect.left > 0 ? -rect.left : rect.right < view.right ? view.right - rect.right : 0;
		float dy = rect.height() <= view.height() ? view.centerY() - rect.centerY()
				: rect.top > 0 ? -rect.top : rect.bottom < view.bottom ? view.bottom - rect.bottom : 0;
		suppMatrix.postTranslate(dx, dy);
		drawMatrix.postTranslate(dx, dy);
		imageView.setImageMatrix(drawMatrix);
	}
}
