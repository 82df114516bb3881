/*
 * HTTP callback for the square-follow flow: it turns the ExtraChild returned by the baby-info
 * request into a Child. It stores that Child in the owning receiver's child field and then calls
 * receiver.onSquareFocusSuccess.
 */
package cc.xwg.show.receiver;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.StringUtils;

class SquareFocusHttpHandler extends KidsHttpHandler<ExtraChild> {
	final SquareFocusSuccessReceiver receiver;

	SquareFocusHttpHandler(SquareFocusSuccessReceiver receiver, Context context) {
		super(context);
		this.receiver = receiver;
	}

	@Override
	public void onSuccess(ExtraChild extraChild) {
		if (extraChild != null) {
			ExtraChild.KidUser user = extraChild.getUser();
			// Only a user with status 1 produces a Child and a callback, so any other status ends
			// the flow silently.
			if (user.getStatus() == 1) {
				receiver.child = new Child();
				receiver.child.setAdmin(user.getAdmin());
				receiver.child.setBirthday(user.getBirthday());
				receiver.child.setFaceimg(user.getFaceimg());
				receiver.child.setFocus(1);
				receiver.child.setKtid(user.getKtid());
				receiver.child.setName(user.getName());
				receiver.child.setPhotocount(user.getPhotocount());
				// The pinyin form is derived here from the name, because the ExtraChild user does
				// not supply one.
				receiver.child.setPinyin(StringUtils.toPinyin(user.getName()));
				receiver.child.setPubtime(user.getPubtime());
				receiver.child.setRelationtype(user.getRelationtype());
				receiver.child.setSex(user.getSex());
				receiver.child.setVideocount(user.getVideocount());
				receiver.child.setType(2);
				// The callback gets the same object that was just stored in receiver.child, so
				// later reads of that field see this child.
				receiver.onSquareFocusSuccess(receiver.child);
			}
		}
	}

}
