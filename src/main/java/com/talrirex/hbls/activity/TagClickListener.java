package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talrirex.hbls.APP;
import com.talrirex.hbls.R;
import com.talrirex.hbls.helper.ConfirmDialog2;
import com.brivirix.view.OnTagClickListener;
import com.brivirix.view.Tag;

class TagClickListener implements OnTagClickListener {
	final TagManager tagControl;

	TagClickListener(TagManager paramTagViewControl) {
		this.tagControl = paramTagViewControl;
	}

	@Override
	public void onTagClick(Tag paramTag, int paramInt) {
		// Position 0 is always the fixed "+" tag from TagManager and opens the add dialog. Any
		// other position asks to delete that tag.
		if (paramInt == 0) {
			// The "+" tag counts in the size, hence 1 + maxTags: with 18, adding stops at 19 tags.
			if (this.tagControl.tagView.getTags().size() >= (1 + tagControl.maxTags)) {
				APP.getInstance().showToastShort("最多只能添加" + tagControl.maxTags + "个");
				return;
			}
			Dialog localDialog = new Dialog(this.tagControl.activity, R.style.simple_dialog_style);
			ViewGroup localViewGroup = (ViewGroup) LayoutInflater.from(this.tagControl.activity)
					.inflate(R.layout.dialog_edittext_input, null);
			TextView localTextView1 = (TextView) localViewGroup.findViewById(R.id.notice_tv);
			EditText localEditText = (EditText) localViewGroup.findViewById(R.id.value_et);
			TextView localTextView2 = (TextView) localViewGroup.findViewById(R.id.value_length_tv);
			Button localButton1 = (Button) localViewGroup.findViewById(R.id.left_btn);
			Button localButton2 = (Button) localViewGroup.findViewById(R.id.right_btn);
			// Input is capped at 25 characters and passed through NoNewlineFilter.
			InputFilter[] arrayOfInputFilter = { new InputFilter.LengthFilter(25),
					new NoNewlineFilter(this) };
			localEditText.setFilters(arrayOfInputFilter);
			localEditText.addTextChangedListener(new LengthCounterWatcher(this,
					localTextView2));
			CodeSubmitListener localCodeSubmitListener = new CodeSubmitListener(
					this, localButton2, localEditText, localDialog, localButton1);
			localButton2.setOnClickListener(localCodeSubmitListener);
			localButton1.setOnClickListener(localCodeSubmitListener);
			// 17 is Gravity.CENTER.
			localTextView1.setGravity(17);
			localTextView1.setText("添加 答谢语");
			localEditText.setText("");
			localDialog.setContentView(localViewGroup);
			localDialog.setCanceledOnTouchOutside(false);
			localDialog.show();
		} else {
			Dialog localDialog;
			// A size of 2 means "+" plus one text, so the last text can never be deleted and the
			// stored list never becomes empty.
			if (this.tagControl.tagView.getTags().size() == 2) {
				APP.getInstance().showToastShort("至少保留1个\n(或添加1个再删除)");
				return;
			}
			localDialog = new ConfirmDialog2(this.tagControl.activity, "删除 答谢语",
					new TagDeleteCallback(this, paramInt));
			localDialog.setCanceledOnTouchOutside(false);
			localDialog.show();
		}
	}

}
