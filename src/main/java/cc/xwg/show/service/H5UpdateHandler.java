/*
 * Runs on the looper of the thread that built the service. For each finished download it advances
 * the matching list's index and asks the service to start the next file.
 */
package cc.xwg.show.service;

import android.os.Handler;
import android.os.Message;

import cc.xwg.show.bean.UpdateFileInfo;

class H5UpdateHandler extends Handler { //处理消息
	final H5UpdateService service;
	
	H5UpdateHandler(H5UpdateService service) {
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == H5UpdateService.MSG_FILE_DOWNLOADED) {
			UpdateFileInfo  updateFileInfo = (UpdateFileInfo) msg.obj;
			// The list is chosen by a substring of the URL. A URL containing both "Mall" and
			// "Nearby" advances both indices, and one matching neither advances nothing.
			if (updateFileInfo.getUrl().contains("Mall")) {
				service.mallIndex++;
				service.onFileDownloaded(service.mallIndex, service.mallFiles); //有一个文件下载完,继续下载
			}

			if (updateFileInfo.getUrl().contains("Nearby")) {
				service.nearbyIndex++;
				service.onFileDownloaded(service.nearbyIndex, service.nearbyFiles);
			}

		}
	}
}
