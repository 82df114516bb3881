/*
 * Builds every screen from one frame: the main layout holds a title bar and a center area, and the
 * subclass layout is inflated into that center area. onCreate registers the activity with the
 * application, then runs initViews, initData, bindData and initOther in that order, so the
 * subclass hooks run after all title views and contentView are found. Clicks on the title bar go
 * to closeActivity or to the overridable right-side hooks. The class also offers keyboard, image
 * crop and home helpers, and starts server requests whose handlers update stored user and child
 * data.
 */
package cc.xwg.show.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.R;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.util.StringUtils;

import org.litepal.crud.DataSupport;

/**
 * 基类
 * 
 */
public abstract class BaseActivity extends FragmentActivity {

	private static final String TAG = "BaseActivity";
	protected LinearLayout centerLayout ;			// 中间视图布局
	protected LinearLayout titleLayout ;  			// 头的布局

	protected LinearLayout backLayout;			// 返回按钮的layout
	protected ImageView settingImage;					//设置按钮  
	protected ImageView logoImage;

	protected ImageView rightImage , backImage ;		// 右边的图片 返回箭头
	protected TextView rightSecondText , centerText ,  leftText ;		// 右边的第二个文字按钮
	protected Button rightMarkButton;
	ProgressBar progressBar ;

	/**
	 * Null when inflating the subclass layout returns null.
	 */
	public View contentView ;			// 内容view


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// 将当前activity添加到Activity List 中
		KidsTimeApplication.getInstance().addActivity(this);
		// The main layout must be set before initViews, since every findViewById there looks for a
		// view inside it.
		setContentView(R.layout.main);
		
		initViews();
		initData();
		bindData();
		initOther();
	}


	@Override
	protected void onResume() {
		super.onResume();
		// Analytics session tracking: each onResume call here is paired with the onPause call
		// below.
		com.umeng.analytics.MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		com.umeng.analytics.MobclickAgent.onPause(this);
	}

	
	private void initViews(){
		

		// Both dimensions fill the parent, so the subclass content takes the whole center area.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);

		centerLayout		= (LinearLayout) findViewById(R.id.layout_center);
		titleLayout 		= (LinearLayout) findViewById(R.id.layout_title) ;
		backLayout 			= (LinearLayout) findViewById(R.id.layout_back);
		centerText          = (TextView)findViewById(R.id.tvCenter);
		progressBar         = (ProgressBar)findViewById(R.id.title_progressbar);

		backImage 			= (ImageView) findViewById(R.id.back) ;
		rightImage			= (ImageView) findViewById(R.id.right);
		rightSecondText     = (TextView)findViewById(R.id.rightSecond);
		
		rightMarkButton   = (Button)findViewById(R.id.right_mark);
		leftText = (TextView)findViewById(R.id.left);
		logoImage = (ImageView)findViewById(R.id.ivLogo);
		
		settingImage = (ImageView)findViewById(R.id.ivset);
		
		// getLayoutId is called here, before initData, so it must not depend on state that
		// initData sets up.
		contentView = inflateContentView();
		// If inflation returns null, the center area stays empty.
		if(contentView != null ){
			centerLayout.addView(contentView, layoutParams) ;
		}
		
		// Listeners are bound only after all lookups, because each one is attached to a view found
		// above.
		bindListeners();
	}
	
	private void bindListeners(){
		
		backLayout.setOnClickListener(new ActivityBackClickListener(this));
		
		rightImage.setOnClickListener(new RightImageClickListener(this));
		rightSecondText.setOnClickListener(new RightSecondClickListener(this));
		rightMarkButton.setOnClickListener(new RightMarkClickListener(this));
		
		bindTouchListener();
		
		
	}
	private void bindTouchListener(){
		// The touch listener returns false, so touches on the center area still reach their views
		// after the keyboard is hidden.
		centerLayout.setOnTouchListener(new HideKeyboardTouchListener(this));

		
	}
	
	protected void closeActivity(){
		// The keyboard is hidden first, while the window still exists, and then the activity
		// finishes.
		hideKeyboard();
		finish();

	}
	
	
	/**
	 * Resource id of the subclass layout for the center area; the three hooks below run in the
	 * listed order right after the views are built.
	 */
	protected abstract int getLayoutId();
	protected abstract void initData();
	protected abstract void bindData();
	protected abstract void initOther();
	
	@Override
	protected void onDestroy() {
		// The activity is removed from the application's list only after the superclass has
		// finished its own teardown.
		super.onDestroy();
		//将当前Activity 从Activity List中删除
		KidsTimeApplication.getInstance().removeActivity(this);
	}

	/**
	 * 填充布局
	 * 
	 * @return
	 */
	private View inflateContentView() {
		LayoutInflater inflater = LayoutInflater.from(this) ;

		return inflater.inflate(getLayoutId(), null);
	}

	/**
	 * 填充中间的标题
	 * @param title
	 */
	public void setCenterTitle(String title){
		// The null check lets this be called without error if the layout has no center title view.
		if(centerText != null){
			centerText.setVisibility(View.VISIBLE);
			centerText.setText(title);
		}
	}
	
	/**
	 * Empty by default, for subclasses to override.
	 */
	public void onEmptyClick(){
		
	}
	
	
	protected void showSettingImage(int drawableID){
		settingImage.setImageResource(drawableID);
		settingImage.setVisibility(View.VISIBLE);
	}
	
	protected void hideSettingImage(){
		settingImage.setVisibility(View.GONE);
	}
	
	public void hideProgress(){
		progressBar.setVisibility(View.GONE);
		// The title is cleared through setCenterTitle, which also makes the title view visible.
		setCenterTitle("");
	}
	
	/**
	 * 隐藏头的布局
	 */
	public void hideTitleLayout() {
		
		titleLayout.setVisibility(View.GONE) ;
	}
	
	/**
	 * 显示头部布局
	 */
	public void showTitleLayout() {
		
		titleLayout.setVisibility(View.VISIBLE);
	}
	
	/**
	 * 标题栏：隐藏左边（返回）
	 */
	public void hideTitleLeft(){
		// Only the back area is hidden; the rest of the title bar stays visible.
		hideBackLayout();
	}
	
	/**
	 * 标题栏：隐藏右边的按钮
	 */
	public void hideTitleRight(){
		hideRightImage();
	}
	
	/**
	 * 显示标题栏和中间的标题
	 */
	public void setTitleText(String title){
		showTitleLayout();
		setCenterTitle(title);
	}
	
	/**
	 * 隐藏后退键
	 */
	public void hideBackImage(){
		
		backImage.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏logo
	 */
	public void hideLogo(){
		logoImage.setVisibility(View.GONE);
		
	}

	/**
	 * 显示右边图片按钮 同时 隐藏文字按钮
	 */
	public void showRightImage(int imageId){
		
		// The image and the text button share the right slot, so showing one hides the other;
		// showRightMarkText does the reverse.
		rightMarkButton.setVisibility(View.GONE);
		rightImage.setVisibility(View.VISIBLE);
		rightImage.setImageResource(imageId);
		
	}
	
	public void showRightSecondBackground(int imageId){
		// Makes the second right text visible and gives it a background; its text is not changed.
		rightSecondText.setVisibility(View.VISIBLE);
		rightSecondText.setBackgroundResource(imageId);
	}
	
	/**
	 * 隐藏右边图片按钮
	 */
	public void hideRightImage(){
		
		// Hides both right-side controls, whichever of them was showing.
		rightImage.setVisibility(View.GONE);	
		
		rightMarkButton.setVisibility(View.GONE);
	}
	
	/**
	 * 隐藏第二个文字
	 */
	public void hideRightSecondText(){
		
		rightSecondText.setVisibility(View.GONE);
	}
	
	
	/**
	 * logo 旁边的文字
	 * @param text
	 */
	public void showLeftText(String text){
		
		leftText.setText(text);
		// Sets the left text and also shows the logo beside it; setLeftText below changes only the
		// text.
		logoImage.setVisibility(View.VISIBLE);
	}
	
	public void setLeftText(String text){
		leftText.setText(text);
	}
	
	
	public void setTitleBackground(int resId){
		titleLayout.setBackgroundResource(resId);
	}
	
	public void setTitleBackgroundColor(int color) {
		titleLayout.setBackgroundColor(color);
	}
	
	
	/**
	 * 隐藏后退布局
	 */
	protected void hideBackLayout(){
		
		backLayout.setVisibility(View.GONE);
	}
	
	protected void showBackLayout(){
		backLayout.setVisibility(View.VISIBLE);
	}
	

	/**
	 * 右边图片的点击监听
	 */
	protected void onRightImageClick(){};
		
	/**
	 * 右边第二个文字的点击监听
	 */
	protected void onRightSecondClick(){};
	
	/**
	 * 获得view 距离屏幕顶端的距离
	 * @param view
	 * @return 距离值
	 */
	public int getViewOffset(View view){
		
		// The result is the view's screen y, minus the top of the window's visible frame, minus a
		// fixed 71. For example, a view at y 300 with a frame top of 50 gives 300 - 50 - 71 = 179.
		// A null view gives 0.
		int extra = 71 ;
		DisplayMetrics dm = new DisplayMetrics();     
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int viewOffset = 0 ;
		
		if(view != null ){
			
			int[] location = new int[2] ;
			view.getLocationOnScreen(location);
			viewOffset = location[1];		// 获得y坐标
			Rect outRect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(outRect);
			viewOffset = viewOffset - outRect.top - extra ;
		}
		
		return viewOffset ;
	}
	
	
	/**
	 * 隐藏键盘
	 */
	public void hideKeyboard(){
		
		// peekDecorView returns null before the window's decor view exists, and in that case
		// nothing is done.
		View view = getWindow().peekDecorView();
		if (view != null) {  
			InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);  
			inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}
	
	
	public void showKeyboard()
	{
	    View view = getWindow().peekDecorView();
	    if (view != null)
	    {
	        InputMethodManager inputmanger = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
	        // SHOW_FORCED keeps the keyboard open until it is closed explicitly, for example by
	        // hideKeyboard.
	        inputmanger.showSoftInput(view, InputMethodManager.SHOW_FORCED);
	    }
	}
	
	/**
	 * 裁剪图片方法实现
	 * @param uri
	 */
	public void cropImage(Uri uri) {
		// 调用系统中自带的图片剪裁
		final Intent intent = new Intent("com.android.camera.action.CROP");
		// Asks the system crop activity to crop the given image and to return the cropped bitmap
		// in the result data.
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 300);
		intent.putExtra("outputY", 500);
		intent.putExtra("return-data", true);
		// The result arrives in onActivityResult with request code 3, so callers must check for
		// that code.
		startActivityForResult(intent, 3);
	}
	
	/*
	 * 显示右边文字按钮
	 */
	public void showRightMarkText(String text){
		// The reverse of showRightImage: the text button takes the right slot and the image is
		// hidden.
		rightImage.setVisibility(View.GONE);	
		rightMarkButton.setVisibility(View.VISIBLE);
		rightMarkButton.setText(text);
		
	}
	
	/**
	 * Empty by default; the right text button's listener calls it, so subclasses override it to
	 * react.
	 */
	protected void onRightMarkClick(){
		
	}
	
	public void goHome(){  
		
        Intent intent= new Intent(Intent.ACTION_MAIN); 
        // The home intent with NEW_TASK brings up the launcher and leaves this activity running in
        // the background instead of finishing it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addCategory(Intent.CATEGORY_HOME); 
        startActivity(intent);
   }
	
	
   /**
    * 获取个人信息额外信息
    */
   public void fetchExtraUserInfo() {
	   // Reads the first stored UserInfo record through LitePal; nothing is requested if there is
	   // no record or its uuid is blank.
	   UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
	   if(userInfo != null && !StringUtils.isBlank(userInfo.getUuid())) {
		   // The handler receives this same record, copies the response into it and writes it
		   // back.
		   KidsApi.getInstance().getUserInfo(getApplicationContext(), userInfo.getUuid(), new ExtraUserInfoHandler(this, getApplicationContext(), userInfo));
	   }
   }
   
   /**
    * 获取用户的宝贝列表
    */
   public void fetchChildList() {
	   UserInfo userInfo = DataSupport.findFirst(UserInfo.class);
	   if(userInfo != null && !StringUtils.isBlank(userInfo.getUuid())) {
		  // On success, the handler saves children that are not yet stored and refreshes the child
		  // list manager.
		  KidsApi.getInstance().getBabyList(getApplicationContext(), userInfo.getUuid(), 1, new ChildListHandler(this, getApplicationContext()));
	   }
   }
}
