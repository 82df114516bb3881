/*
 * Finishes the logout after the server replies. On status 1 it closes all activities, resets the
 * tab state, clears the login through AppUtils and starts MainActivity again. Otherwise it shows
 * the server message as a toast.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.content.Intent;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.selection.TabManager;
import cc.xwg.show.util.AppUtils;

class LogoutHandler extends KidsHttpHandler<BaseBean> {
    final LogoutClickListener clickListener;

    LogoutHandler(LogoutClickListener clickListener, Context context) {
        super(context);
        this.clickListener = clickListener;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result.status == 1) {
            // 关闭所有Activity
            KidsTimeApplication.getInstance().finishAllActivities();
            TabManager.getInstance().reset();
            AppUtils.logout();
            // The fragment is reached through the click listener that created this handler.
            Intent intent = new Intent(clickListener.fragment.getActivity(),
                    MainActivity.class);
            clickListener.fragment.startActivity(intent);
        } else {
            AppUtils.showToastText(clickListener.fragment.getActivity(),
                    result.message);
        }
    }

}
