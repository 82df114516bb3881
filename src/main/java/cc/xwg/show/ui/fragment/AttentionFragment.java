/*
 * Shows two lists for the current child: relatives who follow the child, shown only when the
 * current user's ccid matches the child's admin, and children the user follows. initData registers
 * three broadcast receivers, builds adapters, loads the user and the current child, and fills the
 * lists from the local LitePal database. onResume and the child change callbacks then request
 * fresh data from KidsApi through handler classes that receive this fragment. Row clicks send
 * relation or follow updates to the server. Maps keyed by ccid or ktid track the entries that
 * broadcasts add, and clearAll empties maps and lists whenever the selected child changes.
 */
package cc.xwg.show.ui.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.receiver.FocusFollowBabySuccessReceiver;
import cc.xwg.show.receiver.InviteSuccessReceiver;
import cc.xwg.show.receiver.SquareFocusSuccessReceiver;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.adapter.ChildAdapter;
import cc.xwg.show.ui.adapter.ContactFocusAdapter;
import cc.xwg.show.ui.friend.ChildPinyinComparator;
import cc.xwg.show.ui.friend.ContactInfoPinyinComparator;
import cc.xwg.show.ui.friend.ContactsBabyList;
import cc.xwg.show.ui.friend.Invitecode;
import cc.xwg.show.ui.friend.LocalAddress;
import cc.xwg.show.ui.friend.QRcode;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.ChildChangeListener;
import cc.xwg.show.ui.widget.MyListView;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.CommonDialog;
import cc.xwg.show.util.WeakRefHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.litepal.crud.DataSupport;

public class AttentionFragment extends BaseFragment implements View.OnClickListener,
        ContactFocusAdapter.OnContactActionListener, ChildAdapter.OnChildClickListener,
        ChildAdapter.OnChildActionListener, ChildChangeListener {
    private static final int STATUS_NONE = 0;
    private static final int STATUS_ACTIVE = 1;
    public static final String FOLLOW_BABY_LIST_KEY = "key_followbabylist";

    /**
     * Keyed by contact ccid; InviteReceiver adds to it along with focusMeList.
     */
    HashMap<String, ContactInfo> focusMeContactMap;
    /**
     * Keyed by the ktid as a string, so addFocusChild updates an existing entry instead of adding
     * a second one.
     */
    HashMap<String, Child> myFocusChildMap;
    UserInfo currentUser;
    private Child currentChild;

    /**
     * ktid of the current child; it stays 0 until a child is loaded, so loadLocalLists then
     * queries "ktid = 0".
     */
    int childKtid;
    private String childName = "";
    /**
     * Stays empty when no user is stored, which skips every network request and relation update
     * below.
     */
    private String userUuid = "";

    private InviteSuccessReceiver inviteReceiver;
    private FocusFollowBabySuccessReceiver followBabyReceiver;
    private SquareFocusSuccessReceiver squareFocusReceiver;
    View contentView;

    private LinearLayout noChildLayout;
    LinearLayout focusMeLayout;
    LinearLayout myFocusLayout;

    private RelativeLayout localAddressLayout;
    private RelativeLayout myQRcodeLayout;
    private RelativeLayout myInviteCodeLayout;
    private RelativeLayout addressChildLayout;

    private MyListView focusMeListView;
    private MyListView myFocusListView;

    private TextView myQRcodeText;
    private TextView myInviteCodeText;
    private TextView focusMeRelativeText;

    ContactFocusAdapter focusMeAdapter;
    ChildAdapter myFocusAdapter;

    ArrayList<ContactInfo> focusMeList;
    ArrayList<Child> myFocusList;

    private boolean isLoaded = false;

    /**
     * addFocusChild sends message 1 here after rebuilding myFocusList.
     */
    WeakRefHandler handler = new AttentionHandler(this, getActivity());

    /**
     * Set just before each relation or follow request is sent.
     */
    String selectedCcid;
    String selectedKtid;

    @Override
    public View createContentView(LayoutInflater inflater) {
        contentView = inflater.inflate(R.layout.fragment_attention, container, false);
        contentView.setBackgroundColor(Color.parseColor("#F9F9F9"));
        return contentView;
    }

    @Override
    public void initViews() {
        noChildLayout = (LinearLayout) rootView.findViewById(R.id.ll_nochild);
        focusMeLayout = (LinearLayout) rootView.findViewById(R.id.ll_focus_me);
        myFocusLayout = (LinearLayout) rootView.findViewById(R.id.ll_myfocus);

        localAddressLayout = (RelativeLayout) rootView.findViewById(R.id.rl_local_address);
        myQRcodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myQRcode);
        myInviteCodeLayout = (RelativeLayout) rootView.findViewById(R.id.rl_myInvitecode);
        addressChildLayout = (RelativeLayout) rootView.findViewById(R.id.rl_address_child);

        focusMeListView = (MyListView) rootView.findViewById(R.id.lv_focus_me);
        myFocusListView = (MyListView) rootView.findViewById(R.id.lv_myfocus);

        myQRcodeText = (TextView) rootView.findViewById(R.id.tv_myQRcode);
        myInviteCodeText = (TextView) rootView.findViewById(R.id.tv_myInvitecode);
        focusMeRelativeText = (TextView) rootView.findViewById(R.id.tv_focus_me_relative);
    }

    @Override
    public void initListeners() {
        // Registers for child change and switch callbacks; onDestroy unregisters it.
        ChildCache.getInstance().register(this);
        localAddressLayout.setOnClickListener(this);
        myQRcodeLayout.setOnClickListener(this);
        myInviteCodeLayout.setOnClickListener(this);
        addressChildLayout.setOnClickListener(this);
        contentView.setOnTouchListener(new AttentionTouchListener(this));
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // One filter with all three actions is shared, so each of the three receivers is
        // registered for every action.
        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.xwg.show.action_invite_success");
        filter.addAction("cc.xwg.show.action_focus_followbaby_success");
        filter.addAction("cc.xwg.show.action.square.focussuccess");

        inviteReceiver = new InviteReceiver();
        followBabyReceiver = new FollowBabyReceiver();
        squareFocusReceiver = new SquareFocusReceiver();
        // Each registration is undone in onDestroy.
        getActivity().registerReceiver(inviteReceiver, filter);
        getActivity().registerReceiver(followBabyReceiver, filter);
        getActivity().registerReceiver(squareFocusReceiver, filter);

        focusMeContactMap = new HashMap<String, ContactInfo>();
        focusMeList = new ArrayList<ContactInfo>();
        focusMeAdapter = new ContactFocusAdapter(getActivity(), focusMeList);
        focusMeAdapter.setListener(this);
        focusMeListView.setAdapter(focusMeAdapter);

        myFocusChildMap = new HashMap<String, Child>();
        myFocusList = new ArrayList<Child>();
        myFocusAdapter = new ChildAdapter(getActivity(), myFocusList);
        myFocusAdapter.setOnChildActionListener(this);
        myFocusAdapter.setOnChildClickListener(this);
        myFocusListView.setAdapter(myFocusAdapter);
        // Must run before loadLocalLists, which queries contacts with the childKtid set by
        // showChildInfo.
        loadCurrentUser();

        loadLocalLists();
    }

    /**
     * 获取该宝贝家庭成员（关注我的亲友 ）本地缓存。
     */
    private void loadLocalLists() {
        // Contacts for the current child; the adapter and the visible section change only when the
        // query returns rows, so an empty result leaves them as they were.
        ArrayList<ContactInfo> localContactsList = (ArrayList<ContactInfo>) DataSupport
                .where("ktid = ?", String.valueOf(childKtid)).find(ContactInfo.class);

        if (localContactsList != null && localContactsList.size() > 0) {
            focusMeLayout.setVisibility(View.VISIBLE);
            Collections.sort(localContactsList, new ContactInfoPinyinComparator());
            focusMeAdapter.setContacts(localContactsList);
        }

        // 本地关注的宝贝列表：type = 2
        ArrayList<Child> attentions = (ArrayList<Child>) DataSupport.where("type =2").find(Child.class);
        if (attentions != null && attentions.size() > 0) {
            myFocusLayout.setVisibility(View.VISIBLE);
            // Sorted by pinyin before being handed to the adapter.
            Collections.sort(attentions, new ChildPinyinComparator());
            myFocusAdapter.setChildren(attentions);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume so both lists are fetched from the server again.
        refreshVisibility();
    }

    /**
     * 刷新关注我的父母的显示。
     */
    private void refreshVisibility() {
        // The relatives list is requested only when the child has an admin and it equals the
        // current user's ccid; otherwise the section is hidden. The followed list is requested in
        // both cases.
        if (currentChild == null || TextUtils.isEmpty(currentChild.getAdmin()) || TextUtils.isEmpty(currentUser.getCcid()) ||
        		!(currentChild.getAdmin().equals(currentUser.getCcid()))) {
            focusMeLayout.setVisibility(View.GONE);
        } else {
        	loadFocusMeFromNetwork();
        }
        loadMyFocusFromNetwork();
    }

    /**
     * 获取本地数据库和当前的宝贝信息。
     */
    private void loadCurrentUser() {
        // Takes the first UserInfo row in the local database as the current user.
        currentUser = DataSupport.findFirst(UserInfo.class);
        currentChild = ChildRepository.findCurrentChild();
        showChildInfo();
    }

    /**
     * 获取宝贝相关信息数据并在界面中显示。
     */
    private void showChildInfo() {
        if (currentUser != null) {
            userUuid = currentUser.getUuid();
        }

        if (currentChild != null) {
            noChildLayout.setVisibility(View.VISIBLE);
            childName = currentChild.getName();
            childKtid = currentChild.getKtid();
        } else {
        	noChildLayout.setVisibility(View.GONE);
            focusMeLayout.setVisibility(View.GONE);
            myFocusLayout.setVisibility(View.GONE);
        }

        // Labels change only when a name is known; with no child they keep their earlier text.
        if (!TextUtils.isEmpty(childName)) {
            myQRcodeText.setText(childName + "的二维码");
            myInviteCodeText.setText(childName + "的邀请码");
            focusMeRelativeText.setText("关注" + childName + "的亲人");
        }
        
        // Both sections end up hidden here whatever the branch above did; loadLocalLists and
        // InviteReceiver set them visible again when they have entries.
        focusMeLayout.setVisibility(View.GONE);
        myFocusLayout.setVisibility(View.GONE);
    }

    private void loadMyFocusFromNetwork() {
        if (!TextUtils.isEmpty(userUuid)) {
            // Requests the list with type 2 for this user.
            KidsApi.getInstance().getBabyList(getActivity(), userUuid, 2,
                    new FollowListHandler(this, getActivity()));
        }
    }

    private void loadFocusMeFromNetwork() {
        if (!TextUtils.isEmpty(userUuid) && currentChild != null) {
            // Requests the members of the current child, so it needs both a user and a child.
            KidsApi.getInstance().getBabyMemberList(getActivity(), userUuid,
                    childKtid, new MemberListHandler(this, getActivity()));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_local_address:
            	// Same admin test as refreshVisibility; users who are not the admin get a toast
            	// instead of the address screen.
            	if (currentChild == null || TextUtils.isEmpty(currentChild.getAdmin()) || TextUtils.isEmpty(currentUser.getCcid()) ||
                		!(currentChild.getAdmin().equals(currentUser.getCcid()))) {
            		Toast.makeText(getActivity(), "不是孩子的创建者无法进行邀请", Toast.LENGTH_SHORT).show();	
            	} else {
            		getActivity().startActivity(new Intent(getActivity(), LocalAddress.class));
            	}
                break;
            case R.id.rl_myQRcode:
                getActivity().startActivity(new Intent(getActivity(), QRcode.class));
                break;
            case R.id.rl_myInvitecode:
                getActivity().startActivity(new Intent(getActivity(), Invitecode.class));
                break;
            case R.id.rl_address_child:
                getActivity().startActivity(new Intent(getActivity(), ContactsBabyList.class));
                break;
        }
    }

    /**
     * 排序后存入 ArrayList<ContactInfo>，再整体传给适配器。
     */
    public ArrayList<ContactInfo> sortedContacts(HashMap<String, ContactInfo> map) {
        // A new list is built each call and sorted by pinyin, so map order does not matter; an
        // empty map gives an empty list.
        ArrayList<ContactInfo> list = new ArrayList<ContactInfo>();
        for (Map.Entry<String, ContactInfo> entry : map.entrySet()) {
            list.add(entry.getValue());
        }

        if (list.size() > 0) {
            Collections.sort(list, new ContactInfoPinyinComparator());
        }
        return list;
    }

    /**
     * 排序后存入 ArrayList<Child>，再整体传给适配器。
     */
    public ArrayList<Child> sortedChildren(HashMap<String, Child> map) {
        ArrayList<Child> list = new ArrayList<Child>();
        for (Map.Entry<String, Child> entry : map.entrySet()) {
            list.add(entry.getValue());
        }

        if (list.size() > 0) {
            Collections.sort(list, new ChildPinyinComparator());
        }
        return list;
    }

    protected void removeContact(ContactInfo contact) {
        // Needs a user and a contact ccid; relation status 2 is sent with the contact's own type
        // for the current child.
        if (contact != null && !TextUtils.isEmpty(userUuid) && !TextUtils.isEmpty(contact.getCcid())) {
            selectedCcid = contact.getCcid();
            KidsApi.getInstance()
                    .setBabyRelation(getActivity(), userUuid, childKtid, selectedCcid,
                    2, contact.getType(),
                            new UnfollowHandler(this, getActivity(), true));
        }
    }

    /**
     * 对关注我的宝贝进行处理。
     * 
     * @param child 选中被点击的宝贝。 status 向服务端发送的标志位。
     */
    protected void updateChildState(Child child, int status) {
        // Needs the current user's ccid, which is sent as the member together with the child's
        // relation type and the given status.
        if (child != null && !TextUtils.isEmpty(userUuid) && !TextUtils.isEmpty(currentUser.getCcid())) {
            selectedKtid = String.valueOf(child.getKtid());
            KidsApi.getInstance()
                    .setBabyRelation(
                            getActivity(),
                            userUuid,
                            child.getKtid(),
                            currentUser.getCcid(),
                            status,
                            child.getRelationtype(),
                            new FocusHandler(this, getActivity(), true, status, child));
        }
    }

    /**
     * 处理 我关注的宝贝。
     */
    protected void updateChildFocus(Child child, int status) {
        // Unlike updateChildState this uses the follow request and needs only the user uuid.
        if (child != null && !TextUtils.isEmpty(userUuid)) {
            selectedKtid = String.valueOf(child.getKtid());
            KidsApi.getInstance()
                    .setBabyFollow(getActivity(), userUuid, child.getKtid(),
                            status, new BabyFollowHandler(this, getActivity(), true, child, status));
        }
    }

    /**
     * 保存宝贝记录，已存在则更新。
     */
    final void saveChildRecord(Child child) {
        // Looks up rows by ktid; if any exist they are updated with the same condition, otherwise
        // a new row is saved. The ktid is an int, so the unquoted condition is well formed.
        List<Child> existing = DataSupport.where("ktid = " + child.getKtid()).find(Child.class);

        if (existing != null && existing.size() > 0) {
            child.updateAll("ktid = " + child.getKtid());
        } else {
            child.save();
        }
    }

    /**
     * 点击解除，在关注我的亲人列表上进行的操作
     */
    @Override
    public void onAction(View v, int position, ContactInfo contact) {

        // The confirm listener receives the contact to remove; touching outside the dialog does
        // not dismiss it.
        new CommonDialog.Builder(getActivity()).setConfirmListener(new AttentionContactClickListener(this, contact))
                .setMessage("确定解除关系 ?").setCancelOnTouchOutside(false).create().show();
    }

    @Override
    public void onChildClick(View v, int position, Child child) {
        // Type 1 children go through the relation request and all others through the follow
        // request; a row click sends status 2, e.g. a type 1 child calls updateChildState(child,
        // 2).
        if (child.getType() == 1) {
            updateChildState(child, 2);
        } else {
            updateChildFocus(child, 2);
        }
    }

    @Override
    public void onChildAction(View v, int position, Child child) {
        // Same routing as onChildClick, but the action button sends status 1.
        if (child.getType() == 1) {
            updateChildState(child, 1);
        } else {
            updateChildFocus(child, 1);
        }
    }

    /**
     * 新增 我关注的亲人。
     */
    private void addFocusChild(Child child) {
        // 判断HashMap中是否已经存在该新增的关注宝贝，避免重复添加。
        if (myFocusChildMap.containsKey(String.valueOf(child.getKtid()))) {
            // The stored object is kept and only its focus flag changes, so earlier references
            // stay valid.
            myFocusChildMap.get(String.valueOf(child.getKtid())).setFocus(1);
        } else {
            myFocusChildMap.put(String.valueOf(child.getKtid()), child);
            child.setFocus(1);
        }
        // myFocusList is replaced by a new sorted list, not changed in place, before message 1 is
        // sent.
        myFocusList = sortedChildren(myFocusChildMap);
        handler.sendEmptyMessage(1);
    }

    /**
     * 通过广播将新邀请的宝贝添加到 关注我的亲友列表。
     */
    class InviteReceiver extends InviteSuccessReceiver {
        @Override
        public void onInviteSuccess(ContactInfo contact, String childName, int ktid) {
            // Contacts without a ccid are ignored; valid ones go into both the list and the map.
            if (contact != null && !TextUtils.isEmpty(contact.getCcid())) {
                focusMeLayout.setVisibility(View.VISIBLE);
                focusMeList.add(contact);
                focusMeContactMap.put(contact.getCcid(), contact);
                // Sorting is skipped when the list holds a single entry.
                if (focusMeList.size() > 1) {
                    Collections.sort(focusMeList, new ContactInfoPinyinComparator());
                }
                focusMeAdapter.setContacts(focusMeList);
            }
        }
    }

    /**
     * 关注的宝贝添加到 我关注的亲友列表。
     */
    class FollowBabyReceiver extends FocusFollowBabySuccessReceiver {
        @Override
        public void onFocusSuccess(Child child) {
            addFocusChild(child);
        }
    }

    /**
     * 通过在广场点击关注，关注宝贝。
     */
    class SquareFocusReceiver extends SquareFocusSuccessReceiver {

        @Override
        public void onSquareFocusSuccess(Child child) {
            // A null child is ignored before it reaches addFocusChild.
            if (child != null) {
                addFocusChild(child);
            }
        }

    }

    @Override
    public void onDestroy() {
        // Each receiver is unregistered and nulled, so a second call does not unregister it again.
        if (inviteReceiver != null) {
            getActivity().unregisterReceiver(inviteReceiver);
            inviteReceiver = null;
        }
        if (followBabyReceiver != null) {
            getActivity().unregisterReceiver(followBabyReceiver);
            followBabyReceiver = null;
        }
        if (squareFocusReceiver != null) {
            getActivity().unregisterReceiver(squareFocusReceiver);
            squareFocusReceiver = null;
        }
        ChildCache.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onChildAction(View v, int position, Child child, String type) {

    }

    @Override
    public void onChildClick(View v, int position, Child child, String type) {

    }

    @Override
    public void onChildChanged(Child child) {
        if (child != null) {
            // The current child is read again from the repository instead of taken from the
            // argument, then the lists are cleared and reloaded.
            currentChild = ChildRepository.findCurrentChild();
            clearAll();
            showChildInfo();
            refreshVisibility();
        }
    }

	@Override
    public void onNoChange() {
    }

    @Override
    public void onChildSwitched(Child child) {
        if (child != null) {
            // Unlike onChildChanged, the argument itself becomes the current child.
            currentChild = child;
            clearAll();
            showChildInfo();
            refreshVisibility();
        }
    }

    /**
     * Empties lists and maps in place, so later broadcasts and network results start from nothing;
     * the adapters are not notified here.
     */
    private void clearAll() {
        if (focusMeList != null) {
            focusMeList.clear();
        }
        if (myFocusList != null) {
            myFocusList.clear();
        }
        if (focusMeContactMap != null) {
            focusMeContactMap.clear();
        }
        if (myFocusChildMap != null) {
            myFocusChildMap.clear();
        }
    }

}
