/*
 * Binds phone contacts to rows with a name, a number, a section letter and either an invite or an
 * already-member label. The list is used without null checks, so it must be non-null and every
 * pinyin non-empty before a row binds. setContacts swaps the list and chooses lettered sections or
 * plain divided rows. A tap on the invite label reaches the registered listener through
 * ContactClickListener.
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
import cc.xwg.show.bean.ContactInfo;

import java.util.ArrayList;

public class ContactAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private ArrayList<ContactInfo> contacts;
	private boolean hideSections = false;
	OnContactClickListener listener = null;

	public ContactAdapter(Context context, ArrayList<ContactInfo> contacts) {
		this.inflater = LayoutInflater.from(context);
		this.contacts = contacts;
	}

	/**
	 * hideSection applies to every row on the redraw; only this method changes it, so a new
	 * adapter starts with sections shown.
	 */
	public void setContacts(ArrayList<ContactInfo> contacts, boolean hideSection) {
		this.contacts = contacts;
		this.hideSections = hideSection;
		notifyDataSetChanged();
	}

	/**
	 * Returns the first index whose pinyin's first character code equals section, or -1 on no
	 * match, an empty list or an exception such as an empty pinyin; the match is case-sensitive.
	 */
	public int getPositionForSection(int section) {
		try {
			if (contacts != null && contacts.size() > 0) {
				for (int i = 0; i < getCount(); i++) {
					String pinYin = contacts.get(i).getPinyin();
					if (pinYin.charAt(0) == section) {
						return i;
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Returns the raw first pinyin character, or "" when pinyin is empty.
	 */
	public String getSectionName(int position) {
		ContactInfo contact = (ContactInfo) getItem(position);
		return (contact != null && !TextUtils.isEmpty(contact.getPinyin())) ? contact.getPinyin().substring(0, 1) : "";
	}

	@Override
	public int getCount() {
		return contacts.size();
	}

	@Override
	public Object getItem(int position) {
		return contacts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactInfo contact = contacts.get(position);

		ContactViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_local_address, null);

			holder = new ContactViewHolder();
			holder.letterView = (TextView) convertView.findViewById(R.id.tv_letter);
			holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
			holder.phoneView = (TextView) convertView.findViewById(R.id.tv_phoneNum);
			holder.inviteView = (TextView) convertView.findViewById(R.id.tv_invite);
			holder.hasInviteView = (TextView) convertView.findViewById(R.id.tv_hasInvite);
			holder.divider1 = convertView.findViewById(R.id.divide1);
			holder.divider2 = convertView.findViewById(R.id.divide2);
			convertView.setTag(holder);
		} else {
			holder = (ContactViewHolder) convertView.getTag();
		}

		// Any non-zero ismember counts as a member.
		if (contact.getIsmember() != 0) {// 已经是会员
			holder.hasInviteView.setVisibility(View.VISIBLE);
			holder.inviteView.setVisibility(View.INVISIBLE);
		} else {
			holder.hasInviteView.setVisibility(View.INVISIBLE);
			holder.inviteView.setVisibility(View.VISIBLE);
		}

		holder.nameView.setText(contact.getName());
		holder.phoneView.setText(contact.getMobile());
		holder.letterView.setText(contact.getPinyin().toUpperCase().substring(0, 1));

		// With sections, a row continuing the previous letter shows divider1 in place of the
		// letter, and a row starting a new letter shows the letter without it; e.g. pinyin an, ao,
		// bo give A, divider, B. Without sections only divider2 separates rows.
		if (!hideSections) {
			if (position > 0) {
				String currentSection = getSectionName(position);
				String previousSection = getSectionName(position - 1);
				if (previousSection.equals(currentSection)) {
					holder.letterView.setVisibility(View.GONE);
					holder.divider1.setVisibility(View.VISIBLE);
				} else {
					holder.letterView.setVisibility(View.VISIBLE);
					holder.divider1.setVisibility(View.GONE);
				}
			} else {
				holder.letterView.setVisibility(View.VISIBLE);
				holder.divider1.setVisibility(View.GONE);
			}

			holder.divider2.setVisibility(View.GONE);
		} else {
			holder.letterView.setVisibility(View.GONE);
			holder.divider1.setVisibility(View.GONE);
			holder.divider2.setVisibility(View.VISIBLE);
		}

		// Only the invite label is clickable; rebuilding the listener per bind keeps recycled rows
		// on their current position.
		holder.inviteView.setOnClickListener(new ContactClickListener(this, position, contact));

		return convertView;
	}

	class ContactViewHolder {
		TextView letterView;
		TextView nameView;
		TextView phoneView;
		TextView inviteView;
		TextView hasInviteView;
		View divider1;
		View divider2;
	}

	public interface OnContactClickListener{
		void onContactClick(View v, int position, ContactInfo contact);
	}
	public void setOnContactClickListener(OnContactClickListener l){
		this.listener = l;
	}
}
