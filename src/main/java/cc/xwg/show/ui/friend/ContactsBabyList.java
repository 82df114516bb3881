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

/**
 * Reads phone contacts, sends their mobile numbers to the server, and lists the children linked to
 * them, with search and letter jumping.
 */
public class ContactsBabyList
        extends BaseActivity
        implements ChildAdapter.OnChildActionListener, ChildAdapter.OnChildClickListener, SideBar.LetterChangeListener
{
    private static final int VIEW_TYPE_FOOTER = 2;
    private static final int VIEW_TYPE_HEADER = 0;
    private static final int VIEW_TYPE_ITEM = 1;
    ContactsAdapter adapter;
    ArrayList<ContactInfo> allContacts;
    /**
     * Keyed by contact ccid; the lists inside are children belonging to that contact.
     */
    HashMap<String, ArrayList<Child>> allChildren;
    ArrayList<String> excludedKtids = new ArrayList<String>();
    private LinearLayout dataLayout;
    private TextView emptyView;
    private String emptyMessage = "通讯录联系人为空\n或 请检查读取联系人的权限设置";
    /**
     * The search result built by ContactsSearchTask, replaced on every search.
     */
    HashMap<String, ArrayList<Child>> filteredChildren;
    ArrayList<ContactInfo> filteredContacts;
    //储存真机联系列表中的手机号
    private ArrayList<String> phoneNumbers;
    //key=手机号，value=联系人名字
    HashMap<String, String> phoneToName;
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
    private String keyword;
    private ContactsSearchTask searchTask;
    private TextView selectedLetterView;
    private SearchTextWatcher textWatcher;
     //用户信息
    UserInfo userInfo;
    private String uuid;
    WeakRefHandler handler = new ContactsBabyListHandler(this, this);

    /**
     * Refreshes the baby list on a new background thread, not on the UI thread.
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
        // The adapter shares these same collections, so filling them in place changes what is
        // shown.
        this.adapter = new ContactsAdapter(this, this.allContacts, this.allChildren);
        this.adapter.setChildClickListener(this);
        this.adapter.setChildActionListener(this);
        this.listView.setAdapter(this.adapter);
        // loadUserInfo must run before requestBabyList, which needs the uuid it loads.
        loadUserInfo();
        this.loadingDialog = new LoadingDialog(this);
        this.loadingDialog.showCancelable();
        requestBabyList();
    }

    /**
     * 网络请求 获取孩子列表
     */
    private void requestBabyList()
    {
        // Without a uuid or a network connection, only the loading dialog is closed and no request
        // is sent.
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
        Cursor paramString = getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        int j;
        int k;
        // With no contacts the indexes stay 0, but the loop below does not run anyway.
        if (paramString.getCount() > 0)
        {
            k = paramString.getColumnIndex(ContactsContract.Contacts._ID);
            j = paramString.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
        }
        else
        {
            j = 0;
            k = 0;
        }
        while (paramString.moveToNext())
        {
            String str2 = paramString.getString(k);
            String str1 = paramString.getString(j);
            // One phone query per contact, filtered by that contact's id.
            Cursor localCursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + str2, null, null);
            int i = localCursor.getCount() > 0 ? localCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER) : 0;
            while (localCursor.moveToNext())
            {
                String str3 = localCursor.getString(i);
                boolean bool;
                // Keeps only numbers that are 11 digits starting with 1 once spaces are removed;
                // for example "138 0000 0000" becomes "13800000000". Dashes or a +86 prefix make a
                // number fail this check.
                if ((str3 != null) && ((str3 = str3.replaceAll(" ", "")).length() == 11)
                        && (str3.substring(0, 1).equals("1")))
                    bool = true;
                else
                    bool = false;
                //收集用户手机号并储存手机号&用户名映射表
                if ((bool) && (!this.phoneNumbers.contains(str3)))
                {
                    this.phoneNumbers.add(str3);
                    this.phoneToName.put(str3, str1);
                }
            }
            localCursor.close();
        }
        paramString.close();
        return null;
    }

    /**
     * 初始化数据
     * 如果通讯录为空或者用户信息无法获取将显示通讯录为空的图标并加上文字‘通讯录联系人为空
     */
    final void updateView()
    {
        // Upload happens only if at least one number was found and a user is known; otherwise the
        // empty message is shown.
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
        if (NetworkUtils.isNetworkAvailable(this))
            KidsApi.getInstance().searchContactsBabyList(this, this.uuid, this.phoneNumbers.toString(), new ContactsListHandler(this, this));
        else
            this.loadingDialog.dismiss();
    }

    /**
     * 关注联系人下的孩子
     */
    protected void followChild(Child mContactsBabyList, int babyAge, String name)
    {
        // Does nothing without a child or a uuid.
        if ((mContactsBabyList != null) && (!TextUtils.isEmpty(this.uuid)))
        {
            KidsApi.getInstance().setBabyFollow(this, this.uuid, mContactsBabyList.getKtid(), babyAge, new FocusBabyHandler(this, this, true, babyAge, name, mContactsBabyList));
        }
    }

    @Override
    public void onChildClick(View paramView, int paramInt, Child paramChild) {}

    @Override
    public void onChildClick(View paramView, int paramInt, Child paramChild, String paramString) {}


    /**
     * @param paramView 当前item
     * @param paramInt  当前索引
     * @param paramChild    参数object
     */
   @Override
   public void onChildAction(View paramView, int paramInt, Child paramChild, String paramString)
    {

        // Only a child of type 2 can be followed by a long press, and it is always followed with
        // the value 1.
        if (paramChild.getType() == 2)
            //type 为 2 时关注该孩子
            followChild(paramChild, 1, paramString);
    }

    @Override
    public void onChildAction(View paramView, int paramInt, Child paramChild) {}

    /**
     * 当触摸右侧列表的时候 移动listview
     *
     * @param paramString 传递的首字母
     */
    @Override
    public void scrollToLetter(String paramString)
    {
        // Uses the first letter in upper case; an empty string would throw.
        int i = this.adapter.getSectionPosition(paramString.toUpperCase().charAt(0));
        this.listView.setSelection(i);
    }

    @Override
    protected void onPause()
    {

        // Closes the dialog so it does not outlive the visible screen.
        if (this.loadingDialog != null)
            this.loadingDialog.dismiss();
        super.onPause();
    }

    /**
     * Filters contacts by keyword in the background: a contact is kept when its name or mobile
     * matches, or when one of its children's names matches.
     */
    class ContactsSearchTask
            extends AsyncTask<String, Void, Void>
    {
        ContactsSearchTask() {}
        //后台运行的子线程
        @Override
        protected Void doInBackground(String... paramVarArgs)
        {
            // With no contacts loaded, filteredContacts and filteredChildren keep their old values.
            if ((allContacts != null) && (allContacts.size() > 0))
            {
                filteredContacts = new ArrayList();
                filteredChildren = new HashMap();
                //输入的搜索信息
                String str = paramVarArgs[0];
                for (int i = 0; i < allContacts.size(); i++)
                {
                    ContactInfo contacts = allContacts.get(i);
                    // The mobile check always uses the keyword field; the name check uses the
                    // passed string and only when it is non-empty.
                    if (((!TextUtils.isEmpty(str)) && (contacts.getName().contains(str))) || (contacts.getMobile().contains(keyword)))
                    {
                        // A contact whose name or mobile matches but who has no children is left
                        // out, and their children are not checked.
                        if (allChildren.containsKey(contacts.getCcid()))
                        {
                            filteredContacts.add(contacts);
                            filteredChildren.put(contacts.getCcid(), allChildren.get(contacts.getCcid()));
                        }
                        continue;
                    }
                    if (allChildren.containsKey(contacts.getCcid()))
                    {
                        ArrayList localArrayList = allChildren.get(contacts.getCcid());
                        if ((localArrayList != null) && (localArrayList.size() > 0))
                        {
                            Iterator localIterator = localArrayList.iterator();
                            while (localIterator.hasNext())
                            {
                                Child localChild = (Child)localIterator.next();
                                if ((TextUtils.isEmpty(localChild.getName())) || (!localChild.getName().contains(keyword)))
                                    continue;
                                filteredContacts.add(contacts);
                                filteredChildren.put(contacts.getCcid(), allChildren.get(contacts.getCcid()));
                                // One matching child is enough, so stop so the contact is added
                                // only once.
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
        protected void onPostExecute(Void paramVoid)
        {
            onSearchDone(paramVoid);
        }

        //完成搜索后，在UI线程中执行
        protected void onSearchDone(Void paramVoid)
        {
            // A search that a later one replaced shows nothing: the later one is rebuilding the lists.
            if (searchTask != this)
                return;
            // An empty keyword always shows the full list, whatever the search produced.
            if (TextUtils.isEmpty(keyword))
            {
                //关键字为空时，绑定全部联系人信息
                adapter.setData(allContacts, allChildren);
                return;
            }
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
        public void afterTextChanged(Editable paramEditable)
        {
            keyword = paramEditable.toString().trim();
            searchTask = new ContactsSearchTask();
            searchTask.execute(new String[]{ keyword });
        }

        @Override
        public void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {}

        @Override
        public void onTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3)
        {
            // The clear button is shown only while there is text.
            if (TextUtils.isEmpty(paramCharSequence.toString()))
            {
                clearButton.setVisibility(View.INVISIBLE);
                return;
            }
            clearButton.setVisibility(View.VISIBLE);
        }
    }
}
