/*
 * Common reply fields, status and message, inherited by response beans; extending LitePal's
 * DataSupport lets subclasses be stored as database rows.
 */
package cc.xwg.show.bean;

import java.io.Serializable;

import org.litepal.crud.DataSupport;

/**
 * 基础返回数据Bean
 */
public class BaseBean extends DataSupport implements Serializable{
	private static final long serialVersionUID = 9157364097670100622L;
    public int status;
    public String message;

}
