/*
 * Undoes the last segment in two taps, using the parity of pressCount shared with the touch
 * listener. An odd count only darkens the last blue marker and sets lastSegmentMarked. An even
 * count removes that segment's divider and marker, its file, its duration and its list entry. When
 * no segment is left, it also restores the start buttons.
 */
package cc.xwg.show.ui.publish.video;

import android.view.View;
import android.widget.ImageView;

import cc.xwg.show.R;

import java.io.File;

class UndoClickListener implements View.OnClickListener {
	final VideoRecoderActivity activity;
	UndoClickListener(VideoRecoderActivity activity){
		this.activity = activity;
	}
	@Override
	public void onClick(View v) {
		activity.lastSegmentMarked = false;
		// For example, after a press sets the count to 1, the first tap highlights (1 becomes 2)
		// and the second tap deletes (2 becomes 3).
		if (activity.pressCount % 2 == 0) { //当前一半时去掉一整段
			//remove progress share shot
			if (activity.progressBar.getChildCount() > 1) {
				// The last child is the black divider added on release, and the one before it is
				// that segment's blue marker.
				activity.progressBar.removeViewAt(activity.progressBar.getChildCount() - 1); //only 去掉黑色分割线
				activity.progressBar.removeViewAt(activity.progressBar.getChildCount() - 1); //last one 去掉蓝色进度
			}
			if (activity.segments.size() > 0) {
				for (int i = 0; i < activity.segments.size(); i++) { //删除最后一段录制的视频文件
					File fileRemoved =
							new File(activity.segments.get(activity.segments.size() - 1).getPath());
					if (fileRemoved.exists()) { //if cur file exits, remove it
						fileRemoved.delete();
					}
				}
				activity.totalDuration -= activity.segments.get(activity.segments.size() - 1).getDuration();//总时间减去当前被删除视频的时间
				activity.segments.remove(activity.segments.size() - 1);//移除该元素
				if (activity.totalDuration < 5000) {
					activity.canFinish = false;
				}
				//没有录制片段时恢复按钮状态
				if (activity.segments.size() <= 0) {
					//show/hide the buttons
					activity.deleteButton.setVisibility(View.GONE);
					activity.nextText.setVisibility(View.GONE);
					activity.switchCameraButton.setVisibility(View.VISIBLE);
				}
			}
		} else {//当前一半开关
			//半段 ：在已有的多段里面   对应的后部分
			if (activity.progressBar.getChildCount() > 1) {
				activity.lastSegmentMarked = true;
				ImageView lastFamiliar =
						(ImageView) activity.progressBar.getChildAt(activity.progressBar.getChildCount() - 2);
				//更改颜色
				lastFamiliar.setBackgroundColor(activity.getResources().getColor(R.color.color_135689));
			}
		}
		activity.pressCount++;
	}
}
