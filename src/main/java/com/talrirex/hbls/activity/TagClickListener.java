/*
 * Handles taps on the thank-text tag list. Position 0 is the fixed "+" tag, which opens an input
 * dialog for a new text unless the list is full. That input is capped at 25 characters, filtered
 * by NoNewlineFilter and fitted with a live length counter. Any other position asks for
 * confirmation before deleting that tag, but refuses when only one text would be left.
 */
package com.talrirex.hbls.activity;

import android.app.Dialog;
import android.text.InputFilter;
import android.view.Gravity;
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

	TagClickListener(TagManager tagManager) {
		this.tagControl = tagManager;
	}

	@Override
	public void onTagClick(Tag tag, int position) {
		if (position == 0) {
			// The count includes the "+" tag, so with maxTags at 18 adding stops once there are 19
			// tags, that is 18 texts.
			if (this.tagControl.tagView.getTags().size() >= (1 + tagControl.maxTags)) {
				APP.getInstance().showToastShort("最多只能添加" + tagControl.maxTags + "个");
				return;
			}
			Dialog dialog = new Dialog(this.tagControl.activity, R.style.simple_dialog_style);
			ViewGroup dialogView = (ViewGroup) LayoutInflater.from(this.tagControl.activity)
					.inflate(R.layout.dialog_edittext_input, null);
			TextView noticeTv = dialogView.findViewById(R.id.notice_tv);
			EditText valueEt = dialogView.findViewById(R.id.value_et);
			TextView lengthTv = dialogView.findViewById(R.id.value_length_tv);
			Button leftButton = dialogView.findViewById(R.id.left_btn);
			Button rightButton = dialogView.findViewById(R.id.right_btn);
			// The filters run in order, the 25-character cap first and NoNewlineFilter second.
			InputFilter[] filters = { new InputFilter.LengthFilter(25),
					new NoNewlineFilter(this) };
			valueEt.setFilters(filters);
			valueEt.addTextChangedListener(new LengthCounterWatcher(this,
					lengthTv));
			// One listener handles both dialog buttons and is given the field and dialog it needs.
			ThankTextSubmitListener submitListener = new ThankTextSubmitListener(
					this, rightButton, valueEt, dialog, leftButton);
			rightButton.setOnClickListener(submitListener);
			leftButton.setOnClickListener(submitListener);
			noticeTv.setGravity(Gravity.CENTER);
			noticeTv.setText("添加 答谢语");
			// The text is set after the watcher is attached, so the watcher sees the empty field
			// once before the dialog opens.
			valueEt.setText("");
			dialog.setContentView(dialogView);
			// Outside taps do not close the dialog, but the back key still can, because only
			// canceled-on-touch-outside is changed.
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		} else {
			Dialog dialog;
			// A size of 2 means "+" plus one text, so deleting would leave none; with three tags,
			// deletion is allowed.
			if (this.tagControl.tagView.getTags().size() == 2) {
				APP.getInstance().showToastShort("至少保留1个\n(或添加1个再删除)");
				return;
			}
			// The tag is removed only when the user confirms, through TagDeleteCallback, which
			// holds the tapped position.
			dialog = new ConfirmDialog2(this.tagControl.activity, "删除 答谢语",
					new TagDeleteCallback(this, position));
			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
		}
	}

}
