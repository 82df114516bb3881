/*
 * Shows contacts as rows with a circular avatar, a name and an action view, and hides the divider
 * under the last row. Avatars load through the shared ImageLoader, using options built once in the
 * constructor. Each bind attaches a FocusClickListener, which reports the row's position and
 * contact to whatever OnContactActionListener is set when the click happens. setContacts replaces
 * the list and refreshes the view; a null list gives no rows.
 */
package cc.xwg.show.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.ContactInfo;
import cc.xwg.show.ui.widget.CircleImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;

public class ContactFocusAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private ArrayList<ContactInfo> contacts;
    private ImageLoader imageLoader;
    private DisplayImageOptions displayOptions;

    public ContactFocusAdapter(Context context, ArrayList<ContactInfo> contacts) {
        super();
        initImageLoader(context);
        inflater = LayoutInflater.from(context);
        this.contacts = contacts;
    }

    private void initImageLoader(Context context) {
        // Display options for the contact avatars
        imageLoader = ImageLoader.getInstance();
        // The default avatar covers an empty URL, the load itself and a failure.
        // resetViewBeforeLoading clears a recycled row's old picture, RGB_565 stores 2 bytes per
        // pixel, and the bitmap fades in over 300 ms.
        displayOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.loging_avatar_default)
                .showImageOnLoading(R.drawable.loging_avatar_default)
                .showImageOnFail(R.drawable.loging_avatar_default).cacheInMemory(true)
                .cacheOnDisk(true).considerExifParams(true).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).resetViewBeforeLoading(true)
                .displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
                .build();
    }

    public void setContacts(ArrayList<ContactInfo> contacts) {
        this.contacts = contacts;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public Object getItem(int position) {
        return getContact(position);
    }

    public ContactInfo getContact(int position) {
        // Returns null for a null or empty list; other out-of-range positions throw from
        // ArrayList.get.
        return contacts != null && contacts.size() > 0 ? contacts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The list is read without a check: getCount returns 0 for a null list, so no row is
        // requested then.
        ContactInfo contactInfo = contacts.get(position);

        FocusViewHolder holder = null;
        if (convertView == null) {
            holder = new FocusViewHolder();
            convertView = inflater.inflate(R.layout.item_focus_me, null);
            holder.avatarView = (CircleImageView) convertView.findViewById(R.id.riv_Icon);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.releaseView = (TextView) convertView.findViewById(R.id.tv_release);
            holder.dividerView = convertView.findViewById(R.id.divideline);
            convertView.setTag(holder);
        } else {
            holder = (FocusViewHolder) convertView.getTag();
        }

        // With 3 contacts, position 2 hides the divider and positions 0 and 1 show it; the else
        // branch restores the divider on a recycled former last row.
        if (position == contacts.size() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        holder.nameView.setText(contactInfo.getName());
        String face = contactInfo.getFaceimg();
        imageLoader.displayImage(face, holder.avatarView, this.displayOptions);
        // A new listener is made on every bind and captures the current position and contact, so a
        // recycled row never reports the contact it showed before.
        holder.releaseView.setOnClickListener(new FocusClickListener(this, position, contactInfo));
        return convertView;
    }

    class FocusViewHolder {
        CircleImageView avatarView;
        TextView nameView;
        TextView releaseView;
        View dividerView;
    }

    OnContactActionListener listener = null;

    public interface OnContactActionListener {
        void onAction(View view, int position, ContactInfo contact);
    }

    /**
     * The listener can be set after rows are bound, because FocusClickListener reads this field at
     * click time.
     */
    public void setListener(OnContactActionListener listener) {
        this.listener = listener;
    }
}
