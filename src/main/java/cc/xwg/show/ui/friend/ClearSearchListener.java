/*
 * Click listener that clears the search field of ContactsBabyList by setting searchEdit's text to
 * an empty string.
 */
package cc.xwg.show.ui.friend;

import android.view.View;

/**
 * 清空搜索内容
 */
class ClearSearchListener implements View.OnClickListener {
    final ContactsBabyList activity;

    ClearSearchListener(ContactsBabyList contactsBabyList) {
        activity = contactsBabyList;
    }

    @Override
    public void onClick(View v) {
        activity.searchEdit.setText("");
    }
}
