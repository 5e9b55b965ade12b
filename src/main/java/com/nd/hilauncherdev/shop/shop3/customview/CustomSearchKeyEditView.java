/*
 * A search input row whose clear button shows while the text field holds text and hides when it is
 * empty. Pressing the button empties the field. The text watcher calls showBtn or hideBtn after
 * every edit, so the button's visibility follows the text however it changed.
 */
package com.nd.hilauncherdev.shop.shop3.customview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.nd.android.launcher91.themeshop.R;

/**
 * 搜索输入框，带清除按钮<br>
 * 
 */
public class CustomSearchKeyEditView extends LinearLayout implements SearchEditInterface {
	EditText keyword;
	Button clearImgBtn;

	public CustomSearchKeyEditView(Context context) {
		this(context, null);
	}

	public CustomSearchKeyEditView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		// Inflating with attachToRoot true makes the layout this view's child, so findViewById in
		// initView finds keyword and clearImgBtn.
		LayoutInflater.from(context).inflate(R.layout.theme_shop_v2_theme_search_custom_editview, this, true);
		initView();
	}

	private void initView() {
		keyword = (EditText) findViewById(R.id.keyword);
		// editTextWatcher is a field initializer, which runs before this constructor body, so it
		// is already set when registered here.
		keyword.addTextChangedListener(editTextWatcher);

		clearImgBtn = (Button) findViewById(R.id.clearImgBtn);
		clearImgBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				hideBtn();
				keyword.setText("");
			}
		});
	}

	TextWatcher editTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			if (s.length() == 0)
				hideBtn();
			else
				showBtn();
		}
	};
	
	public void hideBtn() {
		if (clearImgBtn.getVisibility() != View.GONE)
			clearImgBtn.setVisibility(View.GONE);
	}

	public void showBtn() {
		if (!clearImgBtn.isShown())
			clearImgBtn.setVisibility(View.VISIBLE);
	}
}
