/*
 * Provides a feedback screen built on the Umeng feedback SDK. initOther creates the agent and
 * opens the default Conversation, and the send button is bound to a listener object holding this
 * activity. syncConversation syncs that conversation, and FeedbackReplyListener receives the
 * outcome. ReplyAdapter renders the conversation's reply list, reading it fresh on every call,
 * with one layout for developer replies and another for user replies.
 */
package cc.xwg.show.ui.mine;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;

import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.Reply;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FeedbackActivity extends BaseActivity {
	/**
	 * ListView needs the type count to exceed every value getItemViewType returns, and here those
	 * values are 0 and 1.
	 */
	private final int VIEW_TYPE_COUNT = 2;
	private final int VIEW_TYPE_USER = 0;
	private final int VIEW_TYPE_DEV = 1;
	private Context context;
	private ListView replyListView;
	private FeedbackAgent feedbackAgent;
	Conversation conversation;
	EditText contentEdit;
	private final String tag = FeedbackActivity.class.getName();

	@Override
	protected int getLayoutId() {
		return R.layout.activity_feedback;
	}

	@Override
	protected void initData() {

	}

	@Override
	protected void bindData() {

	}

	@Override
	protected void initOther() {
		context = this;
		showRightMarkText("发送");
		setLeftText("报告问题");

		initViews();
		feedbackAgent = new FeedbackAgent(this);
		// conversation must be set before ReplyAdapter or syncConversation is used, because both
		// read it directly.
		conversation = new FeedbackAgent(this).getDefaultConversation();
	}

	/**
	 * 初始化基本界面
	 */
	private void initViews() {
		contentEdit = (EditText) findViewById(R.id.fb_send_content);
		rightMarkButton.setOnClickListener(new FeedbackSubmitClickListener(this));
	}

	final void syncConversation() {

		conversation.sync(new FeedbackReplyListener(this));
	}

	class ReplyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// The adapter keeps no copy of the replies, so counts and items always come straight
			// from conversation.
			return conversation.getReplyList().size();
		}

		@Override
		public Object getItem(int position) {
			return conversation.getReplyList().get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return VIEW_TYPE_COUNT;
		}

		@Override
		public int getItemViewType(int position) {
			// Items whose type field is "dev_reply" use the developer layout; everything else uses
			// the user layout.
			return "dev_reply"
					.equals(conversation.getReplyList().get(position).type) ? VIEW_TYPE_DEV
					: VIEW_TYPE_USER;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Reply reply = conversation.getReplyList()
					.get(position);

			View view = null;
			ReplyViewHolder holder;
			// A recycled view keeps the layout it was first inflated with. getItemViewType makes
			// sure it is reused only for a reply of the same type.
			if (convertView == null) {
				// inflate layout
				if ("dev_reply".equals(reply.type)) {
					view = LayoutInflater.from(context).inflate(
							R.layout.custom_fb_dev_reply, null);
				} else {
					view = LayoutInflater.from(context).inflate(
							R.layout.custom_fb_user_reply, null);
				}
				// create holder object，相当于把View中的每个元素的引用current到变量中
				holder = new ReplyViewHolder();
				holder.contentView = (TextView) view
						.findViewById(R.id.fb_reply_content);
				holder.progressBar = (ProgressBar) view
						.findViewById(R.id.fb_reply_progressBar);
				holder.failedIcon = (ImageView) view
						.findViewById(R.id.fb_reply_state_failed);
				holder.dateView = (TextView) view
						.findViewById(R.id.fb_reply_date);
				view.setTag(holder);// 保存这个view对象中的按扭和图片等元素的内存地址
			} else {
				view = convertView;
				holder = (ReplyViewHolder) view.getTag();
			}

			holder.contentView.setText(reply.content);

			// Only user replies show send state: a failed icon for "not_sent" and a progress bar
			// for "sending".
			if (!"dev_reply".equals(reply.type)) {
				if ("not_sent".equals(reply.status)) {
					holder.failedIcon.setVisibility(View.VISIBLE);
				} else {
					holder.failedIcon.setVisibility(View.GONE);
				}

				if ("sending".equals(reply.status)) {
					holder.progressBar.setVisibility(View.VISIBLE);
				} else {
					holder.progressBar.setVisibility(View.GONE);
				}
			}

			// The date is shown only when the next reply was created more than 100000 ms (100 s)
			// later. For example, replies at 0 and 150000 show it on the first. The last reply has
			// no next one, so it never gets a date here.
			if ((position + 1) < conversation.getReplyList().size()
					&& ((conversation.getReplyList()
							.get(position + 1)).created_at - reply.created_at > 100000L)) {
				Date date = new Date(reply.created_at);
				// created_at is treated as epoch milliseconds and formatted to the second.
				SimpleDateFormat sdf = new SimpleDateFormat(
						"yyyy-MM-dd HH:mm:ss");
				holder.dateView.setText(sdf.format(date));
				holder.dateView.setVisibility(View.VISIBLE);
			}
			return view;
		}

		class ReplyViewHolder {
			TextView contentView;
			ProgressBar progressBar;
			ImageView failedIcon;
			TextView dateView;
		}
	}

}
