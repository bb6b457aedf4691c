/*
 * White, bold, centered text view that shows the int in mValue as its text, starting at 0;
 * setValue stores a new number and refreshes the text at once.
 */
package com.mellelia.skyforce.unity.globalmenuview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

public class ValueLabel extends TextView {
	int mValue = 0;

	public ValueLabel(Context context) {
		super(context);
		if (!isInEditMode() ) {
			setGravity(Gravity.CENTER);
			this.setTextColor(Color.WHITE);
			// Size 15 in scaled pixels, the default unit of setTextSize.
			this.setTextSize(15);
			setTypeface(Typeface.DEFAULT_BOLD);
			setText();
		}
	}

	public int getValue() {
		return mValue;
	}

	public void setValue(int value) {
		this.mValue = value;
		setText();
	}

	private void setText() {
		// Formatted with the default locale.
		this.setText(String.format("%d", mValue));
	}
}
