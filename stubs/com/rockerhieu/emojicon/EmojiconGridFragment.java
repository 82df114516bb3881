// Stand-in for the emojicon library's com.rockerhieu.emojicon.EmojiconGridFragment (not served); written from the app's callers.
package com.rockerhieu.emojicon;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.rockerhieu.emojicon.emoji.Emojicon;

/** A grid of emoji; a click goes to the host activity if it is an OnEmojiconClickedListener. */
public class EmojiconGridFragment extends Fragment {

    public interface OnEmojiconClickedListener {
        void onEmojiconClicked(Emojicon emojicon);
    }

    /** The emoji offered: the 48 faces from U+1F600. */
    static final Emojicon[] EMOJICONS = new Emojicon[48];

    static {
        // This stub offers only 48 consecutive code points, U+1F600 through U+1F62F, in one fixed
        // grid, while the emojicon library's picker spreads many more emoji over several category
        // pages.
        for (int i = 0; i < EMOJICONS.length; i++) {
            EMOJICONS[i] = Emojicon.fromCodePoint(0x1F600 + i);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return newGrid(this);
    }

    static GridView newGrid(final Fragment fragment) {
        final Context context = fragment.getActivity();
        GridView grid = new GridView(context);
        grid.setNumColumns(7);
        grid.setGravity(Gravity.CENTER);
        grid.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return EMOJICONS.length;
            }

            @Override
            public Emojicon getItem(int position) {
                return EMOJICONS[position];
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
                view.setGravity(Gravity.CENTER);
                view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
                view.setText(EMOJICONS[position].getEmoji());
                return view;
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (fragment.getActivity() instanceof OnEmojiconClickedListener) {
                    ((OnEmojiconClickedListener) fragment.getActivity()).onEmojiconClicked(EMOJICONS[position]);
                }
            }
        });
        return grid;
    }
}
