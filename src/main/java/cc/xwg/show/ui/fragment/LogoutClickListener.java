/*
 * Sends a logout request for the first stored user's uuid and hands the reply to LogoutHandler,
 * which keeps this listener in order to reach the fragment.
 */
package cc.xwg.show.ui.fragment;

import android.view.View;

import cc.xwg.show.http.KidsApi;
import cc.xwg.show.util.ChildRepository;

class LogoutClickListener implements View.OnClickListener {
    final PersonFragment fragment;

    LogoutClickListener(PersonFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        String uuid = ChildRepository.findFirstUser().getUuid();
        KidsApi.getInstance().setLogout(fragment.getActivity(),
                uuid, new LogoutHandler(this, fragment.getActivity()));
    }

}
