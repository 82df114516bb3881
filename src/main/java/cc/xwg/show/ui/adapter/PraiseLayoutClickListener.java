package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

/**
 * Likes or unlikes one bean, with the position captured when the row was bound.
 */
class PraiseLayoutClickListener implements View.OnClickListener {
    final BaseKidsTimeAdapter adapter;
    private final KidsTimeBean bean;
    private final int position;

    PraiseLayoutClickListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean, int position) {
        this.adapter = adapter;
        this.bean = bean;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // The position is fixed at construction and never re-read at tap time, so it reflects the
        // row as bound.
        this.adapter.requestLike(this.bean, this.position);
    }
}
