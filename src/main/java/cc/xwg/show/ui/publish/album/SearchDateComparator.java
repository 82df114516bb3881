/*
 * Sorts MediaData newest first by date taken, since Long.compare gets the second photo's date
 * first: comparing dates 100 and 200 returns a positive value, so 200 comes first.
 */
package cc.xwg.show.ui.publish.album;

import cc.xwg.show.bean.MediaData;

import java.util.Comparator;

class SearchDateComparator implements Comparator {

    final PhotoLoadThread thread;

    SearchDateComparator(PhotoLoadThread photoLoadThread) {
        super();
        thread = photoLoadThread;
    }

    @Override
    public int compare(Object obj, Object obj1) {
        return compareByDate((MediaData) obj, (MediaData) obj1);
    }

    public int compareByDate(MediaData photo1, MediaData photo2) {
        return Long.compare(photo2.getDateTaken().longValue(), photo1.getDateTaken().longValue());
    }
}
