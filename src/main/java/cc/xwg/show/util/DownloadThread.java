/*
 * Runs one download away from the calling thread: it takes the entry at the given index and passes
 * it, with its category, to the checker's downloadFile.
 */
package cc.xwg.show.util;

import cc.xwg.show.bean.UpdateFileInfo;

import java.util.List;

class DownloadThread extends Thread {

    final UpdateChecker owner;
    private final List<UpdateFileInfo> files;
    private final int index;
    private final String category;

    DownloadThread(UpdateChecker owner, List<UpdateFileInfo> files, int index, String category) {
        this.owner = owner;
        this.files = files;
        this.index = index;
        this.category = category;
    }

    @Override
    public void run() {
        try {
            owner.downloadFile(files.get(index), category);
        } catch (Exception e) {
            // The checker catches its own I/O failures. Anything else, such as an index past the
            // end of the list, ends the thread here with only a stack trace, and no next download
            // is started.
            e.printStackTrace();
        }
    }
}
