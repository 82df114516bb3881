package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

/**
 * Likes or unlikes one bean, with the index captured when the row was bound.
 */
class KidsTimeIndexClickListener implements View.OnClickListener {
    final BaseKidsTimeAdapter adapter;
    private final KidsTimeBean bean;
    private final int index;

    KidsTimeIndexClickListener(BaseKidsTimeAdapter adapter, KidsTimeBean bean, int index) {
        this.adapter = adapter;
        this.bean = bean;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.adapter.requestLike(this.bean, this.index);
    }
}
