/*
 * Starts an activity after snapshotting the current screen into its intent as JPEG bytes under
 * KEY_PREVIEW_IMAGE. The capture runnable draws the content view into a bitmap, compresses it,
 * then posts the launch runnable to the main looper. That way the launch follows the capture
 * whether or not compression succeeded. A positive delay posts the whole sequence to the main
 * thread; otherwise it runs at once on the caller's thread.
 */
package com.quanonor.takungpao.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.quanonor.takungpao.BaseActivity;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class IntentUtils {
	
	
	public static String KEY_PREVIEW_IMAGE = "preview_image";
	
	
	/**
	 * These static fields are shared by every call, not kept per call.
	 */
	static ByteArrayOutputStream baos = null;
    static Bitmap bitmap = null;
	
	/**
	 * Passes a delay of 0, so the capture runs synchronously.
	 */
	public static void startPreviewActivity(final Context context, final Intent intent, int requestCode) {
		startPreviewActivity(context, intent, 0, requestCode);
	}
	
	public static void startPreviewActivity(final Context context, final Intent intent, long time, int requestCode) {
		
		final Handler mainThreadHandler = new Handler(Looper.getMainLooper());
		
		final Runnable startActivity = new Runnable() {
			@Override
			public void run() {
				// A requestCode of 0 means no result is wanted; any other value needs the context
				// to be a BaseActivity.
				if(requestCode == 0) {
					context.startActivity(intent);
				} else {
					((BaseActivity)context).startActivityForResult(intent, requestCode);
				}
			}
		};
        
        // Snapshot the current screen into the intent, then start the activity on the main thread
        Runnable drawBitmaps = new Runnable() {
			@Override
			public void run() {
		        // The context must be an Activity. A failed cast here falls outside the inner try,
		        // so in the immediate path the launch is never posted.
		        View contentView = ((Activity) context).findViewById(android.R.id.content);
		        
		    	try {
		    		
		    		// A view not yet laid out has zero size, which makes createBitmap throw. The
		    		// intent then goes out without the image extra.
		    		bitmap = Bitmap.createBitmap(contentView.getWidth(), contentView.getHeight(), Bitmap.Config.ARGB_4444);		        
			        Canvas canvas = new Canvas(bitmap);
					contentView.draw(canvas);
					
					baos = new ByteArrayOutputStream();
					
					// Quality 70 on a 0–100 scale.
					bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
					intent.putExtra(KEY_PREVIEW_IMAGE, baos.toByteArray());
					
				} catch (Exception e) {
					e.printStackTrace();
				} finally{
					try {
						if (baos != null) {		    
							baos.close();
						}
						if (bitmap != null && !bitmap.isRecycled()) {
							bitmap = null;
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				
				mainThreadHandler.post(startActivity);
			}
		};
		
		if(time > 0) {
			// the snapshot draws the views, so it runs on the main thread too
			mainThreadHandler.postDelayed(drawBitmaps, time);
		} else {
			try {
		        drawBitmaps.run();
	        } catch (Exception e) {
	        	e.printStackTrace();
	        }
		}
		
	}

	
}
