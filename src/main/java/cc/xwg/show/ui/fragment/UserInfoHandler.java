/*
 * Fills KidsTimeFragment's header from the child-info reply. The name, age text and avatar are set
 * only when present, while the photo and video count line is always written. The fragment's
 * adapter is then told to redraw.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;

import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.ImageLoader;

class UserInfoHandler extends KidsHttpHandler<ExtraChild> {


    final KidsTimeFragment fragment;

    UserInfoHandler(KidsTimeFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResult(ExtraChild result) {

        // A reply without a user object leaves the header unchanged.
        if (result == null || result.getUser() == null) {
            return;
        }
        if (!StringUtils.isBlank(result.getUser().getName())) {
            fragment.nameView.setText(result.getUser().getName());
        }
        // A birthday of 0 or less counts as unknown and leaves the age text as it was.
        if (result.getUser().getBirthday() > 0) {
            fragment.kidsTimeView.setText(DateUtils.formatAge(result.getUser()
                    .getBirthday()));
        }

        // For example, 3 photos and 1 video give "3张图片，1个视频".
        fragment.countView.setText(result.getUser().getPhotocount() + "张图片，"
                + result.getUser().getVideocount() + "个视频");
        if (!StringUtils.isBlank(result.getUser().getFaceimg())) {
            ImageLoader.getInstance().displayImage(result.getUser().getFaceimg(),
                    fragment.headImage);
        }

        if (fragment.adapter != null) {
            fragment.adapter.notifyDataSetChanged();
        }

    }

}
