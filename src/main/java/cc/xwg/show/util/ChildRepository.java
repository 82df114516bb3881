/*
 * Static LitePal queries over stored Child and UserInfo rows. Children are split by a numeric type
 * column, 1 for own children and 2 for followed ones. One child is marked current through
 * iscurrent, where 1 means current and 2 means not. findCurrentChild falls back to the first own
 * child when none is flagged, and setCurrentChild uses it to find the row whose flag it clears
 * before flagging the new one. findChildrenOfCurrentUser links children to the first stored user
 * through the admin column.
 */
package cc.xwg.show.util;

import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.UserInfo;

import java.util.List;

import org.litepal.crud.DataSupport;

public class ChildRepository {



    public static UserInfo findUserInfo(String ccid) {
		List<UserInfo> infos = DataSupport.findAll(UserInfo.class);
		for (UserInfo info : infos) {
		}
		return null;
	}
    
    public static UserInfo findFirstUser() {
        return  DataSupport.findFirst(UserInfo.class);
    }
    
    public static List<Child> findAllChildren() {
		return DataSupport.findAll(Child.class);
	}
    
    public static List<Child> findFollowedChildren() {
        return DataSupport.where("type = ?", String.valueOf(2)).find(Child.class);
    }
    
    public static List<Child> findOwnChildren() {
        return DataSupport.where("type = ?", String.valueOf(1)).find(Child.class);
    }
    
    
    public static Child findCurrentChild() {
        // Only the first row flagged 1 is returned, even if several carry the flag.
        List<Child> result = DataSupport.where("iscurrent=?", "1").find(Child.class);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }
        
        // With no flagged row, the first child of type 1 counts as current, so a current child
        // exists whenever any own child is stored.
        result =  DataSupport.where("type = ?", String.valueOf(1)).find(Child.class);
        if (result != null && result.size() > 0) {
            return result.get(0);
        }

        return null;
    }
    
    public static void setCurrentChild(Child child) {
        Child currentChild = findCurrentChild();
        if (currentChild != null) {
            currentChild.setIscurrent(2); // 标识为非当前
            // updateAll writes to every row whose ktid matches, not only this object's row, so the
            // ktid must be unique per child.
            currentChild.updateAll("ktid=?", currentChild.getKtid()+"");
        }
        
        // The old flag is cleared before the new one is set, so picking the child that is already
        // current still leaves it flagged 1; a null child only clears the current flag.
        if (child != null) {
            child.setIscurrent(1); // 标识为当前
            child.updateAll("ktid=?", child.getKtid()+"");
        }
    }
    
    public static Child findChildByKtid(int id) {
        // The id is turned into a string because LitePal binds where-arguments as strings; a
        // missing ktid gives null rather than an empty result.
        List<Child> childs = DataSupport.where("ktid=?", id + "").find(Child.class);
        if (childs != null && childs.size() > 0) {
            return childs.get(0);
        }
        
        return null;
    }
    
    public static List<Child> findChildrenOfCurrentUser() {
        UserInfo user = findFirstUser();
        if (user != null) {
            // With no stored user this returns null, not an empty list, so callers must check for
            // null.
            return DataSupport.where("admin = ?", user.getCcid()).find(Child.class);
        }
        return null;
    }

}
