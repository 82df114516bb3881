/*
 * Callback for the follow/unfollow request on the detail screen. On status 1 it broadcasts a
 * focus-changed action and flips the activity's focusState between 1 and 2, updating the toast and
 * the button text. It then records the new focus value on the local Child row that matches the
 * post's ktid, creating that row from the post's child fields if none exists. On failure it toasts
 * a non-blank server message.
 */
package cc.xwg.show.ui.index;

import android.content.Context;
import android.content.Intent;

import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.Child;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;

class FocusToggleHandler extends KidsHttpHandler<BaseBean> {

    final KidsTimeDetailActivity activity;

    FocusToggleHandler(KidsTimeDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result != null) {
            if (result.status == 1) {
                {
                    activity.sendBroadcast(new Intent().setAction("cc.xwg.show.action.focushaschanged"));
                    // Defaults to 1: a focusState other than 1 or 2 matches no case, so focusState
                    // stays as it is and focus 1 is stored.
                    int focus = 1;
                    // The stored value follows the state before the flip: state 1 becomes 2 and
                    // stores focus 1, while state 2 becomes 1 and stores focus 2.
                    switch (activity.focusState) {
                        case 1:
                            AppUtils.showToastText(activity.getApplicationContext(), "关注成功");
                            activity.followButton.setText("已关注");
                            activity.focusState = 2;
                            focus = 1;
                            break;
                        case 2:
                            AppUtils.showToastText(activity.getApplicationContext(), "取消关注成功");
                            activity.followButton.setText("+关注");
                            activity.focusState = 1;
                            focus = 2;
                            break;
                    }

                    Child child = ChildRepository.findChildByKtid(activity.kidsTimeBean.ktid);
                    if (child == null) {
                        child = new Child();
                        child.setFaceimg(activity.kidsTimeBean.childfaceimg);
                        child.setName(activity.kidsTimeBean.childname);
                        child.setBirthday(activity.kidsTimeBean.childbirthday);
                        child.setFocus(focus);
                        child.setKtid(activity.kidsTimeBean.ktid);
                        // Every row written here gets type 2, whether it is new or already
                        // existed.
                        child.setType(2);
                        child.save();
                    } else {
                        child.setFocus(focus);
                        child.setType(2);
                        child.updateAll("ktid=?", activity.kidsTimeBean.ktid + "");
                    }
                }
            } else if (!StringUtils.isBlank(result.message)) {
                AppUtils.showToastText(activity.getApplicationContext(), result.message);
            }
        }
    }
}
