/*
 * Callback for the like/unlike request on the detail screen. On status 1 it flips likeState
 * between 1 and 2 and adds or removes the current user's ccid in the post's like list. It also
 * adjusts likecount, the counter text and the heart icon, then pushes the post to KidsTimeManager.
 * On failure it toasts a non-blank server message.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.R;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.KidsTimeManager;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.StringUtils;

import java.util.ArrayList;

class LikeToggleHandler extends KidsHttpHandler<BaseBean> {
    final KidsTimeDetailActivity activity;

    LikeToggleHandler(KidsTimeDetailActivity activity, Context context) {
        super(context);
        this.activity = activity;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result != null) {
            if (result.status == 1) {
                // A missing like list is created so that the add below has a list to add to.
                if (activity.kidsTimeBean.like == null)
                    activity.kidsTimeBean.like = new ArrayList<Integer>();
                if (activity.likeState == 1) {
                    activity.kidsTimeBean.like.add(Integer.parseInt(activity.userInfo.getCcid()));
                    activity.kidsTimeBean.likecount++;
                    activity.updatePraiseCount();
                    activity.heartIcon.setImageResource(R.drawable.main_btn_heart);
                    activity.likeState = 2;
                } else if (activity.likeState == 2) {
                    if (activity.kidsTimeBean.like != null && activity.kidsTimeBean.like.size() > 0) {
                        Integer ccid = Integer.parseInt(activity.userInfo.getCcid());
                        // The ccid is boxed as an Integer so that remove deletes that value, not
                        // the element at that index; for example, ccid 7 removes the entry 7
                        // rather than position 7.
                        activity.kidsTimeBean.like.remove(ccid);
                    }
                    activity.kidsTimeBean.likecount--;
                    activity.updatePraiseCount();
                    activity.heartIcon.setImageResource(R.drawable.main_btn_heart_no);
                    activity.likeState = 1;
                }
                KidsTimeManager.getInstance().updateKidsTime(activity.kidsTimeBean);
            } else if (!StringUtils.isBlank(result.message)) {
                AppUtils.showToastText(activity.getApplicationContext(), result.message);
            }
        }
    }

}
