/*
 * Applies the server reply to a follow or unfollow request. On status 1, the child keyed by
 * selectedKtid is updated: a follow saves it to the local database, and an unfollow deletes its
 * rows. For a follow of an unmapped child, the target child is added instead. Each change is also
 * pushed to ChildCache, and then the followed list is re-sorted from the map and redrawn via
 * message 1. Other statuses toast the server message.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.bean.BaseBean;
import cc.xwg.show.bean.Child;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.selection.ChildCache;

import java.util.List;

import org.litepal.crud.DataSupport;

class FocusHandler extends KidsHttpHandler<BaseBean> {
    final AttentionFragment fragment;
    /**
     * 1 means follow; any other value takes the unfollow branch and sets focus 2.
     */
    private final int focusValue;
    private final Child targetChild;

    FocusHandler(AttentionFragment fragment, Context context, boolean isShowDialog, int focusValue,
                 Child targetChild) {
        super(context, isShowDialog);
        this.fragment = fragment;
        this.focusValue = focusValue;
        this.targetChild = targetChild;
    }

    @Override
    public void onResult(BaseBean result) {
        if (result == null) {
            return;
        }
        if (result.status == 1) {
            if (fragment.myFocusChildMap.containsKey(fragment.selectedKtid)) {
                if (focusValue == 1) {
                    Child mappedChild = fragment.myFocusChildMap.get(fragment.selectedKtid);
                    mappedChild.setFocus(1);
                    // Type 1 rows are not matched by FollowListHandler's delete of type 2 rows, so
                    // they survive a list reload.
                    mappedChild.setType(1);
                    saveChildLocally(mappedChild);
                    ChildCache.getInstance().updateChild(mappedChild);
                } else {
                    Child mappedChild = fragment.myFocusChildMap.get(fragment.selectedKtid);
                    mappedChild.setFocus(2);
                    mappedChild.setType(1);
                    // Removes every stored Child row with this ktid. The object itself stays in
                    // myFocusChildMap with focus 2 and is passed to sortedChildren with the rest.
                    DataSupport.deleteAll(Child.class, "ktid=" + mappedChild.getKtid());
                    ChildCache.getInstance().updateChild(mappedChild);
                }
            } else {
                // An unfollow for a child not in the map changes nothing before the list is
                // rebuilt and redrawn.
                if (focusValue == 1) {
                    targetChild.setFocus(1);
                    targetChild.setType(1);
                    fragment.myFocusChildMap.put(String.valueOf(targetChild.getKtid()), targetChild);
                    saveChildLocally(targetChild);
                    ChildCache.getInstance().updateChild(targetChild);
                }
            }
            fragment.myFocusList = fragment.sortedChildren(fragment.myFocusChildMap);
            fragment.handler.sendEmptyMessage(1);
        } else if (result != null && !TextUtils.isEmpty(result.message)) {
            Toast.makeText(KidsTimeApplication.getContext(), result.message,
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Upserts by ktid. If any stored row has this ktid, all such rows are overwritten with the
     * child's fields through updateAll; otherwise the child is inserted as a new row.
     */
    private void saveChildLocally(Child child) {
        List<Child> existing = DataSupport.where("ktid=" + child.getKtid()).find(
                Child.class);
        if (existing != null && existing.size() > 0) {
            // 更新
            child.updateAll("ktid=" + child.getKtid());
        } else {
            // 新增
            child.save();
        }
    }
}
