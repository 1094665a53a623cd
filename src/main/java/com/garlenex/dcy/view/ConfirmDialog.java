/*
 * Shows a title and two buttons whose labels come from the constructor. Both buttons route to
 * onClick, which calls doConfirm for the OK button and doCancel for any other view. With no
 * listener set, clicks do nothing. The dialog stays open unless the listener dismisses it.
 */
package com.garlenex.dcy.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.garlenex.dcy.R;

/**
 * 确认对话框：确定和取消两个按钮
 */
public class ConfirmDialog extends Dialog implements View.OnClickListener {
	private ClickListenerInterface clickListenerInterface;

	public interface ClickListenerInterface {
		void doConfirm();

		void doCancel();
	}

	public ConfirmDialog(Context context, String title, String confirmButtonText, String cancelButtonText) {
		super(context);
		// Must precede setContentView, because requesting a window feature after content is added
		// throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_confirm);
		((TextView) findViewById(R.id.confirm_title)).setText(title);
		Button confirm = (Button) findViewById(R.id.confirm_ok);
		confirm.setText(confirmButtonText);
		confirm.setOnClickListener(this);
		Button cancel = (Button) findViewById(R.id.confirm_cancel);
		cancel.setText(cancelButtonText);
		cancel.setOnClickListener(this);
	}

	public void setClicklistener(ClickListenerInterface clickListenerInterface) {
		this.clickListenerInterface = clickListenerInterface;
	}

	@Override
	public void onClick(View v) {
		if (clickListenerInterface == null) {
			return;
		}
		if (v.getId() == R.id.confirm_ok) {
			clickListenerInterface.doConfirm();
		} else {
			clickListenerInterface.doCancel();
		}
	}
}
