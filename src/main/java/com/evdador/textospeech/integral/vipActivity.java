/*
 * Builds one row per plan from three parallel arrays and keeps the chosen index in plan. Tapping a
 * row updates plan and recolours every row. buy passes the chosen plan's id and price to
 * BillingClient.pay and shows the returned message in the result view and a toast.
 */
package com.evdador.textospeech.integral;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdador.textospeech.R;
import com.evdador.textospeech.utils;

import billing.BillingClient;

/**
 * The membership screen: the plans, one chosen at a time, and a buy button that pays through the
 * billing client and shows its answer. Membership (data.iskaitong) is not set here: the billing
 * stand-in never completes a purchase.
 */
public class vipActivity extends AppCompatActivity {
    public LinearLayout plans;
    public TextView result;
    /**
     * planNames, planPrices and planIds are read with the same index, so they must keep the same
     * length and order.
     */
    public String[] planNames = {"月度会员", "年度会员", "永久会员"};
    public String[] planPrices = {"12元", "68元", "98元"};
    public String[] planIds = {"vip_month", "vip_year", "vip_forever"};
    /**
     * Starts on the second entry; every index stored here comes from a row tag, so it stays within
     * the arrays.
     */
    public int plan = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vip);
        plans = (LinearLayout) findViewById(R.id.plans);
        result = (TextView) findViewById(R.id.result);
        for (int i = 0; i < planNames.length; i++) {
            TextView option = (TextView) getLayoutInflater().inflate(R.layout.item_select, plans, false);
            option.setText(planNames[i] + "  " + planPrices[i]);
            // The tag carries the row's index so the click handler can tell which plan was tapped.
            option.setTag(i);
            option.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    plan = (Integer) v.getTag();
                    showPlans();
                }
            });
            plans.addView(option);
        }
        showPlans();
    }

    //选中的方案用主题色
    public void showPlans() {
        // Children were added in planNames order, so child i is plan i and only that one gets the
        // theme colour.
        for (int i = 0; i < plans.getChildCount(); i++) {
            ((TextView) plans.getChildAt(i)).setTextColor(getResources().getColor(i == plan ? R.color.colorApp : R.color.b));
        }
    }

    public void buy(View v) {
        result.setText("正在支付...");
        new BillingClient(this).pay(planIds[plan], planPrices[plan], new BillingClient.PayListener() {
            @Override
            public void onResult(String message) {
                // plan is read when the answer arrives, so a row tapped during payment changes the
                // name shown here.
                result.setText(planNames[plan] + "：" + message);
                utils.setToast(message + "，会员未开通", vipActivity.this);
            }
        });
    }

    public void goBack(View v) {
        finish();
    }
}
