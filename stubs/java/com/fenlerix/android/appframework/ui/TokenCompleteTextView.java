// Stand-in for the token-entry library view (TokenCompleteTextView) that the framework's
// ContactsTokenView extends; no registry serves it. Text ended by a comma, or a picked completion,
// becomes a token: defaultObject(text) gives its object, and the view from getViewForObject is
// drawn as an image over the token's text ",, ". Deleting part of a token deletes all of it; with
// TokenClickStyle.Select a tap on a token selects it.
package com.fenlerix.android.appframework.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.text.Editable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.MultiAutoCompleteTextView;

public abstract class TokenCompleteTextView extends MultiAutoCompleteTextView {
	/**
	 * Only Select is given here, whereas the library's enum also has None, Delete and
	 * SelectDeselect.
	 */
	public enum TokenClickStyle {
		Select
	}

	private static final String TOKEN_TEXT = ",, ";
	private TokenClickStyle tokenClickStyle;
	private boolean editing;

	public TokenCompleteTextView(Context context) {
		super(context);
		init();
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public TokenCompleteTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	protected abstract View getViewForObject(Object object);

	protected abstract Object defaultObject(String completionText);

	public void setTokenClickStyle(TokenClickStyle style) {
		tokenClickStyle = style;
	}

	private void init() {
		setTokenizer(new CommaTokenizer());
		addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (editing) {
					return;
				}
				for (TokenSpan span : s.getSpans(0, s.length(), TokenSpan.class)) {
					int start = s.getSpanStart(span), end = s.getSpanEnd(span);
					if (end - start != TOKEN_TEXT.length()) {
						s.removeSpan(span);
						edit(start, end, null);
					}
				}
				int from, comma;
				while ((comma = TextUtils.indexOf(s, ',', from = lastTokenEnd(s))) >= 0) {
					String text = s.subSequence(from, comma).toString().trim();
					edit(from, comma + 1, text.length() > 0 ? defaultObject(text) : null);
				}
			}
		});
	}

	@Override
	protected void replaceText(CharSequence text) {
		Editable editable = getText();
		clearComposingText();
		edit(lastTokenEnd(editable), getSelectionEnd(), defaultObject(text.toString()));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean handled = super.onTouchEvent(event);
		if (tokenClickStyle == TokenClickStyle.Select && event.getActionMasked() == MotionEvent.ACTION_UP) {
			int offset = getOffsetForPosition(event.getX(), event.getY());
			Editable text = getText();
			TokenSpan[] spans = text.getSpans(offset, offset, TokenSpan.class);
			if (spans.length > 0) {
				// This selects the token's text range, whereas the library instead marks the
				// token's view selected and redraws it.
				setSelection(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0]));
			}
		}
		return handled;
	}

	private static int lastTokenEnd(Editable s) {
		int end = 0;
		for (TokenSpan span : s.getSpans(0, s.length(), TokenSpan.class)) {
			end = Math.max(end, s.getSpanEnd(span));
		}
		return end;
	}

	/** Replaces start..end with the token of object, or deletes it when object is null. */
	private void edit(int start, int end, Object object) {
		editing = true;
		try {
			Editable editable = getText();
			if (object == null) {
				editable.delete(start, end);
				return;
			}
			View view = getViewForObject(object);
			int spec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
			view.measure(spec, spec);
			view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
			Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getMeasuredWidth()),
					Math.max(1, view.getMeasuredHeight()), Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(bitmap));
			BitmapDrawable drawable = new BitmapDrawable(getResources(), bitmap);
			drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
			editable.replace(start, end, TOKEN_TEXT);
			editable.setSpan(new TokenSpan(drawable), start, start + TOKEN_TEXT.length(),
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		} finally {
			editing = false;
		}
	}

	private static class TokenSpan extends ImageSpan {
		TokenSpan(BitmapDrawable drawable) {
			super(drawable);
		}
	}
}
