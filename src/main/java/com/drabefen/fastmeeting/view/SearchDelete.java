package com.drabefen.fastmeeting.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

/**
 * Ties a search field to its clear icon: every change of the text runs the search, the icon
 * shows only while there is text, and tapping it empties the field and hides the keyboard.
 */
public class SearchDelete implements TextWatcher, OnClickListener {

	private ImageView delImageView;
	private EditText editText;
	private InputMethodManager imm;
	private ISearch iSearch;

	public SearchDelete(ImageView delImageView, EditText editText,
			InputMethodManager imm, ISearch iSearch) {
		this.delImageView = delImageView;
		this.editText = editText;
		this.imm = imm;
		this.iSearch = iSearch;
		// INVISIBLE rather than GONE keeps the icon's space, so the field does not shift when the
		// icon appears.
		delImageView.setVisibility(View.INVISIBLE);
		delImageView.setOnClickListener(this);
		editText.addTextChangedListener(this);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		if (s.length() > 0) {
			delImageView.setVisibility(View.VISIBLE);
		} else {
			delImageView.setVisibility(View.INVISIBLE);
		}
		// This runs on every edit, including the clear from onClick and any setText made by code,
		// so doSearch must cope with an empty text.
		iSearch.doSearch();
	}

	@Override
	public void onClick(View v) {
		// Emptying the field runs the search again through afterTextChanged, which restores the
		// full list.
		editText.setText("");
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
}
