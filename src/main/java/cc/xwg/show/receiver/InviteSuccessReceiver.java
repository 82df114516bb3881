/*
 * Abstract receiver for the invite-success broadcast. On the matching action it reads three
 * extras: the contact, the mobile number and the relation type. It then passes all three to the
 * subclass through onInviteSuccess.
 */
package cc.xwg.show.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.ui.friend.RelationshipList;

import java.io.Serializable;

public abstract class InviteSuccessReceiver extends BroadcastReceiver {
	/**
	 * 邀请成功的广播
	 * */
	public static final String ACTION_INVITE_SUCCESS = "cc.xwg.show.action_invite_success";
	public static final String EXTRA_CONTACT_INFO = "key_contactinfo";
	public static final String EXTRA_MOBILE = "key_mobile";
	public static final String EXTRA_RELATION_TYPE = "key_relation_type";
	private ContactInfo contactInfo = null;
	private String mobile = null;
	private int relationType = RelationshipList.RELATIONSHIP_TYPE_OTHER;

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action != null && action.equals(ACTION_INVITE_SUCCESS)) {
			Serializable object = intent.getSerializableExtra(EXTRA_CONTACT_INFO);
			if (object != null && object instanceof ContactInfo) {
				// contactInfo is kept in a field and is replaced only by a valid ContactInfo
				// extra, so a broadcast without one reuses the contact from an earlier broadcast.
				contactInfo = (ContactInfo) object;
			}
			// getStringExtra gives null when the extra is absent, so subclasses must allow a null
			// mobile.
			mobile = intent.getStringExtra(EXTRA_MOBILE);
			// A missing relation type falls back to RELATIONSHIP_TYPE_OTHER, the same value the
			// field starts with.
			relationType = intent.getIntExtra(EXTRA_RELATION_TYPE, RelationshipList.RELATIONSHIP_TYPE_OTHER);
			onInviteSuccess(contactInfo, mobile, relationType);
		}

	}

	public abstract void onInviteSuccess(ContactInfo contactInfo, String mobile,
			int relationType);

}
