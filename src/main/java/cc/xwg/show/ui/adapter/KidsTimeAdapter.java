/*
 * Passes 2 and the list view to BaseKidsTimeAdapter; setData runs the base version, then stores
 * the list in the inherited items field.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.widget.ListView;

import cc.xwg.show.bean.KidsTimeBean;

import java.util.List;

public class KidsTimeAdapter extends BaseKidsTimeAdapter {

	public KidsTimeAdapter(Context context, ListView listview) {
		super(context, 2, listview);
	}

	@Override
	public void setData(List<KidsTimeBean> items) {
		super.setData(items);
		this.items = items;
	}
}
