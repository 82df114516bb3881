/*
 * Holds one recorded clip's file path, its duration in milliseconds and the camera facing value it
 * was recorded with.
 */
package cc.xwg.show.ui.publish.video;

public class RecordSegment {
	private String path;
	private int durationMs;
	private int facing;
	
	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getDuration() {
		return durationMs;
	}

	public void setDuration(int duration) {
		this.durationMs = duration;
	}

	public int getFacing() {
		return facing;
	}

	public void setFacing(int facing) {
		this.facing = facing;
	}
}
