/*
 * Wraps the list of recorded segments in a Serializable holder, so the activity can put it into
 * its saved-state Bundle.
 */
package cc.xwg.show.ui.publish.video;

import java.io.Serializable;
import java.util.ArrayList;

public class SegmentList implements Serializable {
	private static final long serialVersionUID = 1968920508245094987L;
	private ArrayList<RecordSegment> segments;

	public ArrayList<RecordSegment> getSegments() {
		return segments;
	}

	public void setSegments(ArrayList<RecordSegment> segments) {
		this.segments = segments;
	}
}
