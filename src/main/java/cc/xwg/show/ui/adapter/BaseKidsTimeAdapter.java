/*
 * Fills a ListView with feed posts, each post holding one to nine images, one video or no media.
 * For every row, getView asks getItemViewType for a row type. The type is the image count, 0 for a
 * video or -1 for anything else. applyLayout then turns that type into pixel sizes held in the
 * shared fields cellWidth and fullWidth, and getView inflates and sizes a layout once per new view
 * before binding media, header text, counts and click listeners. Video preview frames are read on
 * a background ImageLoadTask and come back through onData, which checks them against the preview's
 * tag and caches them by path. Because cellWidth and fullWidth are rewritten on each getView call,
 * applyLayout must run before any find*Views, resizeImageUrl or bind*Images call for that row.
 */
package cc.xwg.show.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.bean.Child;
import cc.xwg.show.bean.KidsTimeBean;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.callback.DataCallback;
import cc.xwg.show.ui.index.KidsTimeDetailActivity;
import cc.xwg.show.ui.login.LoginActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.DateUtils;
import cc.xwg.show.util.DisplayUtils;
import cc.xwg.show.util.ImageUtils;
import cc.xwg.show.util.Logger;
import cc.xwg.show.util.PopupManager;
import cc.xwg.show.util.StringUtils;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;

/**
 * 宝贝圈适配器
 */
public abstract class BaseKidsTimeAdapter extends BaseAdapter implements DataCallback{

	/**
	 * Used to inflate rows, start activities, show toasts and pass to the network and popup
	 * helpers.
	 */
	Context context;
	/**
	 * The posts shown, one per row. setData stores the caller's list reference, so updateItem,
	 * addBean and removeItem change that same list in place.
	 */
	public List<KidsTimeBean> items;
	private LayoutInflater inflater;
	/**
	 * Screen width in pixels, set once by initScreenWidth and read by applyLayout for every row.
	 */
	private int screenWidth;
	/**
	 * Space between grid cells in dp; the constructor converts it once into the pixel value gap.
	 */
	private int gapDp = 1;
	/**
	 * Chooses how the header part of each row is filled in getView. It is also checked by
	 * bindClicks, where 1 and 3 enable the comment, praise and more buttons, and it is sent to the
	 * detail screen as the "type" extra.
	 */
	int viewMode=1;
	ImageLoader imageLoader;
	 DisplayImageOptions displayOptions;
	 UserInfo currentUser=null;
	 /**
	  * Video preview frames keyed by the video path (the post's first media entry). onData adds
	  * entries and bindVideo reads them, so a rebound row shows its frame without a new
	  * extraction.
	  */
	 HashMap<String,Bitmap> bitmapCache =new HashMap<String,Bitmap>();
	 /**
	  * Holds 1 or 2. bindStats only ever raises it to 2, and requestLike recomputes it from the
	  * post's like list before sending it.
	  */
	 int likeState=1;
	/**
	 * Pixel width of the gap between cells, derived from gapDp in the constructor and used by
	 * every multi-column case of applyLayout.
	 */
	private	 int gap;
	/**
	 * The list this adapter feeds, kept so refreshItem can find a row's on-screen view without
	 * rebinding the whole list.
	 */
	ListView listView;
	/**
	 * Pixel size of a tile larger than one cell. In templates 5 to 8 it is two cells plus the gap
	 * between them; in templates 2 and 3 it is the screen width.
	 */
	private	 int fullWidth;

	/**
	 * 适配器构造器
	 * 
	 * @param context
	 *            程序信息
	 * @param viewMode
	 *            显示模式
	 * @param listView
	 *            所在列表
	 */
	public BaseKidsTimeAdapter(Context context, int viewMode,ListView listView) {
		this.context = context;
		this.viewMode = viewMode;
		inflater = LayoutInflater.from(context);
		// Screen width must be known before any row is laid out, since applyLayout derives every
		// cell size from it and from gap.
		initScreenWidth(context);
		initImageLoader(context);
		// A logged-in user comes from the local repository. Otherwise a new UserInfo with a fixed
		// non-blank uuid is used, so the uuid checks in bindStats and requestDelete treat the
		// guest as a user, while requestLike also demands a ccid.
		if(AppUtils.isLoggedIn(context)){
			currentUser=ChildRepository.findFirstUser();
		}else{
			currentUser=new UserInfo();
			currentUser.setUuid("GUEST_UUID_PLACEHOLDER");
		}
		// For example, at density 3 a gapDp of 1 gives a gap of 3 px.
		gap = DisplayUtils.dpToPx(context, gapDp);
		// Kept for refreshItem, which maps adapter positions to this list's children.
		this.listView=listView;

	}
	private void initImageLoader(Context context){

		// Options shared by every grid image, cached in memory and on disk. RGB_565 uses two bytes
		// per pixel instead of four. resetViewBeforeLoading clears a recycled ImageView so the
		// previous post's picture does not show while the new one loads, and each image fades in
		// over 300 ms. Avatars use the loader's default options instead.
		imageLoader=ImageLoader.getInstance();
		displayOptions=new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
				.considerExifParams(true)
				.imageScaleType(ImageScaleType.IN_SAMPLE_INT)//最低倍数采样
				.bitmapConfig(Bitmap.Config.RGB_565)
				.resetViewBeforeLoading(true)
				.displayer(new com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer(300))
				.build();
	}

	@Override
	public Object getItem(int position) {
		// Returns null when the list is null or empty, as getItemBean does.
		return getItemBean(position);
	}


	/**
	 * Reads the default display's width in pixels into screenWidth. It runs once from the
	 * constructor, so a later change of screen width is not picked up.
	 */
	public void initScreenWidth(Context context) {
		DisplayMetrics dm = new DisplayMetrics();
		WindowManager wmManager = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		Display d = wmManager.getDefaultDisplay();
		wmManager.getDefaultDisplay().getMetrics(dm);
		screenWidth = d.getWidth();
		Log.i("DynamicAdapter", "手机宽度"+screenWidth);
	}


	/**
	 * Sets cellWidth, and for some templates fullWidth, for a row type from 0 to 9. Example with
	 * screenWidth 1080 and gap 3: types 2 to 4 give cells of (1080-3)/2 = 538; types 5 to 9 give
	 * (1080-6)/3 = 358; and types 5 to 8 also give fullWidth = 358*2+3 = 719.
	 */
	public void applyLayout(int templateMode) {
		switch (templateMode) {
			case 0:
			case 1:
				// Video and single-image rows use one square cell as wide as the screen.
				cellWidth = screenWidth;
				break;
			case 2:
			case 3:
				fullWidth = screenWidth;
				// Integer division drops any odd pixel, so two cells plus the gap can be one pixel
				// short of the screen width.
				cellWidth = (fullWidth - gap) / 2;
				break;
			case 4:
				cellWidth = (screenWidth- gap) / 2;
				break;
			case 5:
			case 6:
			case 7:
			case 8:
				cellWidth = (screenWidth - gap * 2) / 3;
				// The big tile spans two cells and the gap between them, which lines its edges up
				// with the small cells in the three-column grid.
				fullWidth = cellWidth * 2 + gap;

				break;
			case 9:
				cellWidth = (screenWidth - gap * 2) / 3;
				break;

			default:
				// Type -1 changes nothing, so cellWidth and fullWidth keep the values from the row
				// laid out before.
				break;
		}
	}

	/**
	 * Side of one grid cell in pixels, rewritten by applyLayout for each row.
	 */
	private int cellWidth;

	/**
	 * Asks ImageUtils for a thumbnail URL sized to the slot the image fills. index is the 1-based
	 * slot within the template, and the sizes passed for each slot are the same ones find*Views
	 * gives that slot's ImageView. Any template or index not listed returns the URL unchanged.
	 * Types 0 and -1 are in that case, and so is index 0 in templates 3 to 8.
	 */
	public  String resizeImageUrl(String url, int templateMode,
								  int index) {

		switch (templateMode) {
			case 1:
				// Templates 1 and 2 pass 0 as the second argument; all other templates pass 1.
				url = ImageUtils.buildThumbnailUrl(url, 0, cellWidth, cellWidth, false);
				break;
			case 2:
				url = ImageUtils.buildThumbnailUrl(url, 0, cellWidth, fullWidth, false);
				break;
			case 3:
				// In the three-image template, slot 1 is the tall tile and slots 2 and 3 are
				// square cells.
				switch (index) {
					case 1:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, fullWidth, false);
						break;
					case 2:
					case 3:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
						break;

					default:
						break;
				}
				break;
			case 4:
				url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
				break;
			case 5:
				// In the five-image template, slot 1 gets the two-cell square, slot 2 a tall tile
				// and slots 3 to 5 square cells.
				switch (index) {
					case 1:
						url = ImageUtils.buildThumbnailUrl(url, 1, fullWidth, fullWidth, false);
						break;
					case 2:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, fullWidth, false);
						break;
					case 3:
					case 4:
					case 5:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
						break;

					default:
						break;
				}
				break;
			case 6:
				switch (index) {
					case 1:
					case 2:
					case 3:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, fullWidth, false);
						break;
					case 4:
					case 5:
					case 6:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
						break;

					default:
						break;
				}
				break;
			case 7:
				switch (index) {
					case 1:
					case 2:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, fullWidth, false);
						break;

					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
						break;
					default:
						break;
				}

				break;

			case 8:
				switch (index) {
					case 1:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, fullWidth, false);
						break;

					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
					case 8:
						url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
						break;
					default:
						break;
				}

				break;

			// The nine-image grid ignores index, so every slot gets a square cell.
			case 9:
				url = ImageUtils.buildThumbnailUrl(url, 1, cellWidth, cellWidth, false);
				break;
			default:
				break;
		}
		return url;

	}

	@Override
	public int getItemViewType(int position) {
		if (items != null && items.size() > 0) {
			KidsTimeBean bean = items.get(position);
			if (bean != null) {
				if (bean.type == 1) {// 图片
					if (bean.medias != null && bean.medias.size() > 0) {
						return bean.medias.size();
					}

				} else if (bean.type == 2) {// 视频
					return 0;
				}
			}
		}
		return -1;
	}

	@Override
	public int getViewTypeCount() {
		// Row types 0 to 9 are the video layout and the one- to nine-image layouts.
		return 10;
	}

	@Override
	public int getCount() {
		// Zero when the list is null or empty.
		if (items != null && items.size() > 0) {
			return items.size();
		} else {
			return 0;
		}
	}

	/**
	 * Returns null for a null or empty list. Otherwise position must be within the list, or
	 * List.get throws.
	 */
	public KidsTimeBean getItemBean(int position) {
		if (items != null && items.size() > 0) {
			return items.get(position);
		} else {
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressLint("InflateParams")
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View view = null;
		ViewHolder holder = null;
		// The row type and its sizes must be set before inflation. find*Views sizes the new views,
		// and bindMedia builds thumbnail URLs, both from the cellWidth and fullWidth that
		// applyLayout has just set for this type.
		int rowType =this.getItemViewType(position);
		applyLayout(rowType);
		// Each inflated layout gets one ViewHolder, which find*Views stores as the view's tag.
		// ListView only hands back a convertView inflated for the same view type, so the tag's
		// holder matches the layout.
		if (convertView == null) {
			holder = new ViewHolder();
			switch (rowType) {
				case 1:
					view = inflater.inflate(R.layout.item_kidstime_list_base_one,
							null);
					findOneView(view, holder);
					break;
				case 2:
					view = inflater.inflate(R.layout.item_kidstime_list_base_two,
							null);
					findTwoViews(view, holder);
					break;
				case 3:
					view = inflater.inflate(R.layout.item_kidstime_list_base_three,
							null);
					findThreeViews(view, holder);
					break;
				case 4:
					view = inflater.inflate(R.layout.item_kidstime_list_base_four,
							null);
					findFourViews(view, holder);
					break;
				case 5:
					view = inflater.inflate(R.layout.item_kidstime_list_base_five,
							null);
					findFiveViews(view, holder);
					break;
				case 6:
					view = inflater.inflate(R.layout.item_kidstime_list_base_six,
							null);
					findSixViews(view, holder);
					break;
				case 7:
					view = inflater.inflate(R.layout.item_kidstime_list_base_seven,
							null);
					findSevenViews(view, holder);
					break;
				case 8:
					view = inflater.inflate(R.layout.item_kidstime_list_base_eight,
							null);
					findEightViews(view, holder);
					break;
				case 9:
					view = inflater.inflate(R.layout.item_kidstime_list_base_nine,
							null);
					findNineViews(view, holder);
					break;

				case 0:
					view = inflater.inflate(R.layout.item_kidstime_list_base_video,
							null);
					findVideoViews(view, holder);
					break;
				default:
					// A row with no media (type -1) takes the one-image layout with the image hidden.
					view = inflater.inflate(R.layout.item_kidstime_list_base_one,
							null);
					findOneView(view, holder);
					view.findViewById(R.id.layout_image).setVisibility(View.GONE);
					break;
			}

			// Fills the views that every layout shares into the same holder already set as the
			// tag.
			bindViews(view, holder);

		} else {
			view = convertView;
			// A recycled view keeps the sizes it was given when first inflated, because each
			// layout's sizes depend only on its type and the screen.
			holder = (ViewHolder) view.getTag();

		}

			// When the list is null or empty the view is returned unbound.
			if (items != null && items.size() > 0) {

			final KidsTimeBean bean = items.get(position);

			/**
			 * 设置图片
			 */

			if (bean != null) {
				// Media is bound before the text, using the layout the row type chose.
				bindMedia(bean, rowType, holder);// 绑定媒体，根据参数判断调用哪个方法，具体查看下面的方法

				// In mode 1 the header is hidden and an age title is shown. In mode 2 the header
				// and publish time are shown and the like and comment row is hidden. Any other
				// mode fills the header text, the counts and the publish time.
				switch (viewMode) {// 根据当前显示类型，区分和设置item对应视图
					case 1:
						bindStats(holder, bean);


						// A birthday of 0 or less hides the title, so a recycled row never keeps
						// another post's age.
						if (bean.childbirthday>0) {
							// Both times are in seconds and are turned into milliseconds.
							// Multiplying by 1000L does the maths in long, so a value such as
							// 1,600,000,000 seconds becomes 1,600,000,000,000 ms without
							// overflowing int.
							holder.titleText.setText(DateUtils.formatAgeBetweenWithFlag(bean.childbirthday*1000L, bean.mediatime*1000L,true));
							holder.titleText.setVisibility(View.VISIBLE);
						}else{
							holder.titleText.setVisibility(View.GONE);
						}
						break;

					case 2:
						holder.titleText.setVisibility(View.GONE);
						bindText(holder, bean);
						holder.heartCommentLayout.setVisibility(View.GONE);

						// pubtime is passed to formatSmartTime without scaling; 0 or less clears
						// the label.
						if (bean.pubtime>0) {
							holder.publishText.setText(DateUtils.formatSmartTime(bean.pubtime));
						}else{
							holder.publishText.setText("");
						}
						break;
					default:
						holder.titleText.setVisibility(View.GONE);
						bindText(holder, bean);
						bindStats(holder, bean);
						if (bean.pubtime>0) {
							holder.publishText.setText(DateUtils.formatSmartTime(bean.pubtime));
						}else{
							holder.publishText.setText("");
						}
						break;

				}
				// Non-blank content goes through AppUtils.setHashtagText. Blank content hides the
				// view, so text from a recycled row does not linger.
				if (!StringUtils.isBlank(bean.content)) {
					AppUtils.setHashtagText(context, holder.contentText, bean.content);
					holder.contentText.setVisibility(View.VISIBLE);
				}else{
					holder.contentText.setVisibility(View.GONE);

				}

				// Listeners are set on every bind because a recycled view may now show a different
				// bean and position.
				bindClicks(view,holder,bean,position);// 设置点击事件

			}

		}


		return view;
	}
	/**
	 * Hides the head layout and fills the like and comment counts. A zero count shows as an empty
	 * label. The heart shows as liked only when the user's ccid is one of the ids in the like
	 * list.
	 */
	private void bindStats(ViewHolder holder,KidsTimeBean bean){
		// The head layout is hidden here, so any mode that calls bindStats ends with it hidden.
		holder.headLayout.setVisibility(View.GONE);
		if (bean.likecount>0) {
			holder.praiseCountText.setText(""+bean.likecount);
		}else{
			holder.praiseCountText.setText("");
		}
		if (bean.commentcount>0) {
			holder.commentCountText.setText(""+bean.commentcount);
		}else{
			holder.commentCountText.setText("");
		}
		// With no user uuid the heart keeps whatever image the recycled view had.
		if(currentUser!=null&&!StringUtils.isBlank(currentUser.getUuid())&&bean!=null){

			/**
			 * 点赞本地视图显示
			 */
			if (bean.like!=null&&bean.like.size()>0) {

				// The heart shows as liked when the like list holds the user's ccid as one of its ids.
				JSONArray jsonArray=new JSONArray(bean.like);
				// The ccid string is parsed with Integer.valueOf, so that contains compares
				// Integer to Integer. A ccid that is not a number throws NumberFormatException
				// here. For example, a like list of [12, 40] with ccid "40" shows the full heart.
				if(StringUtils.isBlank(jsonArray.toString())||StringUtils.isBlank(currentUser.getCcid())){
					holder.heartIcon.setImageResource(R.drawable.main_btn_heart_no);
				}else if(bean.like.contains(Integer.valueOf(currentUser.getCcid()))){
					likeState=2;
					holder.heartIcon.setImageResource(R.drawable.main_btn_heart);
				}else{

					holder.heartIcon.setImageResource(R.drawable.main_btn_heart_no);
				}

			}else{
				holder.heartIcon.setImageResource(R.drawable.main_btn_heart_no);
			}
		}
	}
	/**
	 * Finds the views every layout may hold. An id missing from a layout leaves that field null,
	 * which is why bindClicks checks imageLayout and videoLayout for null.
	 */
	private void bindViews(View view,ViewHolder holder) {
		// 绑定头部控件，如果有头像和用户名控件，在此完成绑定
		holder.avatar=  (ImageView) view.findViewById(R.id.riv_icon);
		holder.heartIcon= (ImageView) view.findViewById(R.id.heart);
		holder.nameText = (TextView) view
				.findViewById(R.id.tv_name);

		holder.titleText = (TextView) view
				.findViewById(R.id.tv_title);
		holder.publishText = (TextView) view
				.findViewById(R.id.tv_publish_descrip);
		holder.contentText = (TextView) view.findViewById(R.id.tv_content);
		holder.heartCommentLayout= view.findViewById(R.id.layout_heart_comment);
		holder.commentCountText = (TextView) view
				.findViewById(R.id.msgCount);
		holder.praiseCountText = (TextView) view
				.findViewById(R.id.praiseCount);
		holder.imageLayout=view.findViewById(R.id.layout_image);
		holder.videoLayout=view.findViewById(R.id.layout_video);
		holder.praiseLayout=  view.findViewById(R.id.layout_praise);
		holder.commentLayout=  view.findViewById(R.id.layout_comment);
		holder.headLayout=view.findViewById(R.id.layout_head);
		holder.moreButton=  view.findViewById(R.id.more);
	}
	/**
	 * Shows the head layout with the child's name and avatar.
	 */
	private void bindText(ViewHolder holder, KidsTimeBean bean) {
		if (bean != null) {
			holder.headLayout.setVisibility(View.VISIBLE);
			// 显示 用户名
			if (StringUtils.isBlank(bean.childname)) {
				holder.nameText.setText("");
			}else{
						// For an image post the name is followed by a phrase with the image count;
						// for a video post it is followed by a phrase about one video.
						if (bean.type==1&&bean.medias!=null&&bean.medias.size()>0) {
							holder.nameText.setText(bean.childname+"   增加了"+bean.medias.size()+"张图片 ");
						}else if (bean.type==2) {
							holder.nameText.setText(bean.childname+"   增加了一个视频 ");
						}
				
			
			}
		
			// A blank avatar URL cancels any load still pending for this ImageView, so a late
			// image for the row's previous post cannot land there; the default avatar is then
			// shown.
			if(!StringUtils.isBlank(bean.childfaceimg)){
				imageLoader.displayImage(bean.childfaceimg, holder.avatar);
			}else{
				imageLoader.cancelDisplayTask(holder.avatar);
				holder.avatar.setImageResource(R.drawable.loging_avatar_default);
			}

		}

	}
	/**
	 * Each listener gets this adapter and the bean. The praise listener also gets the row
	 * position, and the more listener gets the holder. The comment, praise and more listeners are
	 * set only in modes 1 and 3.
	 */
	private void bindClicks(View view,final ViewHolder holder,final KidsTimeBean bean, final int posistion) {

			if (viewMode==1||viewMode==3) {
		holder.commentLayout.setOnClickListener(new CommentLayoutClickListener(BaseKidsTimeAdapter.this, bean));
		holder.praiseLayout.setOnClickListener(new PraiseLayoutClickListener(BaseKidsTimeAdapter.this, bean, posistion));
		holder.moreButton.setOnClickListener(new ShareClickListener(BaseKidsTimeAdapter.this, bean,holder));
			}
		if(holder.imageLayout!=null){
			holder.imageLayout.setOnClickListener(new ImageLayoutClickListener(BaseKidsTimeAdapter.this, bean));

		}
		if(holder.videoLayout!=null){
			holder.videoLayout.setOnClickListener(new VideoLayoutClickListener(BaseKidsTimeAdapter.this, bean));

		}
	}

	/**
	 * 打开详情页
	 * @param bean
	 * @param isComment
	 */
	void openDetail(KidsTimeBean bean, boolean isComment) {
		// Copies the post's child fields into a Child object.
		Child child=new Child();
		child.setKtid(bean.ktid);
		child.setFaceimg(bean.childfaceimg);
		child.setName(bean.childname);
		child.setSex(bean.childsex);
		child.setBirthday(bean.childbirthday);

		Intent intent = new Intent(context,KidsTimeDetailActivity.class);
		// The bean goes in whole as an extra. "is_comment" is added only when true, so the
		// receiver sees the key as absent otherwise.
		intent.putExtra("kidstime_bean", bean);
		if (isComment) {
			intent.putExtra("is_comment", true);
		}
		intent.putExtra("type", viewMode);
		context.startActivity(intent);
	}

	/**
	 * Acts as a toggle. If the shared popup is showing, this call only dismisses it; otherwise it
	 * opens the share menu anchored on the row's more button.
	 */
	protected void showMoreMenu(final KidsTimeBean bean, final ViewHolder holder) {
		if(PopupManager.getInstance().isShowing()){
			PopupManager.getInstance().dismissPopup();
		}else{
			Child child = ChildRepository.findChildByKtid(bean.ktid);
			boolean isAdmin  =false;
			// Without braces, the else-if belongs to the inner if. So the post's own ccid is
			// checked only when the child is found and is not a type-1 child administered by this
			// user. If no child is found, isAdmin stays false.
			if(child != null && currentUser!=null)
				if(child.getType() == 1 && child.getAdmin().equals(currentUser.getCcid()))
					isAdmin = true;
				else if (bean.ccid.equals(currentUser.getCcid()))
					isAdmin = true;
			// The menu's listener gets the adapter, bean and holder, and isAdmin tells the popup
			// which options the user may use.
			PopupManager.getInstance().showShareMenu(
					context,
					holder.moreButton,
					new KidsTimeActionListener(BaseKidsTimeAdapter.this,bean, holder),
					isAdmin);
		}
	}

	/**
	 * Sends the user's uuid and the post's _id to the delete API. DeleteResponseHandler receives
	 * the adapter, context and bean. Without a uuid or a bean nothing is sent.
	 */
	protected void requestDelete(final KidsTimeBean bean) {
		if(currentUser!=null&&!StringUtils.isBlank(currentUser.getUuid())&&bean!=null){

			KidsApi.getInstance().deleteMedia(context, currentUser.getUuid(),bean._id, new DeleteResponseHandler(this, context, bean));}
	}

	// 供子类扩展
	public void shareToQq(KidsTimeBean bean,ViewHolder holder){

	}
	public void shareToWeibo(KidsTimeBean bean,ViewHolder holder){

	}
	public void shareToWeixin(KidsTimeBean bean, ViewHolder holder) {

	}

	/**
	 * 绑定多张图片
	 * @param bean
	 *            内容数据对象
	 * @param templateMode
	 *            模版编号
	 * @param holder
	 *            视图管理器
	 */
	private void bindMedia(KidsTimeBean bean,
						   int templateMode, ViewHolder holder) {
		// Picks the binder by row type. Type -1 binds no media.
		switch (templateMode) {
			case 0:
				bindVideo(bean, holder);
				break;
			case 1:
				bindOneImage(bean, templateMode, holder);
				break;
			case 2:
				bindTwoImages(bean, templateMode, holder);
				break;
			case 3:
				bindThreeImages(bean, templateMode, holder);
				break;
			case 4:
				bindFourImages(bean, templateMode, holder);
				break;
			case 5:
				bindFiveImages(bean, templateMode, holder);
				break;
			case 6:
				bindSixImages(bean, templateMode, holder);
				break;
			case 7:
				bindSevenImages(bean, templateMode, holder);
				break;
			case 8:
				bindEightImages(bean, templateMode, holder);
				break;
			case 9:
				bindNineImages(bean, templateMode, holder);
				break;


			default:
				break;
		}

	}
	/**
	 * Binds only when there are exactly nine media entries, matching the nine-image layout. Each
	 * URL is resized for its slot, then loaded with the shared options.
	 */
	private void bindNineImages(KidsTimeBean bean,
								int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 9) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);
			String urlFive = resizeImageUrl(bean.medias.get(4), templateMode, 5);
			String urlSix = resizeImageUrl(bean.medias.get(5), templateMode, 6);
			String urlSeven = resizeImageUrl(bean.medias.get(6), templateMode, 7);
			String urlEight = resizeImageUrl(bean.medias.get(7), templateMode, 8);
			// The last image passes index 0, which has no effect because template 9 sizes every
			// slot the same.
			String urlNine = resizeImageUrl(bean.medias.get(8), templateMode, 0);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);
			imageLoader.displayImage(urlFive, holder.imageFive,displayOptions);
			imageLoader.displayImage(urlSix, holder.imageSix,displayOptions);
			imageLoader.displayImage(urlSeven, holder.imageSeven,displayOptions);
			imageLoader.displayImage(urlEight, holder.imageEight,displayOptions);
			imageLoader.displayImage(urlNine, holder.imageNine,displayOptions);


		}
	}
	/**
	 * Binds only when there are exactly eight media entries. Slot 1 is the tall tile and the rest
	 * are square cells.
	 */
	private void bindEightImages(KidsTimeBean bean,
								 int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 8) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);
			String urlFive = resizeImageUrl(bean.medias.get(4), templateMode, 5);
			String urlSix = resizeImageUrl(bean.medias.get(5), templateMode, 6);
			String urlSeven = resizeImageUrl(bean.medias.get(6), templateMode, 7);
			String urlEight = resizeImageUrl(bean.medias.get(7), templateMode, 8);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);
			imageLoader.displayImage(urlFive, holder.imageFive,displayOptions);
			imageLoader.displayImage(urlSix, holder.imageSix,displayOptions);
			imageLoader.displayImage(urlSeven, holder.imageSeven,displayOptions);
			imageLoader.displayImage(urlEight, holder.imageEight,displayOptions);


		}
	}
	/**
	 * Binds only when there are exactly seven media entries. Slots 1 and 2 are tall tiles and
	 * slots 3 to 7 are square cells.
	 */
	private void bindSevenImages(KidsTimeBean bean,
								 int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 7) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);
			String urlFive = resizeImageUrl(bean.medias.get(4), templateMode, 5);
			String urlSix = resizeImageUrl(bean.medias.get(5), templateMode, 6);
			String urlSeven = resizeImageUrl(bean.medias.get(6), templateMode, 7);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);
			imageLoader.displayImage(urlFive, holder.imageFive,displayOptions);
			imageLoader.displayImage(urlSix, holder.imageSix,displayOptions);
			imageLoader.displayImage(urlSeven, holder.imageSeven,displayOptions);

		}
	}
	/**
	 * Binds only when there are exactly six media entries. Slots 1 to 3 are tall tiles and slots 4
	 * to 6 are square cells.
	 */
	private void bindSixImages(KidsTimeBean bean,
							   int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 6) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);
			String urlFive = resizeImageUrl(bean.medias.get(4), templateMode, 5);
			String urlSix = resizeImageUrl(bean.medias.get(5), templateMode, 6);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);
			imageLoader.displayImage(urlFive, holder.imageFive,displayOptions);
			imageLoader.displayImage(urlSix, holder.imageSix,displayOptions);


		}
	}
	/**
	 * Binds only when there are exactly five media entries. Slot 1 is the two-cell square, slot 2
	 * a tall tile and slots 3 to 5 square cells.
	 */
	private void bindFiveImages(KidsTimeBean bean,
								int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 5) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);
			String urlFive = resizeImageUrl(bean.medias.get(4), templateMode, 5);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);
			imageLoader.displayImage(urlFive, holder.imageFive,displayOptions);

		}
	}
	/**
	 * Binds only when there are exactly four media entries, each in a square cell of the
	 * two-column grid.
	 */
	private void bindFourImages(KidsTimeBean bean,
								int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 4) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);
			String urlFour = resizeImageUrl(bean.medias.get(3), templateMode, 4);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);
			imageLoader.displayImage(urlFour, holder.imageFour,displayOptions);

		}
	}
	/**
	 * Binds only when there are exactly three media entries: one tall tile and two square cells.
	 */
	private void bindThreeImages(KidsTimeBean bean,
								 int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 3) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);
			String urlThree = resizeImageUrl(bean.medias.get(2), templateMode, 3);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);
			imageLoader.displayImage(urlThree, holder.imageThree,displayOptions);

		}
	}
	/**
	 * Binds only when there are exactly two media entries, both tall tiles of half the screen
	 * width.
	 */
	private void bindTwoImages(KidsTimeBean bean,
							   int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 2) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);
			String urlTwo = resizeImageUrl(bean.medias.get(1), templateMode, 2);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);
			imageLoader.displayImage(urlTwo, holder.imageTwo,displayOptions);

		}
	}
	/**
	 * Binds only when there is exactly one media entry, in a screen-wide square.
	 */
	private void bindOneImage(KidsTimeBean bean,
							  int templateMode, ViewHolder holder) {
		if (bean.medias != null && bean.medias.size() == 1) {
			// 设置图片
			String urlOne = resizeImageUrl(bean.medias.get(0), templateMode, 1);

			imageLoader.displayImage(urlOne, holder.imageOne,displayOptions);

		}
	}
	/**
	 * 绑定视频布局
	 * @param bean
	 *            内容数据对象
	 * @param holder
	 *            视图管理器
	 */
	private void bindVideo(KidsTimeBean bean, ViewHolder holder) {


		// On systems below API 14 the preview is hidden and a toast is shown each time a video row
		// is bound.
		if(AppUtils.isSdkBelow14()){
			holder.videoPreview.setVisibility(View.GONE);
			AppUtils.showToastText(context, "手机系统版本过低，视频无法播放");
		}else{

			if(bean!=null&&bean.medias!=null&&bean.medias.size()>0){
				// The tag names the video the row shows now; onData drops the frame of any other.
				holder.videoPreview.setTag(bean.medias.get(0));
				// A cached frame is shown at once. Otherwise the preview is INVISIBLE, which keeps
				// its space in the row, while ImageLoadTask extracts a frame from the video path.
				if (bitmapCache.containsKey(bean.medias.get(0))) {
					holder.videoPreview.setVisibility(View.VISIBLE);
					holder.videoPreview.setImageBitmap(bitmapCache.get(bean.medias.get(0)));
				}else{
					holder.videoPreview.setVisibility(View.INVISIBLE);

					// The holder and bean are passed as the task's parameters, in the order
					// loadImage reads them.
					new ImageLoadTask(BaseKidsTimeAdapter.this).execute(holder,bean);

				}

			}
		}


	}

	/**
	 * Sizes all nine views as square cells of the three-column grid, then stores the holder as the
	 * view's tag.
	 */
	private void findNineViews(View container, ViewHolder holder) {
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_nine_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_nine_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_nine_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_nine_four);
		holder.imageFive = (ImageView) container.findViewById(R.id.iv_nine_five);
		holder.imageSix = (ImageView) container.findViewById(R.id.iv_nine_six);
		holder.imageSeven = (ImageView) container.findViewById(R.id.iv_nine_seven);
		holder.imageEight = (ImageView) container.findViewById(R.id.iv_nine_eight);
		holder.imageNine = (ImageView) container.findViewById(R.id.iv_nine_nine);


		setImageSize(holder.imageOne, cellWidth, cellWidth);
		setImageSize(holder.imageTwo, cellWidth, cellWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);
		setImageSize(holder.imageFive, cellWidth, cellWidth);
		setImageSize(holder.imageSix, cellWidth, cellWidth);
		setImageSize(holder.imageSeven, cellWidth, cellWidth);
		setImageSize(holder.imageEight, cellWidth, cellWidth);
		setImageSize(holder.imageNine, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化8张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findEightViews(View container, ViewHolder holder) {
		// Sizes slot 1 as a tall tile of cellWidth by fullWidth and the other seven as square
		// cells. The same sizes are used in resizeImageUrl for template 8.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_eight_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_eight_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_eight_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_eight_four);
		holder.imageFive = (ImageView) container.findViewById(R.id.iv_eight_five);
		holder.imageSix = (ImageView) container.findViewById(R.id.iv_eight_six);
		holder.imageSeven = (ImageView) container.findViewById(R.id.iv_eight_seven);
		holder.imageEight = (ImageView) container.findViewById(R.id.iv_eight_eight);


		setImageSize(holder.imageOne, cellWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, cellWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);
		setImageSize(holder.imageFive, cellWidth, cellWidth);
		setImageSize(holder.imageSix, cellWidth, cellWidth);
		setImageSize(holder.imageSeven, cellWidth, cellWidth);
		setImageSize(holder.imageEight, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化7张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findSevenViews(View container, ViewHolder holder) {
		// Sizes slots 1 and 2 as tall tiles and slots 3 to 7 as square cells.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_seven_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_seven_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_seven_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_seven_four);
		holder.imageFive = (ImageView) container.findViewById(R.id.iv_seven_five);
		holder.imageSix = (ImageView) container.findViewById(R.id.iv_seven_six);
		holder.imageSeven = (ImageView) container.findViewById(R.id.iv_seven_seven);


		setImageSize(holder.imageOne, cellWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, fullWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);
		setImageSize(holder.imageFive, cellWidth, cellWidth);
		setImageSize(holder.imageSix, cellWidth, cellWidth);
		setImageSize(holder.imageSeven, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化6张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findSixViews(View container, ViewHolder holder) {
		// Sizes slots 1 to 3 as tall tiles and slots 4 to 6 as square cells.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_six_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_six_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_six_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_six_four);
		holder.imageFive = (ImageView) container.findViewById(R.id.iv_six_five);
		holder.imageSix = (ImageView) container.findViewById(R.id.iv_six_six);


		setImageSize(holder.imageOne, cellWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, fullWidth);
		setImageSize(holder.imageThree, cellWidth, fullWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);
		setImageSize(holder.imageFive, cellWidth, cellWidth);
		setImageSize(holder.imageSix, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化5张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findFiveViews(View container, ViewHolder holder) {
		// Sizes slot 1 as the two-cell square of fullWidth by fullWidth, slot 2 as a tall tile and
		// slots 3 to 5 as square cells.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_five_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_five_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_five_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_five_four);
		holder.imageFive = (ImageView) container.findViewById(R.id.iv_five_five);


		setImageSize(holder.imageOne, fullWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, fullWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);
		setImageSize(holder.imageFive, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化4张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findFourViews(View container, ViewHolder holder) {
		// Sizes all four views as square cells of the two-column grid.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_four_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_four_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_four_three);
		holder.imageFour = (ImageView) container.findViewById(R.id.iv_four_four);


		setImageSize(holder.imageOne, cellWidth, cellWidth);
		setImageSize(holder.imageTwo, cellWidth, cellWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);
		setImageSize(holder.imageFour, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化3张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findThreeViews(View container, ViewHolder holder) {
		// Sizes slot 1 as a tall tile and slots 2 and 3 as square cells of half the screen width.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_three_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_three_two);
		holder.imageThree = (ImageView) container.findViewById(R.id.iv_three_three);


		setImageSize(holder.imageOne, cellWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, cellWidth);
		setImageSize(holder.imageThree, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化2张图的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */

	private void findTwoViews(View container, ViewHolder holder) {
		// Both views are cellWidth wide and fullWidth high; in template 2, fullWidth is the screen
		// width.
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_two_one);
		holder.imageTwo = (ImageView) container.findViewById(R.id.iv_two_two);


		setImageSize(holder.imageOne, cellWidth, fullWidth);
		setImageSize(holder.imageTwo, cellWidth, fullWidth);


		container.setTag(holder);
	}
	/**
	 * Sizes the single image as a square cellWidth wide. For types 0 and 1 that is the screen
	 * width.
	 */
	private void findOneView(View container, ViewHolder holder) {
		holder.imageOne = (ImageView) container.findViewById(R.id.iv_one_only);


		setImageSize(holder.imageOne, cellWidth, cellWidth);


		container.setTag(holder);
	}
	/**
	 * 初始化视频的容器布局
	 * @param container
	 *            内容容器布局
	 * @param holder
	 *            视图管理器
	 */
	private void findVideoViews(View container, ViewHolder holder) {
		// The preview is a square as wide as the screen, since type 0 sets cellWidth to
		// screenWidth.
		holder.videoPreview = (ImageView) container.findViewById(R.id.iv_video_preview);
		holder.videoPlay = (ImageView) container.findViewById(R.id.iv_video_play);

		setImageSize(holder.videoPreview, cellWidth, cellWidth);
		container.setTag(holder);
	}

	/**
	 * 设置控件大小
	 * @param view
	 * @param width
	 * @param height
	 */
	private void setImageSize(ImageView view, int width, int height) {
		// Changes the view's current layout params rather than creating new ones, so the view must
		// already have params from its parent in the inflated layout. setLayoutParams then
		// requests a new layout pass.
		final ViewGroup.LayoutParams params = view.getLayoutParams();
		params.width = width;
		params.height = height;
		view.setLayoutParams(params);
	}

	/**
	 * Stores the list reference as is; nothing here calls notifyDataSetChanged.
	 */
	public void setData(List<KidsTimeBean> items) {
		this.items = items;
	}


	@Override
	public void onData(ArrayList<Object> data) {
		if(data!=null&&data.size()>0){
			ViewHolder holder=(ViewHolder) data.get(0);
			Bitmap bitmap=(Bitmap) data.get(1);
			if(holder.videoPreview!=null){
				holder.videoPreview.getLayoutParams();
				holder.videoPreview.setVisibility(View.VISIBLE);
				if(bitmap!=null){
					// The preview's tag holds the path it was last asked to show. If the row was
					// recycled for another video in the meantime, the frame is dropped and a
					// default image is shown, unless that video's frame is cached and shown.
					if(holder.videoPreview.getTag().toString().equals(data.get(2))){
						holder.videoPreview.setImageBitmap(bitmap);
						// A frame is cached only when it still matches the row, keyed by that
						// path, so the next bind of the same video shows it without another
						// extraction.
						if(!bitmapCache.containsKey(holder.videoPreview.getTag())){
							bitmapCache.put(holder.videoPreview.getTag().toString(), bitmap);
						}
					}else if(!bitmapCache.containsKey(holder.videoPreview.getTag())){
						holder.videoPreview.setImageResource(R.drawable.picasso_pic_default);
					}
				}else{
					// With no bitmap the preview is made visible with the default picture.
					holder.videoPreview.setImageResource(R.drawable.picasso_pic_default);
				}
			}
		}

	}

	/**
	 * Extracts a video preview frame. doInBackground runs on a worker thread and onPostExecute on
	 * the main thread, where the result is handed to the listener, which is this adapter.
	 */
	private class ImageLoadTask extends AsyncTask {
		private DataCallback listener = null;

		@Override
		protected Object doInBackground(Object... params) {
			return loadImage(params);
		}

		@Override
		protected void onPostExecute(Object result) {
			deliverResult((ArrayList<Object>) result);
		}

		/**
		 * The listener is the DataCallback that deliverResult calls with the task's result.
		 */
		public ImageLoadTask(DataCallback listener) {
			this.listener = listener;
		}

		/**
		 * 异步获取视频预览图，并回设到视图中
		 * @param params
		 *            视图管理器和内容数据对象
		 * @return
		 */
		protected ArrayList<Object> loadImage(Object... params) {
			// This runs on a background thread. bindVideo set the tag that onData later compares
			// against.
			ViewHolder holder=(ViewHolder) params[0];
			// Only a video post (type 2) with at least one media entry is read; any other post
			// returns null, which onData ignores.
			KidsTimeBean bean=(KidsTimeBean) params[1];
			String localPath="";
			if(bean.type==2&&bean.medias!=null&&bean.medias.size()>0){
				localPath=bean.medias.get(0);
			}else{
				return null;
			}

			// The result is used only when it is an array of exactly two entries, the first being
			// the frame. Any other result gives null.
			Object[] imageInfo = ImageUtils.extractVideoFrame(
					true, localPath);
			if (imageInfo != null
					&& imageInfo.length == 2) {
				Bitmap frame = (Bitmap) imageInfo[0];
				int videoLength = 0;
				if (imageInfo[1] != null) {
					videoLength = (Integer) imageInfo[1];
				}
				ArrayList<Object> data=new ArrayList<Object>();
				data.add(holder);
				data.add(frame);
				// The path goes in third, so onData can compare it with the preview's tag.
				data.add(bean.medias.get(0));
				return data;
			}else{
				return null;
			}

		}

		/**
		 * Calls the listener before the base onPostExecute.
		 */
		protected void deliverResult(ArrayList<Object> data) {
			listener.onData(data);
			super.onPostExecute(data);

		}

	}

	/**
	 * Needs a user with both a uuid and a ccid; without them the login screen is opened instead of
	 * sending anything.
	 */
	void requestLike(final KidsTimeBean bean,int posistion) {
		if(currentUser!=null&&!StringUtils.isBlank(currentUser.getUuid())&&bean!=null&&!StringUtils.isBlank(currentUser.getCcid())){

			// likeState becomes 2 when the user's ccid, parsed as an Integer, is in the post's
			// like list, and 1 otherwise. For example, a like list of [7] with ccid "7" gives 2.
			JSONArray jsonArray=new JSONArray(bean.like);
			if(StringUtils.isBlank(jsonArray.toString())||StringUtils.isBlank(currentUser.getCcid())){
				likeState=1;
			}else if(bean.like!=null&&bean.like.contains(Integer.valueOf(currentUser.getCcid()))){
				likeState=2;
			}else{

				likeState=1;
			}

			// Sends the uuid, the post's _id and likeState. LikeResponseHandler receives the
			// adapter, context, bean and row position.
			KidsApi.getInstance().setLike(context, currentUser.getUuid(),bean._id, likeState, new LikeResponseHandler(this, context,bean,posistion));
		}else{
			context.startActivity(new Intent(context, LoginActivity.class));
		}

	}

	/**
	 * Rebinds only the like and comment counts and the heart of one visible row, leaving its
	 * images and text as they are.
	 */
	public void refreshItem(KidsTimeBean bean,int positon) {

		if(listView!=null){
			// Example: with two header views, adapter position 5 and first visible list position
			// 3, the row is child 5+2-3 = 4.
			int first=listView.getFirstVisiblePosition();
			Logger.error("position"+positon+"=="+"firstVisiblePosition=="+first+"====="+"lastv==="+listView.getLastVisiblePosition());
			// The row's place among the list's children, counting the list's header views.
			int pos=positon+listView.getHeaderViewsCount()-first	;
			// A negative index means the row is scrolled above the screen. An index past the last
			// child makes getChildAt return null, so nothing is rebound.
			if (pos>=0) {

				View v=listView.getChildAt(pos);
				if(v!=null&&v.getTag() instanceof ViewHolder){
					ViewHolder holder=(ViewHolder) v.getTag();
					if (holder!=null) {
						bindStats(holder, bean);
					}
				}
			}


		}
	}
	/**
	 * Replaces the first item whose _id equals the bean's _id, then notifies once. Each listed
	 * item's _id must be non-null, since equals is called on it.
	 */
	public void updateItem(KidsTimeBean bean) {
		if (items != null&&items.size()>0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i)._id.equals(bean._id)) {
					items.set(i, bean);
					notifyDataSetChanged();
					break;
				}
			}
		}
	}
	/**
	 * Puts a newly published bean at the top without calling notifyDataSetChanged.
	 */
	public void addBean(KidsTimeBean bean) {
		// When the list is null the bean is not added.
		if (items != null) {
			items.add(0, bean);
		}
	}
	/**
	 * Matches items by _id as updateItem does, but does not call notifyDataSetChanged, so the
	 * caller must refresh the list.
	 */
	public void removeItem(KidsTimeBean bean) {
		if (items != null && items.size() > 0) {
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i)._id.equals(bean._id)) {
					items.remove(i);
				}
			}
		}
	}

	/**
	 * One holder per inflated row, kept as that row's tag. find*Views fills the image slots its
	 * layout has and bindViews the common views; fields whose views the row's layout lacks stay
	 * null.
	 */
	public static class ViewHolder {
		/**
		 * 头部的控件
		 */
		View headLayout;
		TextView titleText;
		TextView publishText;
		ImageView heartIcon;

		/**
		 * 图片布局对象
		 */
		ImageView videoPreview;
		ImageView videoPlay;
		ImageView imageOne;
		ImageView imageTwo;
		ImageView imageThree;
		ImageView imageFour;
		ImageView imageFive;
		ImageView imageSix;
		ImageView imageSeven;
		ImageView imageEight;
		ImageView imageNine;

		ImageView avatar;
		ImageView extraImage;
		TextView contentText;
		TextView extraLabel;
		TextView secondExtraLabel;
		TextView nameText;
		TextView commentCountText;
		TextView praiseCountText;

		View extraView;
		View heartCommentLayout;
		View imageLayout;
		View videoLayout;
		View commentLayout;
		View praiseLayout;
		View moreButton;

		ViewHolder() {}
	}

}
