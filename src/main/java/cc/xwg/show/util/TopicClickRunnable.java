/*
 * Runs 300 ms after a topic tap. It opens the topic only if exactly one tap was counted, and then
 * resets the count to 0.
 */
package cc.xwg.show.util;

class TopicClickRunnable implements Runnable {
	final TopicClickableSpan span;

	TopicClickRunnable(TopicClickableSpan span) {
		this.span = span;
	}

	@Override
	public void run() {
		if (span.clickCount == 1) {
			span.openTopic(span.topic);
		}
		span.clickCount = 0;
	}
}
