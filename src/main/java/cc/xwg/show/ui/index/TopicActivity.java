/*
 * Shows the posts for one topic: the "topic" extra becomes the title, wrapped in # marks, and the
 * argument of the TopicFragment that fills topic_container.
 */
package cc.xwg.show.ui.index;

import android.os.Bundle;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.ui.fragment.TopicFragment;

/**
 * 话题：标题 "#topic#"，内容为 TopicFragment（参数 "topic" 取自 intent 的 "topic"）。
 */
public class TopicActivity extends BaseActivity {

    @Override
    protected int getLayoutId() {
        return R.layout.activity_topic_posts;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void bindData() {
    }

    @Override
    protected void initOther() {
        String topic = getIntent().getStringExtra("topic");
        // For example, the topic "summer" gives the title "#summer#".
        setCenterTitle("#" + topic + "#");
        TopicFragment fragment = new TopicFragment();
        Bundle args = new Bundle();
        args.putString("topic", topic);
        fragment.setArguments(args);
        getSupportFragmentManager().beginTransaction().add(R.id.topic_container, fragment).commit();
    }
}
