/*
 * Singleton movement method that turns a quick tap on a TopicClickableSpan inside a TextView into
 * a click. Down and up events are mapped to a character offset, and a down on a span records
 * pressTime. An up on a span within 200 ms of that down calls onClick on the first span found.
 * Every down and up is consumed here, while other actions go to ArrowKeyMovementMethod.
 */
package cc.xwg.show.util;

import android.text.Layout;
import android.text.Spannable;
import android.text.method.ArrowKeyMovementMethod;
import android.text.method.MovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

public class ClickableMovementMethod extends ArrowKeyMovementMethod {

  private static final long CLICK_TIMEOUT_MS = 200L;

public static MovementMethod getMovementMethod() {
    return getInstance();
  }

  /**
   * Time of the last down on a span; 0 after an up, so an up with no matching down measures
   * against 0 and never clicks.
   */
  private long pressTime;

  /**
   * The instance is created on the first call and reused afterwards, so pressTime is shared by
   * every TextView using it.
   */
  public static ClickableMovementMethod getInstance() {
    if (instance == null)
      instance = new ClickableMovementMethod();
    return instance;
  }

  private static ClickableMovementMethod instance;

@Override
  public boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
    boolean val = false;
    int action = event.getAction();

    if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
        int x = (int) event.getX();
        int y = (int) event.getY();

        // Touch coordinates are relative to the view, so the padding is removed and the scroll
        // offset added to get layout coordinates before finding the line and offset.
        x -= widget.getTotalPaddingLeft();
        y -= widget.getTotalPaddingTop();

        x += widget.getScrollX();
        y += widget.getScrollY();

        Layout layout = widget.getLayout();
        int line = layout.getLineForVertical(y);
        int off = layout.getOffsetForHorizontal(line, x);

      // The span lookup uses a zero-length range at the touched offset, so only spans covering
      // that character are found.
      TopicClickableSpan[] link = buffer.getSpans(off, off, TopicClickableSpan.class);

        if (link.length != 0) {
            if (action == MotionEvent.ACTION_UP) {
                // Example: a down at t and an up at t+150 ms fire the click, while an up at t+250
                // ms does not; pressTime is reset either way.
                if (System.currentTimeMillis() - pressTime < CLICK_TIMEOUT_MS) {
                    link[0].onClick(widget);
                }
                pressTime = 0;
            } else if (action == MotionEvent.ACTION_DOWN) {
                pressTime = System.currentTimeMillis();
            }
        }
        // 按下和抬起事件始终在此消费
        val = true;
    } else {
        // Moves and cancels are left to ArrowKeyMovementMethod so scrolling and selection keep
        // working.
        val = super.onTouchEvent(widget, buffer, event);
    }

    return val;
}
}
