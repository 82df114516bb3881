/*
 * Wraps a progress Dialog that holds a text label, together with a showing flag. Each show variant
 * works the same way: it tears down any dialog it has marked as showing, builds a fresh one, shows
 * it and sets whether outside taps dismiss it. Exceptions during showing are swallowed. When the
 * Dialog is dismissed by any route, LoadingDismissListener calls dismiss() here and then the
 * optional DismissCallback.
 */
package cc.xwg.show.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cc.xwg.show.R;

public class LoadingDialog {
	
	private Dialog dialog;
	private TextView messageView;
	private Activity activity;
	
	DismissCallback dismissCallback;
	
	private Context context;
	private boolean showing = false;
	
	public interface DismissCallback {
		public void onDismissed();
	}

	/**
	 * For a context that is not an Activity, the cast throws and the exception is caught, leaving
	 * activity null. In that case dismissDialog never calls Dialog.dismiss.
	 */
	public LoadingDialog(Context context) {
		this.context = context;
		try {
			this.activity = (Activity)context;
		} catch(Exception e) {}
	}

	public void show() {
		try {
			if (showing)
				dismissDialog();
			createDialog();
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			showing = true;
		} catch (Exception e) {
			if (showing && dialog != null) {
				dismissDialog();
			}
		}
	}
	
	public void showWithMessage(String msg) {
		try {
			if (showing)
				dismissDialog();
			createDialog();
			messageView.setText(msg);
			dialog.show();
			dialog.setCanceledOnTouchOutside(false);
			showing = true;
		} catch (Exception e) {
			if (showing && dialog != null) {
				dismissDialog();
			}
		}
	}
	
	public void showCancelable() {
		try {
			if (showing)
				dismissDialog();
			createDialog();
			dialog.show();
			dialog.setCanceledOnTouchOutside(true);
			showing = true;
		} catch (Exception e) {
			if (showing && dialog != null) {
				dismissDialog();
			}
		}
	}

	/**
	 * Clears the flag and the reference in every case. The window is dismissed only when the
	 * activity is known and not finishing.
	 */
	private void dismissDialog() {
		showing = false;
		if (dialog != null && activity != null && !activity.isFinishing())
			dialog.dismiss();
		dialog = null;
	}
	
	/**
	 * Reuses an existing dialog. Because dismissDialog nulls the reference, each show after a
	 * dismiss builds a new one, and messageView points at the new label.
	 */
	private void createDialog() {
		if (dialog == null) {
			dialog = new Dialog(context, R.style.loading_dialog);
			View view = LayoutInflater.from(context).inflate(R.layout.dialog_loading, null);
			dialog.setContentView(view);
			messageView = (TextView)view.findViewById(R.id.tvProgressMsg);
			dialog.setOnDismissListener(new LoadingDismissListener(this));
		}
	}

	public void dismiss() {
		dismissDialog();
	}
	
	public void setDismissCallback(DismissCallback callback) {
		dismissCallback = callback;
	}
}
