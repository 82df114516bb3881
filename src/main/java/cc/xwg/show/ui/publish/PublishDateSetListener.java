/*
 * Turns the date picked in a dialog into a millisecond timestamp on the publish activity and shows
 * it formatted in the child time view.
 */
package cc.xwg.show.ui.publish;

import android.app.DatePickerDialog;
import android.widget.DatePicker;

import java.util.Calendar;

class PublishDateSetListener implements DatePickerDialog.OnDateSetListener {
    final PublishActivity activity;

    PublishDateSetListener(PublishActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDateSet(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // Only the date fields change, so the time of day from getInstance() stays. Month is
        // zero-based, as the picker delivers it.
        calendar.set(year, month, day);
        activity.timestamp = calendar.getTimeInMillis();
        activity.childTimeView.setText(activity.formatTime(activity.timestamp));
    }
}
