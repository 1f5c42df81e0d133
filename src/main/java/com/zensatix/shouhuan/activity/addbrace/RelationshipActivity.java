/*
 * Screen where the user picks how they relate to the bracelet wearer and completes the binding.
 * Six relation buttons are split over three RadioGroups. The activity itself tracks the checked
 * button, unchecking it when another group changes, and copies the chosen label into otherView.
 * Submit reads the relation back from otherView, falling back to "爸爸". It sends uid, the "eNum"
 * extra, the "code" extra and the URL-encoded relation, encrypted with 110, as a GET handled by
 * RelationshipHandler.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.model.MyApplication;
import com.zensatix.shouhuan.net.HttpTask;
import com.zensatix.shouhuan.net.HttpUtil;
import com.zensatix.shouhuan.net.executor.RequestQueue;
import com.zensatix.shouhuan.util.DeviceCalculator;
import com.zensatix.shouhuan.util.ToastUtil;
import com.zensatix.shouhuan.view.LoadingDialog;

import org.json.JSONObject;

public class RelationshipActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {
    /**
     * 110 serves both as the HttpTask request code and as the key given to encryptString and
     * buildUrl.
     */
    private final int requestCode = 110;
    /**
     * The button checked last, in any of the three groups; null until the first change.
     */
    private RadioButton selectedButton;
    private RadioButton fatherButton;
    private RadioButton motherButton;
    private RadioButton grandpaButton;
    private RadioButton grandmaButton;
    private RadioButton grandfatherButton;
    private RadioButton grandmotherButton;
    /**
     * 其他关系
     */
    private TextView otherView;
    /**
     * 欲绑定的关系
     */
    private String relation;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.relationship);
        // 选择关系
        RadioGroup radioGroup1 = (RadioGroup) this
                .findViewById(R.id.relRadioGroup1);
        // All three groups share one listener, since a RadioGroup only keeps its own buttons
        // exclusive.
        radioGroup1.setOnCheckedChangeListener(this);

        RadioGroup radioGroup2 = (RadioGroup) this
                .findViewById(R.id.relRadioGroup2);
        radioGroup2.setOnCheckedChangeListener(this);
        RadioGroup radioGroup3 = (RadioGroup) this
                .findViewById(R.id.relRadioGroup3);
        radioGroup3.setOnCheckedChangeListener(this);
        this.findViewById(R.id.relationShipReturn).setOnClickListener(this);
        this.findViewById(R.id.bindComlement).setOnClickListener(this);

        fatherButton = (RadioButton) this.findViewById(R.id.relationShipFather);
        motherButton = (RadioButton) this.findViewById(R.id.relationShipMother);
        grandpaButton = (RadioButton) this
                .findViewById(R.id.relationShipGrandpa);
        grandmaButton = (RadioButton) this
                .findViewById(R.id.relationShipGrandma);
        grandfatherButton = (RadioButton) this
                .findViewById(R.id.relationShipGrandfather);
        grandmotherButton = (RadioButton) this
                .findViewById(R.id.relationShipGrandmother);
        this.otherView = (TextView) this.findViewById(R.id.relationShipOther);
        requestHelper = new RelationshipHandler(this);
        // Default relation matching the first option, kept when nothing is chosen.
        this.relation = "爸爸";
    }

    @Override
    protected void onPause() {
        ToastUtil.resetState();
        super.onPause();
    }

    /**
     * Unchecks the previous choice so that only one button stays checked across the separate
     * groups.
     */
    private void clearSelection() {
        if (selectedButton != null) {
            selectedButton.setChecked(false);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        this.clearSelection();
        // An id outside the six cases still clears the previous button but leaves relation and
        // otherView unchanged.
        switch (checkedId) {
            case R.id.relationShipFather:
                this.selectedButton = this.fatherButton;
                this.relation = "爸爸";
                this.otherView.setText("爸爸");
                break;
            case R.id.relationShipMother:
                this.selectedButton = motherButton;
                this.relation = "妈妈";
                this.otherView.setText("妈妈");
                break;
            case R.id.relationShipGrandpa:
                this.selectedButton = grandpaButton;
                this.relation = "爷爷";
                this.otherView.setText("爷爷");
                break;
            case R.id.relationShipGrandma:
                this.selectedButton = grandmaButton;
                this.relation = "奶奶";
                this.otherView.setText("奶奶");
                break;
            case R.id.relationShipGrandfather:
                this.selectedButton = grandfatherButton;
                this.relation = "外公";
                this.otherView.setText("外公");
                break;
            case R.id.relationShipGrandmother:
                this.selectedButton = grandmotherButton;
                this.relation = "外婆";
                this.otherView.setText("外婆");
                break;
        }
    }

    /*
     * JSON对象.
     */
    JSONObject responseJson;
    /*
     * 手环编号
     */
    String eNum;
    /**
     * 异步处理器实例
     */
    RelationshipHandler requestHelper;
    /**
     * 加载对话框
     */
    LoadingDialog loadingDialog;

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        switch (vId) {
            case R.id.relationShipReturn:
                setResult(RESULT_OK);
                finish();
                break;
            case R.id.bindComlement:
                // 先获取控件信息关系
                this.relation = ToastUtil.getTextViewValue(this.otherView);
                if (this.relation == null) {
                    this.relation = "爸爸";
                }
                // 获取传递过来的数据
                Bundle bundle = this.getIntent().getExtras();
                String code = (String) bundle.get("code");
                eNum = (String) bundle.get("eNum");
                // A missing code extra shows a toast and sends nothing. A missing eNum is still
                // appended, as the text null, by StringBuffer.
                if (code != null) {
                    // 给相应的服务器发送请求
                    StringBuffer params = new StringBuffer();
                    params.append("uid=").append(MyApplication.instance.user.getUid())
                            .append("&eid=").append(eNum).append("&code=")
                            .append(code).append("&relation=")
                            .append(ToastUtil.urlEncode(relation));
                    String requestUrl = HttpUtil.buildUrl(requestCode,
                            DeviceCalculator.encryptString(params.toString(),
                                    requestCode));
                    // 对话框只创建一次
                    if (loadingDialog == null) {
                        loadingDialog = new LoadingDialog(this, v);
                    }
                    loadingDialog.showLoading();
                    RequestQueue.executeIfOnline(new HttpTask(requestUrl, requestCode,
                            this.requestHelper, "get"));
                } else {
                    ToastUtil.showToast(this, "验证码不能为空");
                    return;
                }
                break;
        }
    }

}
