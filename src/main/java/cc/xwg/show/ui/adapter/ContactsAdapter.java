/*
 * Lists contacts grouped by the first letter of their pinyin. Each row shows a name and mobile
 * number, plus a nested list of children when childrenMap holds children under the contact's ccid.
 * A letter header appears on a row whose first pinyin letter differs from the row above, and the
 * two dividers switch along with it. getSectionPosition and getSectionLetter map between letters
 * and row positions. setData swaps both sources and refreshes; a null contact list gives no rows.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.ui.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;

public class ContactsAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;

    private ArrayList<ContactInfo> contacts;
    private HashMap<String, ArrayList<Child>> childrenMap;
    private ChildAdapter.OnChildClickListener childClickListener = null;
    private ChildAdapter.OnChildActionListener childActionListener = null;

    public ContactsAdapter(Context context, ArrayList<ContactInfo> contacts,
                           HashMap<String, ArrayList<Child>> childrenMap) {
        super();
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
        this.childrenMap = childrenMap;
    }

    public void setData(ArrayList<ContactInfo> contacts,
                        HashMap<String, ArrayList<Child>> childrenMap) {
        this.contacts = contacts;
        this.childrenMap = childrenMap;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ContactInfo contactInfo = contacts.get(position);

        // Children are keyed by the contact's ccid; a missing key gives null and hides the nested
        // list below.
        ArrayList<Child> children = childrenMap.get(contactInfo.getCcid());

        ContactViewHolder holder = null;
        if (convertView == null) {
            holder = new ContactViewHolder();
            convertView = inflater.inflate(R.layout.item_contactsbabylist, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter_contactsbabylist);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_Name_contactsbabylist);
            holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phoneNum_contactsbabylist);
            holder.divider1 = convertView.findViewById(R.id.divide1_contactsbabylist);
            holder.divider2 = convertView.findViewById(R.id.divide2_contactsbabylist);
            holder.childListView = (MyListView) convertView.findViewById(R.id.mylv);
            convertView.setTag(holder);
        } else {
            holder = (ContactViewHolder) convertView.getTag();
        }

        if (contactInfo != null) {
            if (!TextUtils.isEmpty(contactInfo.getName())) {
                holder.nameView.setText(contactInfo.getName());
                // The header text is the uppercased first pinyin character; for example, pinyin
                // "wang" shows "W".
                holder.letterView.setText(contactInfo.getPinyin().toUpperCase()
                        .substring(0, 1));
            } else {
                holder.nameView.setText("");
            }
            if (!TextUtils.isEmpty(contactInfo.getMobile())) {
                holder.phoneView.setText(contactInfo.getMobile());
            } else {
                holder.phoneView.setText("");
            }

        }

        // To determine whether to display the letter
        if (position > 0) {
            // Example: pinyin "li", "liu", "wang" give headers on rows 0 and 2 only. Row 1 matches
            // the "l" above it, so it hides the header and shows divider1 rather than divider2.
            String index = getSectionLetter(position - 1);
            if (index.equals(getSectionLetter(position))) {
                holder.letterView.setVisibility(View.GONE);
                holder.divider1.setVisibility(View.VISIBLE);
                holder.divider2.setVisibility(View.GONE);
            } else {
                holder.letterView.setVisibility(View.VISIBLE);
                holder.divider1.setVisibility(View.GONE);
                holder.divider2.setVisibility(View.VISIBLE);
            }
        } else {
            // The first row has no row above it, so it always opens a section with its header.
            holder.letterView.setVisibility(View.VISIBLE);
            holder.divider1.setVisibility(View.GONE);
            holder.divider2.setVisibility(View.VISIBLE);
        }

        // To determine whether to show a list of Baby
        if (children != null && children.size() > 0) {
            holder.childListView.setVisibility(View.VISIBLE);

            // A new ChildAdapter is built on every bind and takes the listeners held at that
            // moment. The child listeners must therefore be set before rows are bound, or some
            // nested lists will not get them.
            ChildAdapter adapter = new ChildAdapter(context, children, true);
            adapter.setKeyword(contactInfo.getCcid());
            adapter.setOnChildClickListener(childClickListener);
            adapter.setOnChildActionListener(childActionListener);

            holder.childListView.setAdapter(adapter);
            // Tags the nested list with its contact's ccid, the same value passed to setKeyword.
            holder.childListView.setTag(contactInfo.getCcid());
        } else {
            holder.childListView.setVisibility(View.GONE);
        }
        return convertView;
    }
    /**
     * According to the Chinese phonetic initials corresponding ListView location
     *
     * @param letter
     *            Chinese phonetic initials
     * @return The corresponding position of the letter if it exists otherwise
     *         return -1
     */
    public int getSectionPosition(int letter) {
        // Scans from the top and returns the first row whose pinyin starts with the char whose
        // code equals letter. The comparison is case-sensitive, so 87 ('W') finds "Wang" but not
        // "wang".
        try {
            if (contacts != null && contacts.size() > 0) {
                for (int index = 0; index < getCount(); index++) {
                    ContactInfo info = contacts.get(index);
                    Character c = info.getPinyin().charAt(0);
                    if (c == letter) {
                        return index;
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return -1;
    }

    /**
     * Gets the initials of the current position, or an empty string if there is none
     */
    public String getSectionLetter(int position) {
        // Throws for a position outside the list; unlike the header text, the returned letter
        // keeps the pinyin's own case.
        ContactInfo info = contacts.get(position);
        if (info != null && !TextUtils.isEmpty(info.getPinyin())) {
            return info.getPinyin().substring(0, 1);
        } else {
            return "";
        }
    }

    class ContactViewHolder {
        TextView nameView;
        TextView phoneView;
        TextView letterView;
        View divider1;
        View divider2;
        MyListView childListView;
    }

    public void setChildClickListener(ChildAdapter.OnChildClickListener listener) {
        childClickListener = listener;
    }

    public void setChildActionListener(ChildAdapter.OnChildActionListener listener) {
        childActionListener = listener;
    }
}
