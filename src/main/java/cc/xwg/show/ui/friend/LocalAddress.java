/*
 * Lists the device contacts whose number, with spaces removed, is 11 characters starting with "1"
 * and differs from the user's own, sorted by pinyin with a letter side bar and a search box.
 * initOther registers an invite-success receiver and then starts a LocalAddressLoader on a new
 * thread behind a loading dialog. showContacts fills the list and, when online, sends the
 * collected numbers to KidsApi. That member lookup goes to LocalAddressListHandler. contactMap
 * holds one ContactInfo per number, and the receiver updates entries there. allContacts is the
 * list that search and item clicks read. Every edit of the search box runs a ContactSearchTask
 * that filters allContacts by name, number or pinyin.
 */
package cc.xwg.show.ui.friend;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.receiver.InviteSuccessReceiver;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.adapter.ContactAdapter;
import cc.xwg.show.ui.widget.SideBar;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.StringUtils;
import cc.xwg.show.util.WeakRefHandler;

import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.litepal.crud.DataSupport;

/**
 * 添加好友-通讯录模块
 *
 */
public class LocalAddress extends BaseActivity implements View.OnClickListener,
        ContactAdapter.OnContactClickListener,
        SideBar.LetterChangeListener {
    /**
     * readPhoneContacts calls getMobile on it, so it must be loaded before contacts are read;
     * initOther sets it just before loadContacts.
     */
    private UserInfo userInfo;
    ListView contactList;
    private SideBar sideBar;
    private EditText searchEdit;
    private TextView selectedLetterView;
    private ImageView searchIcon, clearButton;
    private TextView emptyView;
    private RelativeLayout searchLayout;
    /**
     * Keyed by the space-stripped number; the first contact seen with a number is kept and later
     * ones with the same number are skipped.
     */
    HashMap<String, ContactInfo> contactMap;
    ArrayList<ContactInfo> contacts;
    ContactAdapter contactAdapter;
    /**
     * 通讯录全部的集合
     */
    ArrayList<ContactInfo> allContacts;
    ArrayList<ContactInfo> phoneContacts;
    /**
     * Numbers in first-seen order, filled alongside contactMap; its list text, e.g. "[10000000001,
     * 10000000002]", is what queryMembers sends.
     */
    private ArrayList<String> phoneNumbers;
    /**
     * Trimmed text of the last edit; showFilteredResults reads it when a search finishes, not the
     * value the task was started with.
     */
    private String searchKeyword;
    private ContactSearchTask searchTask;
    private static final String TAG = LocalAddress.class.getSimpleName();
    private String emptyHint = "通讯录联系人为空\n或 请检查读取联系人的权限设置";
    LoadingDialog loadingDialog;
    private InviteSuccessReceiver successReceiver;
    private SearchTextWatcher searchWatcher;
    private final int initialState = 0;
    private final int activeState = 1;
    WeakRefHandler handler;

    public LocalAddress() {
        this.handler = new LocalAddressHandler(this, this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_localaddress;
    }

    @Override
    protected void bindData() {
        clearButton.setOnClickListener(this);
        searchWatcher = new SearchTextWatcher();
        searchEdit.addTextChangedListener(searchWatcher);
    }

    @Override
    protected void initOther() {

        IntentFilter filter = new IntentFilter();
        filter.addAction("cc.xwg.show.action_invite_success");
        successReceiver = new ContactInviteReceiver();
        // Registered here and unregistered in onDestroy.
        registerReceiver(successReceiver, filter);
        setLeftText("通讯录");
        sideBar.setTextView(selectedLetterView);
        sideBar.setOnTouchingLetterChangedListener(this);
        contactMap = new HashMap<String, ContactInfo>();
        allContacts = new ArrayList<ContactInfo>();
        phoneNumbers = new ArrayList<String>();
        // The list gets an adapter over the still-empty allContacts so it can render before
        // loading ends; showContacts replaces both.
        contactAdapter = new ContactAdapter(this, allContacts);
        contactAdapter.setOnContactClickListener(this);
        contactList.setAdapter(contactAdapter);
        userInfo = DataSupport.findFirst(UserInfo.class);
        loadContacts();
    }

    @Override
    protected void initData() {
        contactList = (ListView) findViewById(R.id.lv_local_address);
        sideBar = (SideBar) findViewById(R.id.sidebar);
        searchEdit = (EditText) findViewById(R.id.et_search);
        selectedLetterView = (TextView) findViewById(R.id.tv_selectedLetter);
        searchIcon = (ImageView) findViewById(R.id.iv_search_icon);
        clearButton = (ImageView) findViewById(R.id.iv_close);
        emptyView = (TextView) findViewById(R.id.nodata);
        searchLayout = (RelativeLayout) findViewById(R.id.layout_search);
    }

    /**
     * Walks every contact and queries that contact's phone rows, keeping a number only if, after
     * removing spaces, it has exactly 11 characters, starts with "1" and is not the user's own
     * mobile. For example "139 1234 5678" becomes "13912345678" and passes, while "+8613912345678"
     * has 14 characters and is dropped. New numbers are also added to contactMap and phoneNumbers,
     * and the returned list is sorted with ContactInfoPinyinComparator.
     */
    final ArrayList<ContactInfo> readPhoneContacts() {
        ArrayList<ContactInfo> listContact = new ArrayList<ContactInfo>();
        Cursor cursor = getContentResolver().query(
                ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        String contactId = null;
        String name = null;
        String phone = null;
        int idIndex = 0;
        int nameIndex = 0;
        int phoneIndex = 0;
        // Column indexes are looked up only when rows exist; with an empty cursor the loop never
        // runs, so the 0 defaults are never used.
        if (cursor.getCount() > 0) {
            idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
            nameIndex = cursor.getColumnIndex(Phone.DISPLAY_NAME);
        }
        while (cursor.moveToNext()) {
            contactId = cursor.getString(idIndex);
            name = cursor.getString(nameIndex);
            Log.d(TAG, "contactId: " + contactId);
            Log.d(TAG, "name     : " + name);
            Cursor phoneCursor = getContentResolver().query(Phone.CONTENT_URI,
                    null, Phone.CONTACT_ID + "=" + contactId, null, null);
            if (phoneCursor.getCount() > 0) {
                phoneIndex = phoneCursor.getColumnIndex(Phone.NUMBER);
            }
            while (phoneCursor.moveToNext()) {
                phone = phoneCursor.getString(phoneIndex);
                // A null number stays invalid; a non-null one is checked for length and leading
                // digit below.
                boolean isValidated = phone != null;
                if (phone != null) {
                    phone = phone.replaceAll(" ", "");
                    if (phone.length() != 11) {
                        isValidated = false;
                    } else {
                        String temp = phone.substring(0, 1);
                        if (temp.equals("1") == false) {
                            isValidated = false;
                        }
                    }
                }
                if (isValidated) {
                    boolean phoneIsDifferent = !phone
                            .equals(userInfo.getMobile());
                    if (phoneIsDifferent) {
                        ContactInfo contactInfo = new ContactInfo();
                        contactInfo.setName(name);
                        contactInfo.setMobile(phone);
                        contactInfo.setPinyin(StringUtils.toPinyin(name));
                        contactInfo.setIsmember(0);
                        // Duplicate numbers, within one contact or across contacts, are skipped so
                        // each number appears once in the list and the query.
                        if (!contactMap.containsKey(phone)) {
                            contactMap.put(phone, contactInfo);
                            listContact.add(contactInfo);
                            phoneNumbers.add(phone);
                            Log.d(TAG, contactInfo.toString());
                        }
                    }
                }
            }
            // Each per-contact cursor is closed before moving to the next contact.
            phoneCursor.close();
        }
        cursor.close();
        Collections.sort(listContact, new ContactInfoPinyinComparator());
        return listContact;
    }

    private void loadContacts() {
        loadingDialog = new LoadingDialog(this);
        loadingDialog.showCancelable();
        // The dialog can be cancelled; showContacts dismisses it except on the path where it
        // starts the member query.
        new Thread(new LocalAddressLoader(this)).start();
    }

    /**
     * A non-empty list becomes allContacts under a new adapter, and the list, search box and side
     * bar are shown; the member query is sent only when the network is available. A null or empty
     * list dismisses the dialog and shows the empty hint in place of the search box and side bar.
     */
    void showContacts(ArrayList<ContactInfo> listContact) {
        boolean validatedContacts = listContact != null
                && listContact.size() > 0;
        if (validatedContacts) {
            emptyView.setVisibility(View.GONE);
            searchLayout.setVisibility(View.VISIBLE);
            sideBar.setVisibility(View.VISIBLE);
            allContacts = listContact;
            contactAdapter = new ContactAdapter(this, listContact);
            contactAdapter.setOnContactClickListener(this);
            contactList.setAdapter(contactAdapter);
            boolean isNetworkValidated = NetworkUtils.isNetworkAvailable(this);
            if (isNetworkValidated) {
                // Sends the whole list of numbers in its bracketed, comma-separated text form.
                queryMembers(phoneNumbers.toString());
            } else {
                loadingDialog.dismiss();
            }
        } else {
            loadingDialog.dismiss();
            emptyView.setVisibility(View.VISIBLE);
            emptyView.setText(emptyHint);
            searchLayout.setVisibility(View.GONE);
            sideBar.setVisibility(View.GONE);
        }
    }

    /**
     * HashMap iteration order is not defined, so the values are sorted by pinyin afterwards; an
     * empty map yields an empty list.
     */
    public ArrayList<ContactInfo> mapToSortedList(
            HashMap<String, ContactInfo> map) {
        ArrayList<ContactInfo> listContacts = new ArrayList<ContactInfo>();
        for (Map.Entry<String, ContactInfo> entry : map.entrySet()) {
            listContacts.add(entry.getValue());
        }
        if (listContacts.size() > 0) {
            Collections.sort(listContacts, new ContactInfoPinyinComparator());
        }
        return listContacts;
    }

    private void queryMembers(String phoneLists) {
        Child child = ChildRepository.findCurrentChild();
        // The query is sent only with a loaded user that has a non-blank uuid and a current child;
        // otherwise nothing is requested.
        if (userInfo != null
                && !StringUtils.isBlank(userInfo.getUuid())
                && child != null) {
            String uuid = userInfo.getUuid();
            int ktid = child.getKtid();
            KidsApi.getInstance()
                    .searchContactsMemberList(this, uuid, ktid, phoneLists,
                            new LocalAddressListHandler(this, this));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                // Emptying the field fires SearchTextWatcher, whose search with "" restores the
                // full list.
                searchEdit.setText("");
                break;
            default:
                break;
        }
    }

    /**
     * 侧边栏滑动到选定字母的位置
     */
    @SuppressLint("DefaultLocale")
    @Override
    public void scrollToLetter(String character) {
        // 该字母首次出现的位置
        int position = contactAdapter.getPositionForSection(character
                .toUpperCase().charAt(0));
        // Jumps the list to that row.
        contactList.setSelection(position);
    }

    @Override
    public void onContactClick(View parent, int position, ContactInfo contactInfo) {
        // A null contact falls back to allContacts at the same position.
        contactInfo = contactInfo == null ? allContacts.get(position)
                : contactInfo;
        Intent relationIntent = new Intent(this, ChooseRelationship.class);
        // The selected ContactInfo travels to ChooseRelationship under "key_localaddressbean".
        relationIntent.putExtra("key_localaddressbean",
                contactInfo);
        startActivity(relationIntent);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both guards cover an onDestroy that arrives before initOther has set these fields.
        if (successReceiver != null) {
            unregisterReceiver(successReceiver);
        }
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    /**
     * Receives invite successes while the activity is alive and refreshes the list from
     * contactMap.
     */
    class ContactInviteReceiver extends InviteSuccessReceiver {

        @Override
        public void onInviteSuccess(ContactInfo contactInfo, String mobile,
                                    int status) {
            // Numbers not read from the contacts are ignored; a known one is marked as member (1,
            // up from the initial 0) and the adapter gets a freshly sorted list from contactMap.
            if (!TextUtils.isEmpty(mobile) && contactMap.containsKey(mobile)) {
                contactMap.get(mobile).setIsmember(1);
                ArrayList<ContactInfo> contacts = mapToSortedList(contactMap);
                contactAdapter.setContacts(contacts, false);
            }
        }

    }

    /**
     * Filters on a background thread; onPostExecute runs on the UI thread, where the adapter is
     * updated.
     */
    class ContactSearchTask extends AsyncTask<String, Void, ArrayList<ContactInfo>> {

        @Override
        protected ArrayList<ContactInfo> doInBackground(String... params) {
            return filterContacts(params);
        }

        @Override
        protected void onPostExecute(ArrayList<ContactInfo> results) {
            showFilteredResults(results);
        }

        /**
         * Returns null when there are no contacts and an empty list when the filter is empty.
         * Otherwise name and number match by case-sensitive substring, and pinyin matches when it
         * contains the upper-cased filter, so "zh" is tested as "ZH".
         */
        protected ArrayList<ContactInfo> filterContacts(String... params) {
            ArrayList<ContactInfo> searchedList = null;
            boolean validatedSearchList = allContacts != null
                    && allContacts.size() > 0;
            if (validatedSearchList) {
                searchedList = new ArrayList<ContactInfo>();
                String filter = params[0];
                for (int i = 0; i < allContacts.size(); i++) {
                    ContactInfo contactInfo = allContacts.get(i);
                    boolean isValidated = !TextUtils.isEmpty(filter)
                            && (contactInfo.getName().contains(filter)
                            || contactInfo.getMobile().contains(filter) || (!TextUtils
                            .isEmpty(contactInfo.getPinyin()) && contactInfo
                            .getPinyin().contains(filter
                                    .toUpperCase())));
                    if (isValidated) {
                        searchedList.add(contactInfo);
                    }
                }
            }
            return searchedList;
        }

        protected void showFilteredResults(
                ArrayList<ContactInfo> searchedList) {
            // An empty keyword always restores allContacts whatever the results; a null result,
            // meaning no contacts, leaves the adapter unchanged.
            boolean validated = TextUtils.isEmpty(searchKeyword);
            boolean validatedSearch = searchedList != null;
            if (validated) {
                contactAdapter.setContacts(allContacts, false);
            } else if (validatedSearch) {
                contactAdapter.setContacts(searchedList, true);
            }
        }
    }

    class SearchTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
            // The clear button shows only while there is text.
            if (TextUtils.isEmpty(s.toString())) {
                clearButton.setVisibility(View.INVISIBLE);
            } else {
                clearButton.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Each edit starts a new task and earlier ones keep running; the last one to finish
            // sets the list.
            searchKeyword = s.toString().trim();
            searchTask = new ContactSearchTask();
            searchTask.execute(searchKeyword);
            Log.d(TAG, "search task has run---");
        }

    }
}
