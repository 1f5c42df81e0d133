/*
 * Screen where the user types or scans a bracelet number and asks the server to add it. On open it
 * fills the input from a "result" extra. The confirm button builds a uid and eid query, encrypts
 * it with code 109 and turns it into a URL. If the trimmed number has 1 to 20 characters, it shows
 * a loading dialog and queues a GET HttpTask whose reply goes to AddBaraceletHandler. The return
 * button closes the screen with RESULT_OK.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.qrcode.MipcaActivityCapture;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

/**
 * 添加手环界面
 *
 */
public class AddBaraceletActivity extends Activity implements
        View.OnClickListener {
    private EditText deviceNumInput;
    /**
     * Request code passed to HttpTask; it matches the 109 given to HttpUtil.buildUrl and
     * DeviceCalculator.encryptString in onClick.
     */
    private final int requestCode = 109;
    /*
     * 异步处理器实例
     */
    AddBaraceletHandler baraceletHandler;
    /**
     * 请求的URL地址
     */
    String requestUrl;
    /**
     * 手环编号
     */
    String deviceNum;
    /**
     * 加载对话框
     */
    LoadingDialog loadingDialog;

    /**
     * Nothing changes when the launch intent has no extras; a scanned number arrives as the
     * "result" extra.
     */
    private void fillFromScanResult(EditText deviceNumInput) {
        Intent intent = this.getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                String result = bundle.getString("result");
                deviceNumInput.setText(result);
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from the screen started with request code 0 is passed on to this screen's
        // caller, and this screen closes too.
        if (requestCode == 0 && resultCode == RESULT_CANCELED) {
            setResult(RESULT_CANCELED);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.add_bracelet_return:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.addBraceletOK:
                // Trimmed first, so input made only of spaces has length 0 and is rejected below.
                deviceNum = deviceNumInput.getText().toString().trim();
                StringBuffer params = new StringBuffer();
                params.append("uid=").append(MyApplication.instance.user.getUid()).append("&eid=")
                        .append(deviceNum);
                requestUrl = HttpUtil.buildUrl(109,
                        DeviceCalculator.encryptString(params.toString(), 109));
                /*
                 * 判断手环ID是否可用
                 */
                if (deviceNum.length() > 20 || deviceNum.length() <= 0) {
                    ToastUtil.showToast(this, "请输入正确的设备号码");
                } else {
                    // 对话框只创建一次
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this, v);
                    }
                    loadingDialog.showLoading();
                    // 添加请求HTTP数据任务
                    RequestQueue.executeIfOnline(new HttpTask(this.requestUrl,
                            requestCode, baraceletHandler, "get"));
                }
                break;
            case R.id.addBarScan:
                Intent intent = new Intent(this, MipcaActivityCapture.class);
                startActivity(intent);
                // This screen closes after starting the scanner, so a scanned number can only come
                // back through a new launch whose "result" extra fillFromScanResult reads.
                this.finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_add_bracelet);
        this.findViewById(R.id.addBraceletOK).setOnClickListener(this);
        this.findViewById(R.id.addBarLookAround).setOnClickListener(this);
        this.findViewById(R.id.addBarBuyBar).setOnClickListener(this);
        this.findViewById(R.id.addBarScan).setOnClickListener(this);
        this.findViewById(R.id.add_bracelet_return).setOnClickListener(this);
        // Created before any click can queue a request, since every HttpTask from onClick uses
        // this handler.
        baraceletHandler = new AddBaraceletHandler(this);
        deviceNumInput = (EditText) findViewById(R.id.addBraceletNum);
        fillFromScanResult(deviceNumInput);
        bindResult = new String[2];
    }

    String[] bindResult;

    @Override
    protected void onPause() {
        // Resets ToastUtil's state whenever the screen leaves the foreground.
        ToastUtil.resetState();
        super.onPause();
    }

}
