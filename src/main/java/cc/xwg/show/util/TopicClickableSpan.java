/*
 * Makes a topic in text clickable, opening TopicActivity with the topic as the "topic" extra. Taps
 * are counted and judged after a delay, so a quick double tap opens nothing.
 */
package cc.xwg.show.util;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;

import cc.xwg.show.ui.index.TopicActivity;

public class TopicClickableSpan extends ClickableSpan {

	String topic;
	Context context;
	int clickCount = 0;
	
	public TopicClickableSpan(String topic, Context context) {
		this.topic =  topic;
		this.context = context;
	}
	
	@Override
	public void onClick(View widget) {
		clickCount ++;
		// Each tap posts its own check. For example, two taps 100 ms apart raise the count to 2,
		// so the first check skips opening and resets the count, and the second check then finds
		// 0.
		widget.postDelayed(new TopicClickRunnable(this), 300);
	}
		
	final void openTopic(String topic) {
		// FLAG_ACTIVITY_NEW_TASK lets a context that is not an Activity start the screen.
		context.startActivity(new Intent(context, TopicActivity.class)
				.putExtra("topic", topic)
				.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
	}

}
