/*
 * Computes interest from the benjin and lilv fields and two yyyyMMdd dates, and shows the result
 * in resultTv. onCreate registers one InterestTextWatcher, built with this activity, on all four
 * fields. calculateInterest returns either a three-line result string or an error string.
 */
package com.talrirex.hbls.activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.R;
import com.talrirex.hbls.permission.TitleBarActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CalInterestActivity extends TitleBarActivity {

    EditText benjinEt;
    EditText lilvEt;
    EditText date1Et;
    EditText date2Et;
    TextView resultTv;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cal_interest);
        leftIcon.setOnClickListener(new FinishClickListener(this));
        titleView.setText("利息计算器");
        resultTv = findViewById(R.id.interet_result_tv);
        benjinEt = findViewById(R.id.interet_benjin_et);
        lilvEt = findViewById(R.id.interet_lilv_et);
        date1Et = findViewById(R.id.interet_date1_et);
        date2Et = findViewById(R.id.interet_date2_et);
        InterestTextWatcher textWatcher = new InterestTextWatcher(this);
        benjinEt.addTextChangedListener(textWatcher);
        lilvEt.addTextChangedListener(textWatcher);
        date1Et.addTextChangedListener(textWatcher);
        date2Et.addTextChangedListener(textWatcher);
    }

    /**
     * Both dates must be exactly eight characters; otherwise the date-error text is returned
     * before any parsing. Any number or date parse failure returns the data-error text instead.
     */
    String calculateInterest(String benjinStr, String lilvStr, String yyyyMMdd1, String yyyyMMdd2) {
        if (!(8 == yyyyMMdd1.length() && 8 == yyyyMMdd2.length())) {
            return "日期错误";
        }
        try {
            int benjin = Integer.parseInt(benjinStr);
            float lilv = Float.parseFloat(lilvStr);
            lilv = lilv / 100;
            SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");
            Date date1 = format.parse(yyyyMMdd1);
            Date date2 = format.parse(yyyyMMdd2);
            // The day count includes both end dates: two dates nine days apart give 9 + 1 = 10.
            long days = (date2.getTime() - date1.getTime()) / 1000 / 3600 / 24 + 1;
            // lilv was divided by 100 and is spread over 365 days, then the result is truncated to
            // a whole number. For example, benjin 36500 and lilv 10 give 0.1, then 36500 * 0.1 /
            // 365 = 10 per day, so 10 days give interest 100 and a total of 36600.
            float interest = benjin * lilv / 365 * days;
            int interestInt = (int) interest;
            int benXi = benjin + interestInt;
            return "天数: " + days + "天" + "\n利息: " + interestInt + "元" + "\n本息: " + benXi + "元";

        } catch (Exception e) {
            e.printStackTrace();
            return "数据错误";
        }
    }
}
