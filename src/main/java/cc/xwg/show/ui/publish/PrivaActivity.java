/*
 * Lists the entries of AppConstants.VISIBILITY_OPTIONS and returns the tapped one to its caller.
 * Each row shows the option's toString, which is its name, and a tap finishes the screen with
 * RESULT_OK and the PrivacyOption under the "data" extra, which PublishActivity reads for
 * REQUEST_PRIVACY.
 */
package cc.xwg.show.ui.publish;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import cc.xwg.show.R;
import cc.xwg.show.config.AppConstants;
import cc.xwg.show.ui.BaseActivity;

/**
 * 
 * 选择隐私权限 设置动态可视范围
 * 
 */
public class PrivaActivity extends BaseActivity implements
		AdapterView.OnItemClickListener {

	private ListView listView;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_priva;
	}

	@Override
	protected void initData() {
		listView = (ListView) findViewById(R.id.lvPrivaList);
		listView.setFooterDividersEnabled(true);
		leftText.setText("发布对象");
	}

	@Override
	protected void bindData() {
		listView.setOnItemClickListener(this);
	}

	@Override
	protected void initOther() {
		listView.setAdapter(new ArrayAdapter<PrivacyOption>(this,
				R.layout.item_priva_list, R.id.tvTopicName,
				AppConstants.VISIBILITY_OPTIONS));
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The adapter holds PrivacyOption items, so the cast matches what getItemAtPosition
		// returns.
		PrivacyOption option = (PrivacyOption) parent
				.getItemAtPosition(position);
		Intent data = new Intent();
		data.putExtra("data", option);
		setResult(RESULT_OK, data);
		finish();
	}

}
