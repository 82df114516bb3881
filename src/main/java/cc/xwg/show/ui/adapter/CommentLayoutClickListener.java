/*
 * Forwards a click to its BaseKidsTimeAdapter by calling openDetail with the KidsTimeBean captured
 * at construction and the flag true.
 */
package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

class CommentLayoutClickListener implements View.OnClickListener {
    final BaseKidsTimeAdapter adapter;
    private final KidsTimeBean bean;

    CommentLayoutClickListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean) {
        this.adapter = adapter;
        this.bean = bean;
    }

    @Override
    public void onClick(View view) {
        this.adapter.openDetail(this.bean, true);
    }
}
