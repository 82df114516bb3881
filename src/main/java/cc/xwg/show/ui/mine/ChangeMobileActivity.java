package cc.xwg.show.ui.mine;

import android.content.Intent;
import android.widget.EditText;

import cc.xwg.show.R;
import cc.xwg.show.bean.UserInfo;
import cc.xwg.show.http.KidsApi;
import cc.xwg.show.ui.BaseActivity;
import cc.xwg.show.util.AppUtils;
import cc.xwg.show.util.ChildRepository;
import cc.xwg.show.util.StringUtils;

/**
 * First step of changing the mobile number: the new number gets an SMS code, and
 * ConfirmCodeActivity (request 200) checks it. Its result 100 means the number was changed.
 */
public class ChangeMobileActivity extends BaseActivity {

	private EditText mobileEdit;
	private String mobile;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_change_mobile;
	}

	@Override
	protected void initData() {
		mobileEdit = (EditText) findViewById(R.id.change_mobile_number);
	}

	@Override
	protected void bindData() {
		findViewById(R.id.change_mobile_next).setOnClickListener(new ChangeMobileNextClickListener(this));
	}

	@Override
	protected void initOther() {
		setCenterTitle("修改手机号码");
	}

	/**
	 * The "next" action: checks the number and asks for a code for it.
	 */
	final void requestCodeForNewMobile() {
		// Stored before the checks, so the field holds whatever was typed at the last "next".
		// onActivityResult saves this value.
		mobile = mobileEdit.getText().toString();
		if (StringUtils.isBlank(mobile)) {
			AppUtils.showToastText(getApplicationContext(), "请输入手机号码");
		} else if (!StringUtils.isPhoneNumber(mobile)) {
			AppUtils.showToastText(getApplicationContext(), "手机号码格式不正确");
		} else {
			String uuid = ChildRepository.findFirstUser().getUuid();
			KidsApi.getInstance().requestModifyMobileVerifyCode(getApplicationContext(), uuid, mobile,
					new ChangeMobileHttpHandler(this, this, true, mobile));
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only result 100 from the confirm screen counts. Going back leaves the stored number
		// unchanged.
		if (requestCode == 200 && resultCode == 100) {
			UserInfo user = ChildRepository.findFirstUser();
			user.mobile = mobile;
			// The new number is written to every stored user row with this ccid.
			user.updateAll("ccid=?", user.getCcid());
			finish();
		}
	}
}
