/*
 * A TextView drawn in the bundled fonts/simple.otf typeface: each constructor, including the
 * four-argument one that needs API 21, calls setCustomFont after the superclass setup, so the font
 * replaces any typeface set through XML attributes.
 */
package org.zalnerix.gameaelhadith.custom;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

public class CustomTextView extends TextView {

	public CustomTextView(Context context) {
		super(context);
		setCustomFont();
	}

	public CustomTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setCustomFont();
	}

	Typeface font;

	public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setCustomFont();
	}

	@TargetApi(21)
	public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr,
			int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		setCustomFont();
	}

	/**
	 * Loads the font asset again for each view instance and keeps it in the font field.
	 */
	private void setCustomFont() {
		font = Typeface.createFromAsset(getContext().getAssets(),
				"fonts/simple.otf");
		setTypeface(font);
	}

	@Override
	public boolean isInEditMode() {
		return true;
	}

}
