/*
 * Lets the user pick one relationship name from a fixed list and returns it to the caller. The
 * caller's current value arrives in the key_relationship extra and is marked by
 * RelationshipAdapter, while taps go to RelationshipItemClickListener. Leaving through the title
 * close action or the back key finishes with RESULT_OK and selectedRelationship under the same
 * key.
 */
package cc.xwg.show.ui.friend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;

import java.util.ArrayList;

public class RelationshipList extends BaseActivity {

    public static final int RELATIONSHIP_TYPE_1 = 1;
    public static final int RELATIONSHIP_TYPE_2 = 2;
    public static final int RELATIONSHIP_TYPE_3 = 3;
    public static final int RELATIONSHIP_TYPE_4 = 4;
    public static final int RELATIONSHIP_TYPE_5 = 5;
    public static final int RELATIONSHIP_TYPE_6 = 6;
    public static final int RELATIONSHIP_TYPE_OTHER = 99;

    private ListView listView;

    ArrayList<String> relationships;

    RelationshipAdapter adapter;

    /**
     * Starts empty, and initOther replaces it only with a non-empty key_relationship extra;
     * whatever it holds when the screen closes is sent back.
     */
    String selectedRelationship = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_relationshiplist;
    }

    @Override
    protected void initData() {
        listView = (ListView) findViewById(R.id.lv_relationshiplist);
    }

    @Override
    protected void bindData() {
        listView.setOnItemClickListener(new RelationshipItemClickListener(this));
    }

    @Override
    protected void initOther() {
        setCenterTitle(getResources().getString(R.string.str_choose_relationship));

        String relationship = getIntent().getStringExtra("key_relationship");
        if (!TextUtils.isEmpty(relationship)) {
            selectedRelationship = relationship;
        }

        // Six fixed entries in display order; the adapter keeps a reference to this same list.
        relationships = new ArrayList<String>();
        relationships.add("爸爸");
        relationships.add("妈妈");
        relationships.add("爷爷");
        relationships.add("奶奶");
        relationships.add("");
        relationships.add("");

        // The adapter receives the selection only once here; later changes reach the rows only
        // through setSelected.
        adapter = new RelationshipAdapter(this, relationships, selectedRelationship);
        listView.setAdapter(adapter);

    }

    @Override
    protected void closeActivity() {
        finishWithSelection();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back-key event is handled here; repeat events from a held key fall
        // through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finishWithSelection();
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void finishWithSelection() {
        Intent intent = new Intent();
        // RESULT_OK is set on every exit, so the caller always gets key_relationship back, even
        // when the value is unchanged.
        intent.putExtra("key_relationship", selectedRelationship);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Shows one text row per relationship and makes the check icon visible on each row whose text
     * equals selected; a null selected marks no row.
     */
    class RelationshipAdapter extends BaseAdapter {

        private LayoutInflater inflater;

        private ArrayList<String> items;

        private String selected;

        public RelationshipAdapter(Context context, ArrayList<String> items, String select) {
            inflater = LayoutInflater.from(context);
            this.items = items;
            this.selected = select;
        }

        public void setSelected(String name) {
            // notifyDataSetChanged makes the list rebind its visible rows so the icon moves to the
            // new match.
            this.selected = name;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        public String getItemAt(int position) {
            // Unlike getCount, this assumes items is non-null, and an out-of-range position throws
            // IndexOutOfBoundsException.
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids cannot tell rows apart; positions must be used
            // instead.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            final String relation = items.get(position);
            ViewHolder holder = null;
            // Recycled rows reuse the ViewHolder stored in their tag, which avoids a new inflate
            // and new findViewById calls on each bind.
            if (convertView == null) {
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_relationship_list, null);
                holder.relationText = (TextView) convertView.findViewById(R.id.tv_relation);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_choose);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // bind data
            holder.relationText.setText(relation);
            // INVISIBLE rather than GONE keeps the icon's space, so the row text lines up whether
            // or not the row is selected.
            if (relation.equals(selected)) {
                holder.chooseIcon.setVisibility(View.VISIBLE);
            } else {
                holder.chooseIcon.setVisibility(View.INVISIBLE);
            }

            return convertView;
        }

        class ViewHolder {
            TextView relationText;
            ImageView chooseIcon;
        }
    }

}
