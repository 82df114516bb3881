/*
 * The tapped child is written to the adapter highlight, ChildRepository and ChildCache before the
 * list is hidden; a null item skips all three updates but still hides the list.
 */
package cc.xwg.show.ui.fragment;

import android.view.View;
import android.widget.AdapterView;

import cc.xwg.show.bean.Child;
import cc.xwg.show.ui.MainActivity;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.util.ChildRepository;

/**
 * Selecting a child in the list makes it the current child and then closes the main activity's
 * child list.
 */
class KidsListItemClickListener
    implements AdapterView.OnItemClickListener
{
    final KidsListFragment fragment;

    KidsListItemClickListener(KidsListFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        Child child = (Child)parent.getAdapter().getItem(position);
        if (child != null)
        {
            if (fragment.adapter != null)
            {
                // Setting the selected ktid and then notifying the adapter redraws the highlighted
                // row at once.
                fragment.adapter.setSelectedKtid(child.getKtid());
                fragment.adapter.notifyDataSetChanged();
            }
            // ChildRepository and ChildCache both receive the same Child object, so they hold the
            // same current child.
            ChildRepository.setCurrentChild(child);
            ChildCache.getInstance().updateChild(child);
        }
        ((MainActivity)fragment.getActivity()).hideKidsList();
    }
}
