/*
 * Shows the text decoded by CaptureActivity, taken from the "result" extra; the button's click is
 * handled by ScanResultClickListener.
 */
package cc.xwg.show.ui.code;

import android.widget.TextView;

import cc.xwg.show.R;
import cc.xwg.show.ui.BaseActivity;

/**
 * 扫描结果：显示 CaptureActivity 解出的文字（extra "result"）。
 */
public class ScanResultActivity extends BaseActivity {

    TextView resultText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_scan_result;
    }

    @Override
    protected void initData() {
        resultText = (TextView) findViewById(R.id.tv_scan_result);
    }

    @Override
    protected void bindData() {
        findViewById(R.id.btn_scan_result).setOnClickListener(new ScanResultClickListener(this));
    }

    @Override
    protected void initOther() {
        setCenterTitle("扫描结果");
        // A missing extra gives null, which TextView shows as empty text.
        resultText.setText(getIntent().getStringExtra("result"));
    }
}
