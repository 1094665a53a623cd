/*
 * Shows a message beside a frame animation given as a drawable resource; the animation starts when
 * the dialog starts and stops when it stops.
 */
package com.garlenex.dcy.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.garlenex.dcy.R;

/**
 * 加载对话框：文字旁边是一个帧动画
 */
public class CustomProgressDialog extends Dialog {
	private AnimationDrawable animation;

	public CustomProgressDialog(Context context, String message, int animRes) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_progress);
		((TextView) findViewById(R.id.progress_msg)).setText(message);
		ImageView image = (ImageView) findViewById(R.id.progress_img);
		image.setBackgroundResource(animRes);
		// animRes must be an animation-list drawable, or this cast throws ClassCastException.
		animation = (AnimationDrawable) image.getBackground();
	}

	@Override
	protected void onStart() {
		super.onStart();
		animation.start();
	}

	@Override
	protected void onStop() {
		animation.stop();
		super.onStop();
	}
}
