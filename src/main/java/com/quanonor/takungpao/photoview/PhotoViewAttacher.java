package com.quanonor.takungpao.photoview;

import android.view.View;
import android.widget.ImageView;

// SKELETON: compile-only signatures; the e-paper work replaces this file.
public class PhotoViewAttacher {

	public interface OnPhotoTapListener {
		void onPhotoTap(View view, float x, float y);
	}

	public PhotoViewAttacher(ImageView imageView) {
	}

	public void setOnPhotoTapListener(OnPhotoTapListener listener) {
	}
}
