/*
 * Background thread that downloads the file at one index of a list through the service's
 * downloadFile.
 */
package cc.xwg.show.service;

import cc.xwg.show.bean.UpdateFileInfo;

import java.util.List;

class H5DownloadThread extends Thread{
    final H5UpdateService service;
	private final List<UpdateFileInfo> files;
	private final int index;
	
	H5DownloadThread(H5UpdateService service,List<UpdateFileInfo> files,int index){
		 this.service = service;
		 this.files = files;
		 this.index = index;
	}

	public void run() {
		try {
			// An exception from get or downloadFile is only printed, and no handler message is
			// posted for it.
			service.downloadFile(files.get(index));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
