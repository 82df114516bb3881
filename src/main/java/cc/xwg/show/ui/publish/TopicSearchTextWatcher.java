/*
 * Text watcher that reruns the topic search after every edit. It uses the current user's uuid and
 * the trimmed field text, with false as the third argument.
 */
package cc.xwg.show.ui.publish;

import android.text.Editable;
import android.text.TextWatcher;

class TopicSearchTextWatcher implements TextWatcher {
    final TopicSearchActivity activity;

    TopicSearchTextWatcher(TopicSearchActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }


    @Override
    public void afterTextChanged(Editable editable) {
        // Clearing the field still triggers a search, with an empty keyword.
        activity.searchTopics(activity.userInfo.getUuid(), editable.toString().trim(), false);
    }
}
