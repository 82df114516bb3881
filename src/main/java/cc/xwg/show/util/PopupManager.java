/*
 * Shows the app's bottom popup menus, for photo source and for sharing, through one PopupWindow
 * field on a shared instance. It also shows a small add-child popup and an invitation-code dialog.
 * Each bottom menu inflates its layout, creates the window if none is held, shows it at the bottom
 * of an anchor, and hands button taps to small listener classes. Those listeners receive this
 * manager and the caller's callback. Dismissal by any route passes through dismissPopup, which
 * clears the window and context so the next menu builds a fresh window. Invitation and follow
 * requests go through KidsApi, with handler classes that call back through the static call*
 * bridges.
 */
package cc.xwg.show.util;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cc.xwg.show.KidsTimeApplication;
import cc.xwg.show.R;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.callback.PhotoMenuCallback;
import cc.xwg.show.ui.callback.ShareMenuCallback;

public class PopupManager implements View.OnClickListener {

	Context context;
	PopupWindow popupWindow = null;
	View view;
	
	/**
	 * Created on the first getInstance call and then reused, so every caller shares one
	 * popupWindow field.
	 */
	public static PopupManager instance;
	
	public static PopupManager getInstance() {
		if(instance == null)
			instance = new PopupManager();
		return instance;
	}
	
	/**
	 * Builds a window only when the field is null, and dismissPopup resets it to null. full
	 * selects MATCH_PARENT height instead of WRAP_CONTENT, and both shown callers pass false. The
	 * empty BitmapDrawable background gives the window a background, which PopupWindow uses to
	 * handle outside touches.
	 */
	private void createPopup(View view, boolean full) {
		if (popupWindow == null) {
			if (full)
				popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			else
				popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			BitmapDrawable draw = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(draw);
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
	}

	@SuppressLint("InflateParams")
	public void showPhotoMenu(Context context, View anchor, final PhotoMenuCallback callback) {
		this.context = context;
		if (context == null)
			return ;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_photo_camera, null);
		createPopup(view, false);
		View parentView = anchor == null ? view : anchor;
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		(view.findViewById(R.id.photo)).setOnClickListener(new PrimaryCallbackClickListener(this, callback));
		(view.findViewById(R.id.camera)).setOnClickListener(new SecondaryCallbackClickListener(this, callback));
		(view.findViewById(R.id.cancel)).setOnClickListener(new PhotoMenuCancelClickListener(this));
	}
	
	/**
	 * own decides which row is hidden: true hides report, false hides delete. The hidden row still
	 * gets its listener.
	 */
	public void showShareMenu(Context context, View anchor, final ShareMenuCallback callback, boolean own) {
		this.context = context;
		if (context == null)
			return ;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_share_kidstime_detail, null);
		createPopup(view, false);
		// anchor is not null-checked here, unlike in showPhotoMenu.
		popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
		
		if(!own){
			view.findViewById(R.id.delete).setVisibility(View.GONE);
		}else{
			view.findViewById(R.id.report).setVisibility(View.GONE);
		}
		(view.findViewById(R.id.weixin)).setOnClickListener(new WeixinShareClickListener(this, callback));
		(view.findViewById(R.id.weibo)).setOnClickListener(new WeiboShareClickListener(this, callback));
		(view.findViewById(R.id.qq)).setOnClickListener(new QqShareClickListener(this, callback));
		(view.findViewById(R.id.report)).setOnClickListener(new ReportShareClickListener(this, callback));
		(view.findViewById(R.id.delete)).setOnClickListener(new DeleteShareClickListener(this, callback));
		(view.findViewById(R.id.cancel)).setOnClickListener(new ShareMenuCancelClickListener(this));
	}
	
	/**
	 * Uses a local PopupWindow, not the shared field, so dismissPopup and isShowing do not see it.
	 * The scan and invitation listeners receive the window so they can close it. The window is not
	 * focusable.
	 */
	public void showAddChildMenu(Context context, View anchor){
		this.context = context;
		 LayoutInflater inflater = LayoutInflater.from(context);
         View contentView = inflater.inflate(R.layout.layout_add_child, null);
         final PopupWindow window = new PopupWindow(contentView,android.view.ViewGroup.LayoutParams.WRAP_CONTENT,android.view.ViewGroup.LayoutParams.WRAP_CONTENT);  
         View pop_scan = contentView.findViewById(R.id.pop_scan);
         View pop_invitation = contentView.findViewById(R.id.pop_invitation);
         pop_scan.setOnClickListener(new CaptureClickListener(this, context, window));
         pop_invitation.setOnClickListener(new InvitationClickListener(this, context, window));
         window.setFocusable(false);
         window.setOutsideTouchable(true);
         BitmapDrawable draw = new BitmapDrawable();
         window.setBackgroundDrawable(draw);
         window.update();
         
         // The view has not been measured yet, so getWidth returns 0 and x equals the screen
         // width.
         int width = KidsTimeApplication.getInstance().screenWidth - contentView.getWidth();
         // The y offset is 80 dp, converted to pixels by DisplayUtils.dpToPx.
         window.showAtLocation(anchor, Gravity.TOP, width, DisplayUtils.dpToPx(context, 80.0F));
	}
	
	/**
	 * setCancelable(false) stops the back key from closing the dialog, so only the two buttons
	 * close it. The confirm handler receives the EditText and the context so it can read and send
	 * the code.
	 */
	final void showInputDialog(final Context context){  
        LayoutInflater factory = LayoutInflater.from(context);  
        final View textEntryView = factory.inflate( R.layout.layout_input_dialog, null );  
        final EditText edit = (EditText)textEntryView.findViewById(R.id.edit_input);
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);  
        dialogBuilder.setCancelable(false);
        dialogBuilder.setTitle("请输入邀请码");  
        dialogBuilder.setView(textEntryView);  
        dialogBuilder.setPositiveButton("确认", new InviteCodeConfirmClickListener(this, edit, context));  
  
        dialogBuilder.setNegativeButton("取消", new DialogDismissClickListener(this));  
        dialogBuilder.show();
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callSendInvitation(PopupManager manager, Context context, String code) {
		manager.sendInvitation(context, code);
	}
	
	/**
	 * The code is checked for the uuid of ChildRepository.findFirstUser(). The literal 2 is passed
	 * to authInvitecode unchanged. The handler receives the context twice along with the uuid.
	 */
	private void sendInvitation(Context context,String code) {
		String uuid = ChildRepository.findFirstUser().getUuid();
		KidsApi.getInstance().authInvitecode(context, uuid, code, 2, new InviteCodeAuthHandler(this, context, context,  uuid));
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callSendFollow(PopupManager manager, Context context, String uuid, int ktid) {
		manager.sendFollow(context, uuid, ktid);
	}
	
	/**
	 * The ktid is handed to the result handler as well, so a success can reach
	 * broadcastFocusSuccess with the same id.
	 */
	private void sendFollow(Context context, String uuid,int ktid) {
		KidsApi.getInstance().setBabyFollow(context,uuid, ktid, 1, new FollowResultHandler(this, context, context,ktid));
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callBroadcastFocusSuccess(PopupManager manager, Context context, int ktid) {
		manager.broadcastFocusSuccess(context, ktid);
	}
	
	/**
	 * Receivers registered for this action read the followed id from the square_ktid extra.
	 */
	private void broadcastFocusSuccess(Context context, int ktid) {
		Intent bdIntent = new Intent();
		bdIntent.setAction("cc.xwg.show.action.square.focussuccess");
		bdIntent.putExtra("square_ktid", ktid);
		context.sendBroadcast(bdIntent);
	}

	/**
	 * Dismissing the window fires PopupDismissListener, which calls this method again. Both passes
	 * end by setting popupWindow to null. Any exception is only printed.
	 */
	public void dismissPopup() {
		try {
			this.context = null;
			if (popupWindow != null)
				popupWindow.dismiss();
			popupWindow = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * False when no window is held or when the held window is not on screen. The add-child popup
	 * is never counted.
	 */
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		
	}
}
