/*
 * Keeps the inflater, the container, the saved state and the view returned by createContentView.
 * Once the host activity is created, it runs initViews, initListeners and initData in that order.
 * hostActivity holds the attached activity only between onAttach and onDetach and is null at all
 * other times.
 */
package cc.xwg.show.ui;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * fragment 的基类
 *
 */
public abstract class BaseFragment extends Fragment {
	
	protected Activity hostActivity = null;
	protected LayoutInflater layoutInflater;
	protected View rootView;
	protected ViewGroup container;
	protected Bundle savedState;

	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		layoutInflater = inflater;
		this.container = container;
		this.savedState = savedInstanceState;

		// create user's content view
		rootView = createContentView(inflater);
		// rootView is whatever createContentView returns; initViews later finds its views inside
		// it.
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// This runs after onCreateView, so rootView is already set, and listeners are bound before
		// initData loads data.
		initViews();
		initListeners();
		initData(savedInstanceState);
	}

	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	
	@Override
	public void onDetach() {
		super.onDetach();
		hostActivity = null;
	}
	
	
	public abstract View createContentView(LayoutInflater inflater);
	

	/**
	 * 布局调用
	 */
	public abstract void initViews() ;
	
	/**
	 * 初始化数据
	 */
	public abstract void initData(Bundle bundle);
	
	/**
	 * 初始化监听器
	 */
	public abstract void initListeners();
	
}
