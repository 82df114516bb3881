/*
 * Reads the member list from the server reply and shows the relation of the member whose ccid
 * equals the one passed to the constructor.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;

import java.util.List;

import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.http.KidsHttpHandler;

class EditChildInfoHandler extends KidsHttpHandler<ExtraChild> {

	final EditChildInfoActivity activity;
	private final String ccid;

	EditChildInfoHandler(EditChildInfoActivity editChildInfoActivity, Context context,
                         boolean showLoading, String ccid) {
		super(context, showLoading);
		this.activity = editChildInfoActivity;
		this.ccid = ccid;
	}

	@Override
	public void onSuccess(ExtraChild result) {
		List<ExtraChild.MemberInfo> memberlist = result.getUser().getMemberlist();
		for (ExtraChild.MemberInfo info : memberlist) {
			// The numeric ccid is turned into a string so it can be compared with the stored one.
			String hostCcid = info.getCcid() + "";
			if (ccid.equals(hostCcid)) {
				// The type must lie in 1..relationNames.length, since type 1 maps to index 0; if
				// several members match, the last one wins.
				activity.relationView.setText(activity.relationNames[info.getType() - 1]);
				activity.relationType = info.getType();
			}
		}
	}
}
