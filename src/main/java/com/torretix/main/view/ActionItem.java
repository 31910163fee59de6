package com.torretix.main.view;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * One entry of a TitlePopup: an icon and a text. drawableId names the icon and is what the
 * click listeners compare.
 */
public class ActionItem {
	public Drawable mDrawable;
	public CharSequence mTitle;
	public int drawableId;

	public ActionItem(Context context, String title, int drawableId) {
		this.mTitle = title;
		setDrawableId(context, drawableId);
	}

	public void setDrawableId(Context context, int drawableId) {
		this.drawableId = drawableId;
		this.mDrawable = context.getResources().getDrawable(drawableId);
	}

	public void setmTitle(String title) {
		this.mTitle = title;
	}
}
