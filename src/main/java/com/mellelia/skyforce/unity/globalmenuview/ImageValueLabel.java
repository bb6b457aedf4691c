/*
 * Badge view that stacks the icon_new image and a ValueLabel centered over it inside a
 * FrameLayout. Visibility follows two flags: hasText, set by setText, and isAbsVisibleFlag, set
 * from outside; the badge is shown only when both are true. Empty text makes it GONE, while the
 * outside flag alone only makes it INVISIBLE.
 */
package com.mellelia.skyforce.unity.globalmenuview;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class ImageValueLabel extends FrameLayout {
	ValueLabel mTextLabel;

	/**
	 * メニューなどに置いてある、画像バッヂの数字部分のラベル
	 * @param context
	 */
	public ImageValueLabel(Context context) {
		super(context);
		// Child views are built only at run time, so in a layout editor preview mImageView and
		// mTextLabel stay null.
		if (!isInEditMode() ) {
			int newResID = context.getResources().getIdentifier("icon_new", "drawable", context.getPackageName());
			mImageView = new ImageView(context);
			mImageView.setImageDrawable(context.getResources().getDrawable(newResID));
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT, 100);
			// This replaces the gravity passed to the constructor above.
			params.gravity = Gravity.CENTER;
			addView(mImageView, params);

			mTextLabel = new ValueLabel(context);
			FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			vParams.gravity = Gravity.CENTER;
			// The font comes from the app's assets; if none is returned, the label keeps the bold
			// default set by ValueLabel.
			Typeface tf = Typeface.createFromAsset(context.getAssets(), "CustomCache/css/migu_1c_bold.ttf");
			if(tf != null){mTextLabel.setTypeface(tf);}
			addView(mTextLabel, vParams);
		}
	}

	/**
	 * True when the label holds text.
	 */
	private boolean hasText = false;
	public void setText(String text){
		if(!TextUtils.isEmpty(text)){
			mTextLabel.setText(text);
			hasText = true;
			changeVisible(VISIBLE);
		}else{
			hasText = false;
			changeVisible(GONE);
		}
	}

	/**
	 * 外部から表示可否を強制的に切り替える
	 */
	private boolean isAbsVisibleFlag = true;
	public void setAbsVisibleFlag(boolean absVisibleFlag){
		isAbsVisibleFlag = absVisibleFlag;
		// Re-applies the current state so the new flag takes effect at once: a label hidden by
		// the flag (INVISIBLE) asks to be shown again; one without text stays GONE.
		changeVisible(getVisibility() == GONE ? GONE : VISIBLE);
	}

	ImageView mImageView;

	/**
	 * Example: after setText("3") with the flag true, VISIBLE here shows the badge;
	 * setAbsVisibleFlag(false) then passes VISIBLE and gets INVISIBLE; setAbsVisibleFlag(true)
	 * finds INVISIBLE, not GONE, and shows it again. Values other than these three are ignored.
	 */
	public void changeVisible(int visibility){
		switch(visibility){
		case VISIBLE:
			if(hasText && isAbsVisibleFlag){
				setVisibility(VISIBLE);
			}else{
				setVisibility(INVISIBLE);
			}
			break;
		case INVISIBLE:
			setVisibility(INVISIBLE);
			break;
		case GONE:
			setVisibility(GONE);
			break;
		}
	}
}
