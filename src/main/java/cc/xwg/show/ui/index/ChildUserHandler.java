/*
 * HTTP callback that hands the user to the list activity's bindUser when the response carries an
 * ExtraChild with a user; a null result, or a result without a user, leaves the screen untouched.
 */
package cc.xwg.show.ui.index;

import android.content.Context;

import cc.xwg.show.bean.ExtraChild;
import cc.xwg.show.http.KidsHttpHandler;

class ChildUserHandler extends KidsHttpHandler<ExtraChild> {

    final KidstimeListActivity activity;

    ChildUserHandler(KidstimeListActivity activity, Context context, boolean showDialog) {
        super(context, showDialog);
        this.activity = activity;
    }

    @Override
    public void onResult(ExtraChild result) {
        if (result != null) {
            if (result != null && result.getUser() != null) {
                activity.bindUser(result.getUser());
            }
        }
    }
}
