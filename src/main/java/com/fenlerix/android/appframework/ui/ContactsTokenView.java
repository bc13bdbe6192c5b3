/*
 * Token input field whose tokens are UserInfo objects, each drawn as an inflated contact view
 * showing its display name. Text completed without a matching object becomes a UserInfo with that
 * text as both id and name. An input filter limits what may be typed.
 */
package com.fenlerix.android.appframework.ui;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenlerix.android.appframework.R;
import com.fenlerix.android.appframework.model.UserInfo;

public class ContactsTokenView extends TokenCompleteTextView {
	private Context context;
	private int backgroundResId;
	private int textAppearanceResId;

	public ContactsTokenView(Context context) {
		super(context);
		this.context = context;
		Init();
	}

	public ContactsTokenView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		Init();
	}

	public ContactsTokenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		Init();
	}

	/**
	 * Tokens are selected on click. setFilters replaces any filters already set on the field.
	 */
	private void Init() {
		setTokenClickStyle(TokenCompleteTextView.TokenClickStyle.Select);
		InputFilter[] filters = new InputFilter[1];
		InputFilter filter = new InputFilter() {
			@Override
			public CharSequence filter(CharSequence source, int start, int end,
					Spanned dest, int dstart, int dend) {
				String str = source.toString();
				// Text passes if it starts with '+' and is longer than one character, or is
				// exactly ",, ". Otherwise input shorter than three characters is dropped, so a
				// single typed '5' or 'a' is rejected. Longer input passes only if every character
				// is a digit, comma, space or '+': "123" passes, while "12a" is removed.
				if ((str.length() > 1 && str.charAt(0) == '+')
						|| (str.length() == 3 && source.toString()
								.equalsIgnoreCase(",, "))) {
					return source;
				} else if (source.length() < 3) {
					return "";
				} else if (source.length() > 0) {
					for (int i = 0; i < source.length(); i++) {
						char sourceChar = source.charAt(i);	            
			            if (sourceChar != ',' && sourceChar != ' ' && sourceChar != '+' && !Character.isDigit(sourceChar)) {
			               return "";
			            }
					}
					return source;
				} else {
					return "";
				}
			}

		};
		filters[0] = filter;
		setFilters(filters);
	}

	@Override
	protected View getViewForObject(Object object) {
		UserInfo userInfo = (UserInfo) object;
		LayoutInflater l = (LayoutInflater) getContext().getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		// Inflated against the parent so it gets layout params, but not attached to it.
		LinearLayout view = (LinearLayout) l.inflate(
				R.layout.framework_ui_contact_token, (ViewGroup) getParent(),
				false);
		TextView textView = (TextView) view
				.findViewById(R.id.framework_ui_contact_tokenid);
		textView.setText(userInfo.getDisplayName());
		// The style resources apply only when positive and are read for each token, so changing
		// them affects only tokens built afterwards.
		if (backgroundResId > 0) {
			textView.setBackgroundResource(backgroundResId);
		}
		if (textAppearanceResId > 0) {
			textView.setTextAppearance(context, textAppearanceResId);
		}
		return view;
	}

	@Override
	protected Object defaultObject(String completionText) {
		UserInfo userInfo = new UserInfo(completionText, completionText);
		return userInfo;
	}

	public int getBackgroundResId() {
		return backgroundResId;
	}

	public void setBackgroundResId(int backgroundResId) {
		this.backgroundResId = backgroundResId;
	}

	public int getTextAppearanceResId() {
		return textAppearanceResId;
	}

	public void setTextAppearanceResId(int textAppearanceResId) {
		this.textAppearanceResId = textAppearanceResId;
	}

}
