/*
 * Lets the user configure automatic thank-you replies: one expression option with its own
 * probability, and three red-packet amount ranges split by two stored bounds. Each range has an
 * enable toggle, a probability and at-people, hbMoney and text sub-options. onCreate binds every
 * view, then initView copies QhbPrefs values into selected states and labels and posts a delayed
 * ThankRefreshTask. Each toggle click flips the view's selected state and writes it straight to
 * QhbPrefs. autoDeselectRelated keeps a range and its sub-options consistent through performClick,
 * which re-enters onClick. The money and probability dialogs pass this activity to separate
 * listener classes.
 */
package com.talrirex.hbls.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.AppConfig;
import com.talrirex.hbls.QhbPrefs;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.talrirex.hbls.permission.TitleBarActivity;
import com.brivirix.view.TagView;

public class ThankActivity extends TitleBarActivity implements View.OnClickListener {

    /**
     * Expression toggle and its probability label; the child layout under them is shown only while
     * the toggle is selected.
     */
    ImageView expressionIv;
    TextView expressionProbabilityTv;

    /**
     * Suffixes 1, 2 and 3 match the range index passed to QhbPrefs: 1 is below the lower bound, 2
     * between the bounds and 3 above the upper bound, as setRangeText labels them.
     */
    ImageView rangeMoneyIv1, rangeMoneyIv2, rangeMoneyIv3;
    TextView probabilityTv1, probabilityTv2, probabilityTv3;
    private TextView editMoneyTv1, editMoneyTv2, editMoneyTv3;

    /**
     * Sub-options of each range; when the last selected one of at-people, hbMoney and text is
     * turned off, autoDeselectRelated turns the range off too.
     */
    ImageView atPeopleIv1, atPeopleIv2, atPeopleIv3;
    ImageView hbMoneyIv1, hbMoneyIv2, hbMoneyIv3;

    ImageView textIv1, textIv2, textIv3;
    private TagView textTagView1, textTagView2, textTagView3;
    /**
     * Built in initView with range index 1, 2 or 3 and the matching TagView, so they are null
     * until then.
     */
    TagManager tagHelper1, tagHelper2, tagHelper3;

    private RelativeLayout expressionChildLayout;
    /**
     * Sub-option rows for each range, shown only while that range is selected.
     */
    private LinearLayout childLayout1, childLayout2, childLayout3;

    /**
     * Set first in bindView, before any view code reads settings from it.
     */
    QhbPrefs config;

    /**
     * Adds no extras; the screen reads all of its state from QhbPrefs.
     */
    public static Intent createIntent(Activity activity) {
        return new Intent(activity, ThankActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_thank);

        // Order matters: initView uses every field and the config that bindView sets.
        bindView();
        initView();
    }

    private void bindView() {

        config = QhbPrefs.getInstance();

        expressionIv = findViewById(R.id.thank_expression_iv);
        expressionProbabilityTv = findViewById(R.id.thank_expression_probability_tv);

        editMoneyTv1 = findViewById(R.id.thank_edit_money_tv1);
        editMoneyTv2 = findViewById(R.id.thank_edit_money_tv2);
        editMoneyTv3 = findViewById(R.id.thank_edit_money_tv3);

        rangeMoneyIv1 = findViewById(R.id.thank_range_money_iv1);
        rangeMoneyIv2 = findViewById(R.id.thank_range_money_iv2);
        rangeMoneyIv3 = findViewById(R.id.thank_range_money_iv3);

        probabilityTv1 = findViewById(R.id.thank_probability_tv1);
        probabilityTv2 = findViewById(R.id.thank_probability_tv2);
        probabilityTv3 = findViewById(R.id.thank_probability_tv3);

        atPeopleIv1 = findViewById(R.id.thank_at_people_iv1);
        atPeopleIv2 = findViewById(R.id.thank_at_people_iv2);
        atPeopleIv3 = findViewById(R.id.thank_at_people_iv3);

        hbMoneyIv1 = findViewById(R.id.thank_hb_money_iv1);
        hbMoneyIv2 = findViewById(R.id.thank_hb_money_iv2);
        hbMoneyIv3 = findViewById(R.id.thank_hb_money_iv3);

        textIv1 = findViewById(R.id.thank_text_iv1);
        textIv2 = findViewById(R.id.thank_text_iv2);
        textIv3 = findViewById(R.id.thank_text_iv3);

        textTagView1 = findViewById(R.id.thank_text_tagview1);
        textTagView2 = findViewById(R.id.thank_text_tagview2);
        textTagView3 = findViewById(R.id.thank_text_tagview3);

        expressionChildLayout = findViewById(R.id.thank_expression_child_rl);
        childLayout1 = findViewById(R.id.thank_child_ll1);
        childLayout2 = findViewById(R.id.thank_child_ll2);
        childLayout3 = findViewById(R.id.thank_child_ll3);
    }

    private void initView() {

        // leftIcon, rightButton and titleView come from TitleBarActivity; this activity is the
        // click listener for all of them.
        leftIcon.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        expressionIv.setOnClickListener(this);
        expressionProbabilityTv.setOnClickListener(this);

        editMoneyTv1.setOnClickListener(this);
        editMoneyTv2.setOnClickListener(this);
        editMoneyTv3.setOnClickListener(this);

        rangeMoneyIv1.setOnClickListener(this);
        rangeMoneyIv2.setOnClickListener(this);
        rangeMoneyIv3.setOnClickListener(this);

        probabilityTv1.setOnClickListener(this);
        probabilityTv2.setOnClickListener(this);
        probabilityTv3.setOnClickListener(this);

        atPeopleIv1.setOnClickListener(this);
        atPeopleIv2.setOnClickListener(this);
        atPeopleIv3.setOnClickListener(this);

        hbMoneyIv1.setOnClickListener(this);
        hbMoneyIv2.setOnClickListener(this);
        hbMoneyIv3.setOnClickListener(this);

        textIv1.setOnClickListener(this);
        textIv2.setOnClickListener(this);
        textIv3.setOnClickListener(this);

        this.titleView.setText("自定义答谢");
        this.rightButton.setText("重置");
        this.rightButton.setVisibility(View.VISIBLE);

        // 显示上次的配置
        expressionIv.setSelected(config.isThankExpressionEnable());
        // Index 4 is the expression option's probability; indexes 1 to 3 belong to the ranges.
        expressionProbabilityTv.setText(config.getThankProbability(4) + "%");

        // The lower bound is stored at index 1 and the upper bound at index 2; both feed all three
        // range labels.
        float min = config.getThankRangeMoney(1);
        float max = config.getThankRangeMoney(2);
        setRangeText(min, max);

        // Only the selected states are restored here; initView itself changes no panel visibility.
        rangeMoneyIv1.setSelected(config.isThankRangeMoneyEnable(1));
        rangeMoneyIv2.setSelected(config.isThankRangeMoneyEnable(2));
        rangeMoneyIv3.setSelected(config.isThankRangeMoneyEnable(3));

        probabilityTv1.setText(config.getThankProbability(1) + "%");
        probabilityTv2.setText(config.getThankProbability(2) + "%");
        probabilityTv3.setText(config.getThankProbability(3) + "%");

        atPeopleIv1.setSelected(config.isThankAtPeopleEnable(1));
        atPeopleIv2.setSelected(config.isThankAtPeopleEnable(2));
        atPeopleIv3.setSelected(config.isThankAtPeopleEnable(3));

        hbMoneyIv1.setSelected(config.isThankHbMoneyEnable(1));
        hbMoneyIv2.setSelected(config.isThankHbMoneyEnable(2));
        hbMoneyIv3.setSelected(config.isThankHbMoneyEnable(3));

        textIv1.setSelected(config.isThankTextEnable(1));
        textIv2.setSelected(config.isThankTextEnable(2));
        textIv3.setSelected(config.isThankTextEnable(3));

        tagHelper1 = new TagManager(1, this, textTagView1);
        tagHelper2 = new TagManager(2, this, textTagView2);
        tagHelper3 = new TagManager(3, this, textTagView3);

        // ThankRefreshTask runs 50 ms later on APP's handler rather than inside onCreate, and it
        // receives this activity.
        APP.getInstance().getHandler().postDelayed(new ThankRefreshTask(this), 50);
    }

    /**
     * Each toggle first flips and stores its selected state, then updates layouts.
     * autoDeselectRelated and the toggle methods read isSelected(), so they must come after
     * setSelected.
     */
    @Override
    public void onClick(View v) {
        if (v == leftIcon) {
            finish();
        }
        // 重置
        else if (v == rightButton) {
            // ResetClickListener handles the confirm; touches outside the dialog do not close it.
            Dialog dialog = new ConfirmDialog2(this, "重置 自定义答谢", new ResetClickListener(this));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        // 启用表情答谢
        else if (v == expressionIv) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankExpressionEnable(value);
            updateExpressionLayer();
            // The warning appears only when the option is turned on while AppConfig.wxVersionCode
            // is below 1380; the enabled value is saved either way.
            if (value && AppConfig.wxVersionCode < 1380) {
                String msg = "微信版本低于7.0.0\n不支持答谢表情";
                APP.getInstance().showToastLong(msg);
            }
        }
        // 表情答谢概率
        else if (v == expressionProbabilityTv) {
            showProbabilityDialog(4);
        }
        // 红包金额范围编辑
        else if (v == editMoneyTv1 || v == editMoneyTv2 || v == editMoneyTv3) {
            // All three labels show the same two bounds, so any one of them opens the same dialog.
            showHbMoneyDialog();
        }
        // 如果答谢相关子选项按钮组全部取消，则该项（范围红包选项）也会被自动取消
        // 范围红包是否启用
        else if (v == rangeMoneyIv1) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankRangeMoneyEnable(1, value);
            toggleChildLayer(v);
            if (value) {
                autoDeselectRelated(v);
            }
        } else if (v == rangeMoneyIv2) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankRangeMoneyEnable(2, value);
            toggleChildLayer(v);
            if (value) {
                autoDeselectRelated(v);
            }
        } else if (v == rangeMoneyIv3) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankRangeMoneyEnable(3, value);
            toggleChildLayer(v);
            if (value) {
                autoDeselectRelated(v);
            }
        }
        // 范围红包概率
        else if (v == probabilityTv1) {
            // Indexes 1 to 3 read and write the probability of the matching range.
            showProbabilityDialog(1);
        } else if (v == probabilityTv2) {
            showProbabilityDialog(2);
        } else if (v == probabilityTv3) {
            showProbabilityDialog(3);
        }
        // 范围红包答谢是否艾特被答谢人
        else if (v == atPeopleIv1) {
            // Turning a sub-option off runs autoDeselectRelated, which turns the range off when
            // none of its sub-options remains; turning one on never changes the range.
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankAtPeopleEnable(1, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == atPeopleIv2) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankAtPeopleEnable(2, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == atPeopleIv3) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankAtPeopleEnable(3, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        }
        // 范围红包答谢是否附带红包
        else if (v == hbMoneyIv1) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankHbMoneyEnable(1, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == hbMoneyIv2) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankHbMoneyEnable(2, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == hbMoneyIv3) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            config.setThankHbMoneyEnable(3, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        }
        // 范围红包答谢是否启用自定义文本答谢
        else if (v == textIv1) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            // Only the text option has its own panel, so its TagView is shown or hidden before the
            // value is stored.
            toggleTextLayer(v);
            config.setThankTextEnable(1, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == textIv2) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            toggleTextLayer(v);
            config.setThankTextEnable(2, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        } else if (v == textIv3) {
            boolean value = !v.isSelected();
            v.setSelected(value);
            toggleTextLayer(v);
            config.setThankTextEnable(3, value);
            if (!value) {
                autoDeselectRelated(v);
            }
        }
    }

    /**
     * 处理显示或隐藏 自定义文本答谢 内容
     */
    final void toggleTextLayer(View v) {
        View tagView = textTagView1;
        if (v == textIv1) {
            tagView = textTagView1;
        } else if (v == textIv2) {
            tagView = textTagView2;
        } else if (v == textIv3) {
            tagView = textTagView3;
        }
        // Visibility follows the toggle's current selection, so this must run after setSelected.
        if (v.isSelected()) {
            tagView.setVisibility(View.VISIBLE);
        } else {
            tagView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理显示或隐藏 表情答谢 内容
     */
    final void updateExpressionLayer() {
        // Reads the toggle's selection rather than QhbPrefs, so the toggle must be updated first.
        if (expressionIv.isSelected()) {
            expressionChildLayout.setVisibility(View.VISIBLE);
        } else {
            expressionChildLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 显示设置的红包金额范围
     */
    final void setRangeText(float min, float max) {

        // formatDecimal builds the display strings. For example, if the bounds format as 2 and 8,
        // the labels read 小于 2 元, 2~8 元 and 大于 8 元.
        String minStr = QhbPrefs.formatDecimal(min);
        String maxStr = QhbPrefs.formatDecimal(max);

        editMoneyTv1.setText(String.format("1、红包金额：小于 %s 元", minStr));
        editMoneyTv2.setText(String.format("2、红包金额：%s~%s 元", minStr, maxStr));
        editMoneyTv3.setText(String.format("3、红包金额：大于 %s 元", maxStr));
    }

    /**
     * 启用范围红包时若其子选项全未选中，则自动选中文本答谢；
     * 子选项全部取消时，则自动取消该范围红包
     */
    private void autoDeselectRelated(View v) {
        // Example: range 1 is turned on with all its sub-options off, so the first check matches
        // and clicks textIv1 on. Another: textIv2 is turned off while range 2 is on and its other
        // two sub-options are off. No range check matches v, so the else-if chain reaches the
        // second sub-option branch and clicks range 2 off.
        if (v == rangeMoneyIv1 && rangeMoneyIv1.isSelected()
                && !atPeopleIv1.isSelected()
                && !hbMoneyIv1.isSelected()
                && !textIv1.isSelected()) {
            // performClick re-enters onClick, which stores text enabled and shows textTagView1.
            // Since value is true there, autoDeselectRelated is not called again.
            textIv1.performClick();
        }
        if (v == rangeMoneyIv2 && rangeMoneyIv2.isSelected()
                && !atPeopleIv2.isSelected()
                && !hbMoneyIv2.isSelected()
                && !textIv2.isSelected()) {
            textIv2.performClick();
        }
        if (v == rangeMoneyIv3 && rangeMoneyIv3.isSelected()
                && !atPeopleIv3.isSelected()
                && !hbMoneyIv3.isSelected()
                && !textIv3.isSelected()) {
            textIv3.performClick();
        } else if ((v == atPeopleIv1
                || v == hbMoneyIv1
                || v == textIv1)
                && rangeMoneyIv1.isSelected()
                && !atPeopleIv1.isSelected()
                && !hbMoneyIv1.isSelected()
                && !textIv1.isSelected()) {
            // The click re-enters onClick for rangeMoneyIv1, which stores it disabled and hides
            // childLayout1. Value is false there, so autoDeselectRelated is not called again and
            // the recursion ends.
            rangeMoneyIv1.performClick();
        } else if ((v == atPeopleIv2
                || v == hbMoneyIv2
                || v == textIv2)
                && rangeMoneyIv2.isSelected()
                && !atPeopleIv2.isSelected()
                && !hbMoneyIv2.isSelected()
                && !textIv2.isSelected()) {
            rangeMoneyIv2.performClick();
        } else if ((v == atPeopleIv3
                || v == hbMoneyIv3
                || v == textIv3)
                && rangeMoneyIv3.isSelected()
                && !atPeopleIv3.isSelected()
                && !hbMoneyIv3.isSelected()
                && !textIv3.isSelected()) {
            rangeMoneyIv3.performClick();
        }
    }

    /**
     * 处理显示或隐藏 范围红包 内容
     * 影响 childLayout1, childLayout2, childLayout3
     */
    void toggleChildLayer(View v) {
        LinearLayout childLayout = childLayout1;
        if (v == rangeMoneyIv1) {
            childLayout = childLayout1;
        } else if (v == rangeMoneyIv2) {
            childLayout = childLayout2;
        } else if (v == rangeMoneyIv3) {
            childLayout = childLayout3;
        }
        // Hiding the rows leaves the stored sub-option values unchanged.
        if (v.isSelected()) {
            childLayout.setVisibility(View.VISIBLE);
        } else {
            childLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the bound-editing dialog with the stored bounds prefilled as formatted strings; one
     * MoneyDialogClickListener, which also gets the dialog, serves both buttons.
     */
    private void showHbMoneyDialog() {
        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_thank_hb_money, null);
        TextView tvRange = dialogView.findViewById(R.id.thank_text_range_tv);
        EditText etMoney1 = dialogView.findViewById(R.id.thank_text_money_et1);
        EditText etMoney2 = dialogView.findViewById(R.id.thank_text_money_et2);
        Button left = dialogView.findViewById(R.id.left_btn);
        Button right = dialogView.findViewById(R.id.right_btn);

        float min = config.getThankRangeMoney(1);
        float max = config.getThankRangeMoney(2);
        String minStr = QhbPrefs.formatDecimal(min);
        String maxStr = QhbPrefs.formatDecimal(max);
        // The string resource must take two %s values, lower bound first.
        tvRange.setText(String.format(getString(R.string.thank_text_money_dialog), minStr, maxStr));
        etMoney1.setText(minStr);
        etMoney2.setText(maxStr);

        // The same watcher instance is registered on both fields and also receives tvRange.
        MoneyTextWatcher textWatcher = new MoneyTextWatcher(this, etMoney1, etMoney2, tvRange);
        etMoney1.addTextChangedListener(textWatcher);
        etMoney2.addTextChangedListener(textWatcher);

        MoneyDialogClickListener clickListener = new MoneyDialogClickListener(this, right, etMoney1, etMoney2, dialog, left);
        right.setOnClickListener(clickListener);
        left.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    private void showProbabilityDialog(int which) {
        final Dialog dialog = new Dialog(this, R.style.simple_dialog_style);
        ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this).inflate(R.layout.dialog_message_seekbar, null);
        TextView message = dialogView.findViewById(R.id.message_tv);
        SeekBar sb = dialogView.findViewById(R.id.value_sb);
        SeekBar sb2 = dialogView.findViewById(R.id.value_sb2);
        Button left = dialogView.findViewById(R.id.left_btn);
        Button right = dialogView.findViewById(R.id.right_btn);
        // Only one bar is used here; sb2 is hidden but still gets the same seek listener.
        sb2.setVisibility(View.GONE);

        // The same index goes to the click listener, so the value is saved where it was read.
        int value = config.getThankProbability(which);
        message.setText(String.format("自动答谢概率 %d%%", value));
        // Progress 0 to 9 maps to 10% to 100%. A stored 30 gives 30 / 10 - 1 = 2, and integer
        // division turns 35 into 2 as well. A stored 0 gives -1, which SeekBar clamps to 0.
        sb.setMax(9);
        sb.setProgress(value / 10 - 1);
        sb.setTag(10);

        ProbabilitySeekListener seekListener = new ProbabilitySeekListener(this, sb, message);
        sb.setOnSeekBarChangeListener(seekListener);
        sb2.setOnSeekBarChangeListener(seekListener);

        ProbabilityDialogClickListener clickListener = new ProbabilityDialogClickListener(this, left, dialog, right, sb, which);
        left.setOnClickListener(clickListener);
        right.setOnClickListener(clickListener);

        dialog.setContentView(dialogView);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }
}
