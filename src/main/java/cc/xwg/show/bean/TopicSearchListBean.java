/*
 * Topic search reply: a status string and the matching topic strings, with an exact-match
 * membership check.
 */
package cc.xwg.show.bean;

import java.util.List;

/**
 * 话题搜索列表
 */
public class TopicSearchListBean {

    public String status;
    public List<String> content;

    /**
     * 查询列表中是否包含searchKey
     */
    public boolean containSearchKey(String searchKey){
        // Null or empty content gives false; otherwise List.contains compares with equals, so
        // matching is exact and case-sensitive.
        if(content == null || content.size() == 0){
            return false;
        }
        return content.contains(searchKey);
    }
}
