/*
 * Accepts a birthday from the date picker, rejecting any date after now with a toast, and
 * otherwise stores year, zero-based month and day on the activity and shows them as text.
 */
package cc.xwg.show.ui.mine;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import cc.xwg.show.util.AppUtils;

import java.util.Calendar;
import java.util.Locale;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener {
	final EditChildInfoActivity activity;

	BirthdayDateSetListener(EditChildInfoActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDateSet(DatePicker picker, int year, int month, int day) {
		Calendar datePick = Calendar.getInstance(Locale.CHINA);
		// The time of day is kept from the current time, so picking today compares as not after
		// now and is accepted.
		datePick.set(year, month, day);
		if (datePick.after(Calendar.getInstance(Locale.CHINA))) {
			AppUtils.showToastText(this.activity, "设定时间不能超过今天");
			return;
		}
		this.activity.birthYear = year;
		this.activity.birthMonth = month;
		this.activity.birthDay = day;
		updateDateText();
	}

	private void updateDateText() {
		String text = new StringBuilder(String.valueOf(this.activity.birthYear)).append("-")
				.append(this.activity.birthMonth + 1).append("-").append(this.activity.birthDay).toString();
		this.activity.birthdayView.setText(text);
		this.activity.birthdayPickerShown = false;
	}
}
