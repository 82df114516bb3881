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
		if (notice.type == 2 || notice.type == 5) {
			// The detail screen receives the object's mid and the source's ccid; both
			// notice.object and notice.source must be non-null.
			adapter.context.startActivity(new Intent(adapter.context, KidsTimeDetailActivity.class)
					.putExtra("mid", notice.object.mid)
					.putExtra("ccid", notice.source.ccid));
		}
	}
}
