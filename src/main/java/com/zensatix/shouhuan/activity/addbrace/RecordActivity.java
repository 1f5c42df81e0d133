/*
 * Screen that shows history in one of two fragments, a month view and a record view, inside the
 * record_fl container and switched by a RadioGroup. It keeps the weight, height and step values
 * passed in a "data" bundle and exposes them through getters. The fragments array and currentIndex
 * track which fragment is on screen: index 0 is the month view and 1 the record view. Each switch
 * removes the current fragment before showing or adding the chosen one.
 */
package com.zensatix.shouhuan.activity.addbrace;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;

import com.zensatix.shouhuan.R;
import com.zensatix.shouhuan.history.MonthRecordFragment;
import com.zensatix.shouhuan.history.RecordFragment;

public class RecordActivity extends Activity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener {

    /**
     * 体重
     */
    private int weight;
    /**
     * 身高
     */
    private int height;
    /**
     * 步距
     */
    private int step;
    /**
     * 月份碎片
     */
    private Fragment monthFragment;
    /**
     * 记录碎片
     */
    private Fragment recordFragment;
    /**
     * 碎片管理类
     */
    private FragmentManager fragmentManager;
    /**
     * 当前碎片索引
     */
    private int currentIndex;
    /**
     * 碎片组
     */
    private Fragment[] fragments;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.record);
        this.readExtras();
        this.initViews();
    }

    /**
     * 从上一页传递进来的值，主要是生理指标
     */
    private void readExtras() {
        Intent intent = this.getIntent();
        Bundle bundle = intent.getBundleExtra("data");
        // Without a "data" bundle all three values are -1. With one, a missing key reads as 0 from
        // getInt, so -1 marks only the absent bundle.
        if (bundle != null) {
            this.weight = bundle.getInt("weight");
            this.height = bundle.getInt("height");
            this.step = bundle.getInt("step");
        } else {
            this.weight = -1;
            this.height = -1;
            this.step = -1;
        }
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        this.findViewById(R.id.record_bt_back).setOnClickListener(this);
        RadioGroup radioGroup = (RadioGroup) this.findViewById(R.id.record_rg);
        radioGroup.setOnCheckedChangeListener(this);
        this.initFragments();
    }

    /**
     * 初始化碎片
     */
    private void initFragments() {
        fragmentManager = getFragmentManager();
        monthFragment = new MonthRecordFragment();
        recordFragment = new RecordFragment();
        fragments = new Fragment[] { monthFragment, recordFragment };
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // On a fresh onCreate the new fragment is not yet added, so the add branch runs and the
        // month view is shown first.
        if (monthFragment.isAdded()) {
            fragmentTransaction.show(monthFragment);
        } else {
            fragmentTransaction.add(R.id.record_fl, monthFragment);
        }
        // Index 0 matches the month fragment's place in the fragments array.
        currentIndex = 0;
        fragmentTransaction.commit();
    }

    /**
     * 获取身高
     *
     * @return 身高
     */
    public int getHeight() {
        // Height from the "data" bundle, or -1 when the activity was started without that bundle;
        // getWeight and getStep follow the same rule.
        return this.height;
    }

    /**
     * 获取体重
     *
     * @return 体重
     */
    public int getWeight() {
        return this.weight;
    }

    /**
     * 获取步距
     *
     * @return 步距
     */
    public int getStep() {
        return this.step;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.recordMonth:
                // Choosing the view already shown does nothing. Otherwise the current fragment is
                // removed rather than hidden before the month fragment is shown or added.
                if (!this.monthFragment.equals(fragments[currentIndex])) {
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.remove(fragments[currentIndex]);
                    if (this.monthFragment.isAdded()) {
                        fragmentTransaction.show(this.monthFragment);
                    } else {
                        fragmentTransaction
                                .add(R.id.record_fl, this.monthFragment);
                    }
                    currentIndex = 0;
                    fragmentTransaction.commit();
                }
                break;
            case R.id.record:
                if (!this.recordFragment.equals(fragments[currentIndex])) {
                    FragmentTransaction fragmentTransaction = fragmentManager
                            .beginTransaction();
                    fragmentTransaction.remove(fragments[currentIndex]);
                    if (this.recordFragment.isAdded()) {
                        fragmentTransaction.show(recordFragment);
                    } else {
                        fragmentTransaction.add(R.id.record_fl,
                                this.recordFragment);
                    }
                    // currentIndex changes in the same branch, so the next check compares against
                    // the fragment now shown.
                    currentIndex = 1;
                    fragmentTransaction.commit();
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Only the back button is handled; it finishes without setting a result.
            case R.id.record_bt_back:
                this.finish();
                break;
        }
    }


}
