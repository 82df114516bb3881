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

    KidsListItemClickListener(KidsListFragment paramKidsListFragment)
    {
        fragment = paramKidsListFragment;
    }

    @Override
    public void onItemClick(AdapterView<?> paramAdapterView, View paramView, int paramInt, long paramLong)
    {
        // The row is read from the adapter by position, so header or footer offsets must match the
        // adapter.
        Child localChild = (Child)paramAdapterView.getAdapter().getItem(paramInt);
        if (localChild != null)
        {
            if (fragment.adapter != null)
            {
                fragment.adapter.setSelectedKtid(localChild.getKtid());
                fragment.adapter.notifyDataSetChanged();
            }
            // Saved both as the current child and in the child cache.
            ChildRepository.setCurrentChild(localChild);
            ChildCache.getInstance().updateChild(localChild);
        }
        ((MainActivity)fragment.getActivity()).hideKidsList();
    }
}
