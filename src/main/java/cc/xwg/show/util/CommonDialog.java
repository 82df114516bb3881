/*
 * Builds a message dialog whose layout holds two button groups: a confirm and cancel pair, and a
 * single confirm. create() makes exactly one group visible, according to coupleMode. Callers set
 * the message, mode, touch-outside behavior and confirm listener on the Builder, then call
 * create() or show(). The cancel button always gets a handler that closes the dialog. The confirm
 * buttons get handlers only when a listener is set.
 */
package cc.xwg.show.util;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.xwg.show.R;

public class CommonDialog extends Dialog {

	public CommonDialog(Context context, int theme) {
		super(context, theme);
	}

	public CommonDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String message;
		/**
		 * Defaults to the confirm and cancel pair, and defaults to dismissing on outside taps.
		 */
		private boolean coupleMode = true;
		private boolean cancelOnTouchOutside = true;
		/**
		 * Package-private so the confirm click handlers, which receive this builder, can call it.
		 */
		View.OnClickListener confirmListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
			this.cancelOnTouchOutside = cancelOnTouchOutside;
			return this;
		}
		
		public Builder setCoupleMode(boolean coupleMode) {
			this.coupleMode = coupleMode;
			return this;
		}

		public Builder setConfirmListener(View.OnClickListener listener) {
			this.confirmListener = listener;
			return this;
		}

		public CommonDialog create() {
			final CommonDialog dialog = new CommonDialog(context, R.style.Dialog);
			View layout = LayoutInflater.from(context).inflate(R.layout.common_dialog, null);
			
			LinearLayout coupleButtons = (LinearLayout) layout.findViewById(R.id.dialog_couple);
			LinearLayout singleButton = (LinearLayout) layout.findViewById(R.id.dialog_single);
			// Only one group is visible at a time. The buttons in the hidden group still get their
			// handlers below.
			if (coupleMode) {
				coupleButtons.setVisibility(View.VISIBLE);
				singleButton.setVisibility(View.GONE);
			} else {
				singleButton.setVisibility(View.VISIBLE);
				coupleButtons.setVisibility(View.GONE);
			}
			((TextView) layout.findViewById(R.id.dialog_content)).setText(message);
			Button confirm = (Button) layout.findViewById(R.id.dialog_confirm);
			Button singleConfirm = (Button) layout.findViewById(R.id.dialog_confirm2);
			Button cancel = (Button) layout.findViewById(R.id.dialog_cancel);
			
			// When no confirm listener is set, neither confirm button gets a handler from
			// create(), so a tap on them does nothing here.
			if (confirmListener != null) {
				confirm.setOnClickListener(new CommonDialogConfirmClickListener(this, dialog));
				singleConfirm.setOnClickListener(new CommonDialogSingleConfirmClickListener(this, dialog));
			}
			cancel.setOnClickListener(new CommonDialogDismissClickListener(this, dialog));
			dialog.setCanceledOnTouchOutside(cancelOnTouchOutside);
			dialog.setContentView(layout);
			return dialog;
		}
		
		public CommonDialog show() {
			CommonDialog dialog = create();
			dialog.show();
			return dialog;
		}
	}
}
