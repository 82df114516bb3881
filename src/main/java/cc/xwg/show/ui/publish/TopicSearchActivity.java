/*
 * Lets the user pick or type a topic and returns it to the caller under the "data" extra with
 * RESULT_OK. With an empty query it shows hot topics, fetched from the server and then cached in
 * hotTopics; a typed query goes to the same endpoint, and showSearchResult lists the matches and,
 * when the exact text isn't among them, offers the text as a new topic through the tvTopic hint.
 */
package cc.xwg.show.ui.publish;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.TopicSearchListBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.HttpRequestManager;
import cc.xwg.show.ui.BaseActivity;

import com.loopj.android.http.RequestParams;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 
 * 选择话题 的页面
 * 
 */
public class TopicSearchActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private ListView topicList;
	private TextView topicHint;
	private EditText searchInput;
	private View backButton;
	private View cancelButton;
	private List<String> hotTopics;
	UserInfo userInfo;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_topic;
	}

	@Override
	protected void initData() {
		topicList = (ListView) findViewById(R.id.lvTopicList);
		hideTitleLayout();
		topicHint = (TextView) findViewById(R.id.tvTopic);
		topicHint.setOnClickListener(this);
		searchInput = (EditText) findViewById(R.id.etInput);
		backButton = findViewById(R.id.ibBack);
		backButton.setOnClickListener(this);
		cancelButton = findViewById(R.id.btCancel);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void bindData() {
		topicList.setOnItemClickListener(this);
		searchInput.addTextChangedListener(new TopicSearchTextWatcher(this));
	}

	@Override
	protected void initOther() {
		// Searching needs the stored user's uuid, so with no user nothing is loaded; the first
		// call has hotTopics still null and so goes to the server.
		userInfo = DataSupport.findFirst(UserInfo.class);
		if (userInfo != null) {
			searchTopics(userInfo.getUuid(), "", true);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		String topic = (String) parent.getItemAtPosition(position);
		returnTopic(topic);
	}

	/**
	 * 根据输入内容 搜索话题
	 * 
	 * @param topic
	 *            话题
	 */
	void searchTopics(String uuid, String topic, boolean refresh) {
		// The cached hot list is reused only for an empty query; any other query asks for up to 30
		// results starting at 0.
		if ("".equals(topic) && hotTopics != null) {
			topicHint.setVisibility(View.VISIBLE);
			topicHint.setText("热门话题");
			topicList.setVisibility(View.VISIBLE);
			topicList.setAdapter(new ArrayAdapter<String>(this,
					R.layout.item_priva_list, R.id.tvTopicName, hotTopics));
		} else {
			RequestParams params = new RequestParams();
			params.put("uuid", uuid);
			params.put("topic", topic);
			params.put("start", 0);
			params.put("num", 30);
			HttpRequestManager.getInstance().post(this, System.getProperty("show.backend", "https://api.showapp.example") + "/Media/get_topic_hotkeywords",
					params,
					new TopicSearchResultHandler(this, this, refresh, topic));
		}
	}

	void showSearchResult(String topic, TopicSearchListBean listBean) {
		if ("".equals(topic)) {
			topicHint.setVisibility(View.VISIBLE);
			topicHint.setText("热门话题");
			// Making the hint unclickable stops a tap on the hot topics label from returning
			// whatever is in the search box.
			topicHint.setClickable(false);
			hotTopics = listBean.content;
			topicList.setVisibility(View.VISIBLE);
			topicList.setAdapter(new ArrayAdapter<String>(this,
					R.layout.item_priva_list, R.id.tvTopicName, listBean.content));
		} else {
			// Status -1 hides the list and leaves only the clickable new-topic hint; a status
			// other than -1 or 1 changes nothing.
			if ("-1".equals(listBean.status)) { // 新话题

				topicHint.setVisibility(View.VISIBLE);
				topicHint.setText("新增：" + topic);
				topicList.setVisibility(View.GONE);
				topicHint.setClickable(true);
			} else if ("1".equals(listBean.status)) { // 搜索有结果

				// When containSearchKey reports the query among the results the hint is hidden;
				// otherwise the typed text is offered as a new topic above the list.
				if (listBean.containSearchKey(topic)){
					topicHint.setVisibility(View.GONE);
				}else {
					topicHint.setVisibility(View.VISIBLE);
					topicHint.setText("新增：" + topic);
					topicHint.setClickable(true);
				}
				topicList.setVisibility(View.VISIBLE);
				topicList.setAdapter(new ArrayAdapter<String>(this,
						R.layout.item_priva_list, R.id.tvTopicName, listBean.content));
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.btCancel:
			searchInput.setText("");
			break;
		case R.id.tvTopic:
			returnTypedTopic();
			break;
		default:
			break;
		}
	}

	private void returnTypedTopic() {
		// Surrounding spaces are trimmed, so "  cats " returns "cats" and a blank box returns
		// nothing.
		String topic = searchInput.getText().toString().trim();
		if (topic.length() != 0) {
			returnTopic(topic);
		}
	}

	private void returnTopic(String topic) {
		Intent data = new Intent();
		data.putExtra("data", topic);
		setResult(RESULT_OK, data);
		finish();
	}

}
