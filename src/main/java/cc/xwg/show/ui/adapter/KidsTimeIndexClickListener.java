package cc.xwg.show.ui.adapter;

import android.view.View;

import cc.xwg.show.bean.KidsTimeBean;

/**
 * Refreshes one bean at the index captured when the row was bound.
 */
class KidsTimeIndexClickListener implements View.OnClickListener {
    final KidsTimeAdapter2 adapter;
    private final KidsTimeBean bean;
    private final int index;

    KidsTimeIndexClickListener(KidsTimeAdapter2 adapter, KidsTimeBean bean, int index) {
        this.adapter = adapter;
        this.bean = bean;
        this.index = index;
    }

    @Override
    public void onClick(View view) {
        this.adapter.refreshItem(this.bean, this.index);
    }
}
