/*
 * Lists phone contacts together with the children grouped under each contact's ccid, lets the user
 * follow those children, and filters the list from a search box. Startup loads the stored user's
 * uuid, shows a cancelable loading dialog and requests the user's baby list. readPhoneContacts
 * collects 11-digit mobile numbers that start with 1, and updateView either uploads them for
 * matching or shows the empty message. allContacts and allChildren back ContactsAdapter. Each edit
 * of the search box starts a ContactsSearchTask that builds filtered collections in the
 * background, and only the newest task binds its result. Touching the side bar scrolls the list to
 * that letter's section.
 */
package cc.xwg.show.ui.friend;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.adapter.ChildAdapter;
import cc.xwg.show.ui.adapter.ContactsAdapter;
import cc.xwg.show.ui.widget.SideBar;
import cc.xwg.show.util.LoadingDialog;
import cc.xwg.show.util.NetworkUtils;
import cc.xwg.show.util.WeakRefHandler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.litepal.crud.DataSupport;

public class ContactsBabyList
        extends BaseActivity
        implements ChildAdapter.OnChildActionListener, ChildAdapter.OnChildClickListener, SideBar.LetterChangeListener
{
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    ContactsAdapter adapter;
    /**
     * The adapter is built on this same list, and the search reads it as the unfiltered source.
     */
    ArrayList<ContactInfo> allContacts;
    /**
     * Children keyed by contact ccid; a contact survives a search only when its ccid is a key
     * here.
     */
    HashMap<String, ArrayList<Child>> allChildren;
    ArrayList<String> excludedKtids = new ArrayList<String>();
    private LinearLayout dataLayout;
    private TextView emptyView;
    /**
     * Shown by updateView when no mobile numbers were collected or no uuid is known.
     */
    private String emptyMessage = "通讯录联系人为空\n或 请检查读取联系人的权限设置";
    /**
     * Rebuilt by each search run off the UI thread and read by onSearchDone; stays null until a
     * search has run over a non-empty contact list.
     */
    HashMap<String, ArrayList<Child>> filteredChildren;
    ArrayList<ContactInfo> filteredContacts;
    //储存真机联系列表中的手机号
    private ArrayList<String> phoneNumbers;
    //key=手机号，value=联系人名字
    HashMap<String, String> phoneToName;
    /**
     * Shown cancelable at startup; dismissed when there is no uuid or network, when no contacts
     * are found, when offline at upload, and on pause.
     */
    LoadingDialog loadingDialog;
    private ListView listView;
    EditText searchEdit;
    private ImageView searchIcon;
    private ImageView clearButton;
    private SideBar sideBar;
     //ktid->孩子类型（1 我的宝宝，2 关注的宝宝）
    HashMap<String, Integer> childTypeByKtid;
     //A->字母
    ArrayList<String> sectionLetters;
    /**
     * Trimmed search text; set before each task starts and also read by the task while it matches.
     */
    private String keyword;
    /**
     * The most recent search task; onSearchDone drops the results of any other task.
     */
    private ContactsSearchTask searchTask;
    private TextView selectedLetterView;
    private SearchTextWatcher textWatcher;
     //用户信息
    UserInfo userInfo;
    private String uuid;
    WeakRefHandler handler = new ContactsBabyListHandler(this, this);

    /**
     * Runs RefreshBabyListTask on a new plain thread so that work stays off the UI thread; each
     * call starts another thread.
     */
    final void loadContactsInBackground()
    {
        new Thread(new RefreshBabyListTask(this)).start();
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.activity_contactsbabylist;
    }

    @Override
    protected void initData()
    {
        this.dataLayout = ((LinearLayout)findViewById(R.id.ll_hasData));
        this.emptyView = ((TextView)findViewById(R.id.tv_nodata));
        this.listView = ((ListView)findViewById(R.id.listview));
        this.sideBar = ((SideBar)findViewById(R.id.sidebar));
        this.searchEdit = ((EditText)findViewById(R.id.et_search));
        this.selectedLetterView = ((TextView)findViewById(R.id.tv_selectedLetter));
        this.searchIcon = ((ImageView)findViewById(R.id.iv_search_icon));
        this.clearButton = ((ImageView)findViewById(R.id.iv_close));
    }

    @Override
    protected void bindData()
    {
        this.clearButton.setOnClickListener(new ClearSearchListener(this));
        this.textWatcher = new SearchTextWatcher();
        this.searchEdit.addTextChangedListener(this.textWatcher);
    }

    @Override
    protected void initOther()
    {
        //设置左侧按钮文字
        setLeftText("返回");
        //设置title标题
        setCenterTitle(getResources().getString(R.string.str_address_child));
        this.childTypeByKtid = new HashMap();
        this.sectionLetters = new ArrayList();
        //设置右侧字母的当前字母
        this.sideBar.setTextView(this.selectedLetterView);
        this.sideBar.setOnTouchingLetterChangedListener(this);
        this.phoneNumbers = new ArrayList();
        this.phoneToName = new HashMap();
        this.allContacts = new ArrayList();
        this.allChildren = new HashMap();
        // Every collection is created before the adapter, which is given allContacts and
        // allChildren themselves, not copies.
        this.adapter = new ContactsAdapter(this, this.allContacts, this.allChildren);
        this.adapter.setChildClickListener(this);
        this.adapter.setChildActionListener(this);
        this.listView.setAdapter(this.adapter);
        // loadUserInfo must run before requestBabyList, which needs the uuid it loads.
        loadUserInfo();
        // Created before requestBabyList, which dismisses it whenever it can't send the request.
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.showCancelable();
        requestBabyList();
    }

    /**
     * 网络请求 获取孩子列表
     */
    private void requestBabyList()
    {
        // Without a uuid or a network connection no request goes out; only the dialog is closed,
        // and the list stays empty.
        if ((TextUtils.isEmpty(this.uuid)) || (!NetworkUtils.isNetworkAvailable(this)))
            this.loadingDialog.dismiss();

        else
            KidsApi.getInstance().getBabyList(this, this.uuid, 0, new BabyListHandler(this, this));
    }

    /**
     * 获取通讯录联系人信息
     */
    final Void readPhoneContacts()
    {
        // Reads every contact and then runs one phone query per contact, all on the calling
        // thread.
        Cursor contactCursor = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int nameIndex;
        int idIndex;
        // Column indexes are looked up only when there are rows; the zero fallback is never used,
        // because the loop below doesn't run on an empty cursor.
        if (contactCursor.getCount() > 0)
        {
            idIndex = contactCursor.getColumnIndex(ContactsContract.Contacts._ID);
            nameIndex = contactCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        else
        {
            nameIndex = 0;
            idIndex = 0;
        }
        while (contactCursor.moveToNext())
        {
            String contactId = contactCursor.getString(idIndex);
            String name = contactCursor.getString(nameIndex);
            Cursor phoneCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + contactId, null, null);
            // Same guard for the phone cursor: with no rows the fallback index is never read.
            int numberIndex = phoneCursor.getCount() > 0 ? phoneCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) : 0;
            while (phoneCursor.moveToNext())
            {
                String number = phoneCursor.getString(numberIndex);
                boolean isMobile;
                // Spaces are stripped first, and the number then counts as a mobile only if it is
                // exactly 11 characters and starts with 1. A number written as groups of 3, 4 and
                // 4 digits starting with 1 qualifies once its spaces are gone, while one with a
                // country prefix or dashes does not.
                if ((number != null) && ((number = number.replaceAll(" ", "")).length() == 11)
                        && (number.substring(0, 1).equals("1")))
                    isMobile = true;
                else
                    isMobile = false;
                //收集用户手机号并储存手机号&用户名映射表
                if ((isMobile) && (!this.phoneNumbers.contains(number)))
                {
                    // Repeats are dropped, so a number shared by two contacts keeps the name of
                    // the contact read first.
                    this.phoneNumbers.add(number);
                    this.phoneToName.put(number, name);
                }
            }
            phoneCursor.close();
        }
        contactCursor.close();
        return null;
    }

    /**
     * 初始化数据
     * 如果通讯录为空或者用户信息无法获取将显示通讯录为空的图标并加上文字‘通讯录联系人为空
     */
    final void updateView()
    {
        // Both are needed, because the upload sends the uuid together with the number list.
        if ((this.phoneNumbers.size() > 0) && (!TextUtils.isEmpty(this.uuid)))
        {
            this.dataLayout.setVisibility(View.VISIBLE);
            this.emptyView.setVisibility(View.GONE);
            uploadContacts();
        }
        else
        {
            this.loadingDialog.dismiss();
            this.dataLayout.setVisibility(View.GONE);
            this.emptyView.setVisibility(View.VISIBLE);
            this.emptyView.setText(this.emptyMessage);
        }
    }

    protected void loadUserInfo()
    {
        this.userInfo = DataSupport.findFirst(UserInfo.class);
        if (this.userInfo != null)
            this.uuid = this.userInfo.getUuid();
    }

    /**
     * 上传联系人手机号到服务器比对
     */
    private void uploadContacts()
    {
        // The numbers go to the server in the list's toString form, bracketed and comma-separated
        // like "[a, b]". When offline only the dialog is closed, while the data layout updateView
        // already showed stays visible.
        if (NetworkUtils.isNetworkAvailable(this))
            KidsApi.getInstance().searchContactsBabyList(this, this.uuid, this.phoneNumbers.toString(), new ContactsListHandler(this, this));
        else
            this.loadingDialog.dismiss();
    }

    /**
     * 关注联系人下的孩子
     */
    protected void followChild(Child child, int followType, String contactCcid)
    {
        // Sends nothing for a null child or an unknown uuid. FocusBabyHandler receives the
        // followType, the contact's ccid and the child along with the request.
        if ((child != null) && (!TextUtils.isEmpty(this.uuid)))
        {
            KidsApi.getInstance().setBabyFollow(this, this.uuid, child.getKtid(), followType, new FocusBabyHandler(this, this, true, followType, contactCcid, child));
        }
    }

    /**
     * Taps on a child row do nothing on this screen; following happens only through onChildAction.
     */
    @Override
    public void onChildClick(View v, int position, Child child) {}

    @Override
    public void onChildClick(View v, int position, Child child, String contactCcid) {}


    /**
     * @param v 当前item
     * @param position  当前索引
     * @param child    参数object
     */
   @Override
   public void onChildAction(View v, int position, Child child, String contactCcid)
    {

        // Any other type is ignored; child must not be null here.
        if (child.getType() == 2)
            //type 为 2 时关注该孩子
            followChild(child, 1, contactCcid);
    }

    @Override
    public void onChildAction(View v, int position, Child child) {}

    /**
     * 当触摸右侧列表的时候 移动listview
     *
     * @param letter 传递的首字母
     */
    @Override
    public void scrollToLetter(String letter)
    {
        // Only the first character of the upper-cased letter is used to find the section, and the
        // list jumps to the position the adapter returns for it.
        int i = this.adapter.getSectionPosition(letter.toUpperCase().charAt(0));
        this.listView.setSelection(i);
    }

    @Override
    protected void onPause()
    {

        // loadingDialog is null until initOther creates it, hence the check.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        super.onPause();
    }

    /**
     * Background filter over allContacts into filteredContacts and filteredChildren; each edit
     * creates a new task.
     */
    class ContactsSearchTask
            extends AsyncTask<String, Void, Void>
    {
        ContactsSearchTask() {}
        //后台运行的子线程
        @Override
        protected Void doInBackground(String... params)
        {
            // With no contacts loaded, filteredContacts and filteredChildren keep their old values.
            if ((allContacts != null) && (allContacts.size() > 0))
            {
                // New collections are assigned to the shared fields at the start of each run,
                // before any matching.
                filteredContacts = new ArrayList();
                filteredChildren = new HashMap();
                //输入的搜索信息
                String searchText = params[0];
                for (int i = 0; i < allContacts.size(); i++)
                {
                    ContactInfo contact = allContacts.get(i);
                    // A contact matches when its name contains non-empty search text or its mobile
                    // contains keyword. A matching contact is kept only if its ccid is a key in
                    // allChildren, and its children's names are then not checked.
                    if (((!TextUtils.isEmpty(searchText)) && (contact.getName().contains(searchText))) || (contact.getMobile().contains(keyword)))
                    {
                        if (allChildren.containsKey(contact.getCcid()))
                        {
                            filteredContacts.add(contact);
                            filteredChildren.put(contact.getCcid(), allChildren.get(contact.getCcid()));
                        }
                        continue;
                    }
                    // Otherwise the contact is kept when any of its children has a non-empty name
                    // containing keyword. The first such child adds the contact with its full
                    // children list and stops the loop, so a search for one child's name shows
                    // that contact with all of its children.
                    if (allChildren.containsKey(contact.getCcid()))
                    {
                        ArrayList children = allChildren.get(contact.getCcid());
                        if ((children != null) && (children.size() > 0))
                        {
                            Iterator iterator = children.iterator();
                            while (iterator.hasNext())
                            {
                                Child child = (Child)iterator.next();
                                if ((TextUtils.isEmpty(child.getName())) || (!child.getName().contains(keyword)))
                                    continue;
                                filteredContacts.add(contact);
                                filteredChildren.put(contact.getCcid(), allChildren.get(contact.getCcid()));
                                break;
                            }
                        }
                    }
                }
            }
            return null;
        }

        //当doInBackground完成，并返回onPostExecute,在UI线程中执行
        @Override
        protected void onPostExecute(Void result)
        {
            // onPostExecute runs on the UI thread, so the adapter is only changed there.
            onSearchDone(result);
        }

        //完成搜索后，在UI线程中执行
        protected void onSearchDone(Void result)
        {
            // A search that a later one replaced shows nothing: the later one is rebuilding the lists.
            if (searchTask != this)
                return;
            // An empty keyword binds the complete lists instead of any filtered result.
            if (TextUtils.isEmpty(keyword))
            {
                //关键字为空时，绑定全部联系人信息
                adapter.setData(allContacts, allChildren);
                return;
            }
            // filteredContacts is null only if no search has yet run over a non-empty contact
            // list, and in that case the adapter keeps its current data.
            if (filteredContacts != null)
            {
                //绑定搜索到的联系人信息
                adapter.setData(filteredContacts, filteredChildren);
                return;
            }
        }
    }

    /**
     * Starts a new search on every edit; earlier tasks are not cancelled, but only the latest one
     * shows its result.
     */
    class SearchTextWatcher
            implements TextWatcher
    {
        SearchTextWatcher() {}

        @Override
        public void afterTextChanged(Editable s)
        {
            // Trimming makes a keyword of only spaces count as empty, which restores the full
            // list.
            keyword = s.toString().trim();
            searchTask = new ContactsSearchTask();
            searchTask.execute(new String[]{ keyword });
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            // Uses the untrimmed text, so typing only spaces still shows the clear button.
            if (TextUtils.isEmpty(s.toString()))
            {
                clearButton.setVisibility(View.INVISIBLE);
                return;
            }
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
