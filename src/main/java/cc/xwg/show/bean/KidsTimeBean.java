/*
 * One published post as returned by the server: author, text, media, counts, visibility and linked
 * child details, plus BaseBean status fields.
 */
package cc.xwg.show.bean;

import java.util.ArrayList;

public class KidsTimeBean extends BaseBean {

	private static final long serialVersionUID = -6037920462811546045L;
	public String ccid;
	public String username;
	public String usersex;
	public String userfaceimg;
	public String content;
	/**
	 * mediatime, pubtime and childbirthday are held as plain long numbers, not date objects.
	 */
	public long mediatime;
	public long pubtime;
	public int likecount;
	public int commentcount;
	public int allow;
	public String childname;
	public int ktid;
	public String childfaceimg;
	public long childbirthday;
	public int childsex;
	public String _id;
	public int type;
	public ArrayList<String> medias;
	public ArrayList<Integer> at;
	public ArrayList<Integer> like;
	public ArrayList<String> location;





}
