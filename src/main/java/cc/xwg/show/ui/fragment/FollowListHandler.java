/*
 * Rebuilds the fragment's followed-children list from the server. On status 1, the list and map
 * are cleared. Each non-null child gets a pinyin key from its name, focus 1 and type 2, and is
 * added to both. The stored type 2 rows are then replaced with the new list, which is sorted and
 * redrawn through message 1.
 */
package cc.xwg.show.ui.fragment;

import android.content.Context;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.MybabylistBean;
import cc.xwg.show.http.KidsHttpHandler;
import cc.xwg.show.ui.friend.ChildPinyinComparator;
import cc.xwg.show.util.StringUtils;

import java.util.Collections;

import org.litepal.crud.DataSupport;

class FollowListHandler extends KidsHttpHandler<MybabylistBean> {
    final AttentionFragment fragment;

    FollowListHandler(AttentionFragment fragment, Context context) {
        super(context);
        this.fragment = fragment;
    }

    @Override
    public void onResult(MybabylistBean result) {
        if (result == null) {
            return;
        }
        if (result.status == 1) {
            // Clearing happens even when the reply list is empty or missing, so such a reply
            // blanks the list and AttentionHandler hides its layout.
            fragment.myFocusList.clear();
            fragment.myFocusChildMap.clear();
            if (result.myfollowbabylist != null
                    && result.myfollowbabylist.size() > 0) {
                for (Child child : result.myfollowbabylist) {
                    if (child == null) {
                        continue;
                    }
                    child.setPinyin(StringUtils
                            .toPinyin(child.getName()));
                    child.setFocus(1);
                    child.setType(2);
                    fragment.myFocusList.add(child);
                    fragment.myFocusChildMap.put(
                            String.valueOf(child.getKtid()), child);
                }
            }
            // Deleting before saving drops rows for children no longer followed; after an empty
            // reply no type 2 rows remain.
            DataSupport.deleteAll(Child.class, "type = 2");
            if (fragment.myFocusList.size() > 0) {
                // Saved before sorting, so the stored rows keep the server's order.
                DataSupport.saveAll(fragment.myFocusList);
            }
            // 为联系人列表排序
            if (fragment.myFocusList != null
                    && fragment.myFocusList.size() > 0) {
                Collections.sort(fragment.myFocusList,
                        new ChildPinyinComparator());
            }
            fragment.handler.sendEmptyMessage(1);
        }
    }

}
