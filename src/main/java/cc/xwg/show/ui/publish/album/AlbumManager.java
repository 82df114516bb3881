/*
 * Keeps one process-wide list of chosen MediaData items, reached through getInstance. The list is
 * created lazily by select or getSelected, so clearSelected, deselect, removeByPath and isSelected
 * treat a list that was never created as empty. select skips an item already present by equals, so
 * items added through it never repeat. getSelected returns the live list, so changes a caller
 * makes to it change the shared selection.
 */
package cc.xwg.show.ui.publish.album;

import cc.xwg.show.bean.MediaData;

import java.util.ArrayList;
import java.util.List;

/**
 * Type: AlbumManager
 * Description: 相册管理器
 */
public class AlbumManager {

    /**
     * select itself does not check this limit.
     */
    public static int maxCount = 9;

    private static AlbumManager instance;

    private List<MediaData> selected;

    private AlbumManager() {

    }

    /**
     * The first call creates the instance, and every later call returns that same one.
     */
    public static AlbumManager getInstance() {
        if (instance == null) {
            instance = new AlbumManager();
        }
        return instance;
    }

    /**
     * 清除选中
     */
    public void clearSelected() {
        if (selected != null) {
            selected.clear();
        }
    }

    /**
     * 添加图片
     */
    public void select(MediaData photo) {
        if (selected == null) {
            selected = new ArrayList<MediaData>();
        }
        if (!selected.contains(photo)) {
            selected.add(photo);
        }
    }

    /**
     * 移除图片
     */
    public void deselect(MediaData photo) {
        if (selected != null) {
            selected.remove(photo);
        }
    }

    /**
     * 根据路径移除图片
     */
    public void removeByPath(String path) {
        if (selected != null) {
            for (int i = 0; i < selected.size(); i++) {
                // Only the first item whose stored original path equals path is removed before
                // returning, so there is no index shifting mid-loop.
                if (selected.get(i).getOriginalDataPath().equals(path)) {
                    selected.remove(i);
                    return;
                }
            }
        }
    }

    /**
     * 判断图片是否已选中
     */
    public boolean isSelected(MediaData photo) {
        if (selected == null) {
            return false;
        }
        return selected.contains(photo);
    }

    /**
     * 获取已选中的照片
     */
    public List<MediaData> getSelected() {
        if (selected == null) {
            selected = new ArrayList<MediaData>();
        }
        return selected;
    }
}
