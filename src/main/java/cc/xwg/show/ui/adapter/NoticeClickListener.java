package cc.xwg.show.ui.adapter;

import android.content.Intent;
import android.view.View;

import cc.xwg.show.bean.NoticeBean;
import cc.xwg.show.ui.index.KidsTimeDetailActivity;

/**
 * Only notice types 2 and 5 open the detail screen; other types do nothing on tap.
 */
class NoticeClickListener implements View.OnClickListener {
	final NoticeListAdapter adapter;
	private final NoticeBean notice;

	NoticeClickListener(NoticeListAdapter adapter, NoticeBean notice) {
		this.adapter = adapter;
		this.notice = notice;
	}

	@Override
	public void onClick(View v) {
		// A null notice, or one without its source or object, opens nothing.
		if (notice != null && (notice.type == 2 || notice.type == 5)
				&& notice.object != null && notice.source != null) {
			// The detail screen receives the object's mid and the source's ccid.
			adapter.context.startActivity(new Intent(adapter.context, KidsTimeDetailActivity.class)
					.putExtra("mid", notice.object.mid)
					.putExtra("ccid", notice.source.ccid));
		}
	}
}
