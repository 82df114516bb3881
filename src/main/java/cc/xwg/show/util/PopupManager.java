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
import cc.xwg.show.ui.callback.ActionCallback;
import cc.xwg.show.ui.callback.PageCallback;

/**
 * Process-wide singleton holding at most one shared PopupWindow, plus the context of the latest
 * show call.
 */
public class PopupManager implements View.OnClickListener {

	Context context;
	PopupWindow popupWindow = null;
	View view;
	
	public static PopupManager instance;
	
	/**
	 * Lazy and unsynchronized, so it is meant for main-thread use.
	 */
	public static PopupManager getInstance() {
		if(instance == null)
			instance = new PopupManager();
		return instance;
	}
	
	private void createPopup(View view, boolean full) {
		// An existing window is reused with its old content view. The newly inflated view is used
		// only when no popup is currently held.
		if (popupWindow == null) {
			if (full)
				popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.MATCH_PARENT);
			else
				popupWindow = new PopupWindow(view, android.view.ViewGroup.LayoutParams.MATCH_PARENT, android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
			popupWindow.setFocusable(true);
			popupWindow.setOutsideTouchable(true);
			popupWindow.update();
			// A background drawable is set so that outside touches and the back key dismiss the
			// popup.
			BitmapDrawable draw = new BitmapDrawable();
			popupWindow.setBackgroundDrawable(draw);
			// Dismissal clears the window and context, so the next show builds a new popup.
			popupWindow.setOnDismissListener(new PopupDismissListener(this));
		}
	}

	@SuppressLint("InflateParams")
	public void showPhotoMenu(Context _context, View _view, final ActionCallback callback) {
		context = _context;
		if (context == null)
			return ;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_photo_camera, null);
		createPopup(view, false);
		// Falls back to the popup's own view as anchor when no parent is given.
		View parentView = _view == null ? view : _view;
		popupWindow.showAtLocation(parentView, Gravity.BOTTOM, 0, 0);
		(view.findViewById(R.id.photo)).setOnClickListener(new PrimaryCallbackClickListener(this, callback));
		(view.findViewById(R.id.camera)).setOnClickListener(new SecondaryCallbackClickListener(this, callback));
		(view.findViewById(R.id.cancel)).setOnClickListener(new PhotoMenuCancelClickListener(this));
	}
	
	public void showShareMenu(Context _context, View _view, final PageCallback callback, boolean own) {
		context = _context;
		if (context == null)
			return ;
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.view_share_kidstime_detail, null);
		createPopup(view, false);
		// _view is not null-checked here, unlike in showPhotoMenu.
		popupWindow.showAtLocation(_view, Gravity.BOTTOM, 0, 0);
		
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
	
	public void showAddChildMenu(Context _context, View _view){
		context = _context;
		 LayoutInflater inflater = LayoutInflater.from(context);
         View contentView = inflater.inflate(R.layout.layout_add_child, null);
         // A separate window that is not tracked by popupWindow, so dismissPopup does not close
         // it.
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
         // width. The height value is unused.
         int width = KidsTimeApplication.getInstance().screenWidth - contentView.getWidth();
         int height = contentView.getHeight() * 2;
         window.showAtLocation(_view, Gravity.TOP, width, DisplayUtils.dpToPx(context, 80.0F));
	}
	
	final void showInputDialog(final Context context){  
        LayoutInflater factory = LayoutInflater.from(context);  
        final View textEntryView = factory.inflate( R.layout.layout_input_dialog, null );  
        final EditText edit = (EditText)textEntryView.findViewById(R.id.edit_input);
        AlertDialog.Builder ad1 = new AlertDialog.Builder(context);  
        // Not cancelable with back, so only the two buttons close the input dialog.
        ad1.setCancelable(false);
        ad1.setTitle("请输入邀请码");  
        ad1.setView(textEntryView);  
        ad1.setPositiveButton("确认", new InviteCodeConfirmClickListener(this, edit, context));  
  
        ad1.setNegativeButton("取消", new DialogDismissClickListener(this));  
        ad1.show();
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callSendInvitation(PopupManager manager, Context context, String code) {
		manager.sendInvitation(context, code);
	}
	
	private void sendInvitation(Context context,String code) {
		// Uses the first stored user's uuid and fails if no user exists.
		String uid = ChildRepository.findFirstUser().getUuid();
		KidsApi.getInstance().authInvitecode(context, uid, code, 2, new InviteCodeAuthHandler(this, context, context,  uid));
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callSendFollow(PopupManager manager, Context context, String uid, int babyid2) {
		manager.sendFollow(context, uid, babyid2);
	}
	
	private void sendFollow(Context context, String uid,int babyid2) {
		KidsApi.getInstance().setBabyFollow(context,uid, babyid2, 1, new FollowResultHandler(this, context, context,babyid2));
	}
	
	// Entry point for the handlers outside this class, which cannot reach the private method.
	static void callBroadcastFocusSuccess(PopupManager manager, Context context, int babyid) {
		manager.broadcastFocusSuccess(context, babyid);
	}
	
	private void broadcastFocusSuccess(Context context, int babyid) {
		Intent bdIntent = new Intent();
		// Receivers get the baby id under the extra square_ktid.
		bdIntent.setAction("cc.xwg.show.action.square.focussuccess");
		bdIntent.putExtra("square_ktid", babyid);
		context.sendBroadcast(bdIntent);
	}

	public void dismissPopup() {
		try {
			// The context is cleared first, so a show call still running after dismissal sees
			// null.
			this.context = null;
			if (popupWindow != null)
				popupWindow.dismiss();
			popupWindow = null;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public boolean isShowing() {
		return popupWindow != null && popupWindow.isShowing();
	}

	@Override
	public void onClick(View v) {
		
	}
}
