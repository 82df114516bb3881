package cc.xwg.show.ui.fragment;

import android.view.MotionEvent;
import android.view.View;

import cc.xwg.show.ui.MainActivity;

class AttentionTouchListener implements View.OnTouchListener {
    final AttentionFragment fragment;

    AttentionTouchListener(AttentionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch on the attached view hides MainActivity's child list; returning false lets the
        // touch continue to the view.
        if (fragment.getActivity() != null
                && fragment.getActivity() instanceof MainActivity) {
            ((MainActivity) fragment.getActivity()).hideKidsList();
        }

        return false;
    }
}
