/*
 * Lists the user's own children with an add-child footer, marks the current child, and sizes the
 * list to fit two or three rows. loadKids reads the children and the current child from
 * ChildRepository. It runs from initData, onResume, refresh, and each ChildCache change or removal
 * notice. When no children are stored, it asks the host BaseActivity to fetch the child list.
 */
package cc.xwg.show.ui.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.BaseFragment;
import cc.xwg.show.ui.adapter.KidsListAdapter;
import cc.xwg.show.ui.selection.ChildCache;
import cc.xwg.show.ui.selection.ChildChangeListener;
import cc.xwg.show.util.ChildRepository;

import java.util.List;

public class KidsListFragment extends BaseFragment implements
		ChildChangeListener {
	ListView listView;
	View footerView;
	KidsListAdapter adapter;
	List<Child> children;

	@Override
	@SuppressLint("InflateParams")
	public void initViews() {
		listView = (ListView) rootView.findViewById(R.id.listview_kids);
		footerView = LayoutInflater.from(getActivity()).inflate(
				R.layout.fragment_kids_add_footer, null);
		// The footer must be added before setAdapter so that it shows below the rows.
		listView.addFooterView(footerView);
		adapter = new KidsListAdapter(getActivity());
		listView.setAdapter(adapter);
	}

	@Override
	public void initListeners() {
		ChildCache.getInstance().register(this);
		footerView.setOnClickListener(new KidsListAddChildClickListener(this));
		listView.setOnItemClickListener(new KidsListItemClickListener(this));
	}

	@Override
	public void initData(Bundle savedInstanceState) {
		loadKids();
	}

	@Override
	public View createContentView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.fragment_kids_list, container, false);
	}

	private void loadKids() {
		children = ChildRepository.findOwnChildren();
		Child currentChild = ChildRepository.findCurrentChild();
		if (children != null && children.size() > 0) {
			// currentChild is dereferenced unguarded, so a non-empty child list needs a current child to
			// be set.
			adapter.setChildren(children, currentChild.getKtid());
			adapter.notifyDataSetChanged();
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			// Two or more children get room for three rows, otherwise two, each row being
			// kids_list_height plus 10. For example, a 60-pixel dimension gives 210 for two
			// children and 140 for one.
			if (children.size() >= 2) {
				params.height = ((int) getActivity().getResources()
						.getDimension(R.dimen.kids_list_height) + 10) * 3;
			} else {
				params.height = ((int) getActivity().getResources()
						.getDimension(R.dimen.kids_list_height) + 10) * 2;
			}
			listView.setLayoutParams(params);
		} else {
			// The cast requires the host activity to be a BaseActivity; the null check skips the
			// fetch when the fragment is detached.
			if (getActivity() != null)
				((BaseActivity) getActivity()).fetchChildList();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reloads on every resume so changes made in other screens show up.
		loadKids();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ChildCache.getInstance().unregister(this);
	}

	@Override
	public void onChildChanged(Child child) {
		loadKids();
	}

	@Override
	public void onChildRemoved(Child child) {
		loadKids();
	}

	@Override
	public void onRefresh() {
		loadKids();
	}
}
