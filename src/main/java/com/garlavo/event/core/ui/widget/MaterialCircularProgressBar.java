/*
 * Indeterminate progress bar drawn by a MaterialCircularDrawable, whose color comes from the
 * android:color attribute or from setColor.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ProgressBar;

import com.bt.btsport.boxoffice.R;
import com.garlavo.event.core.EventCoreResources;

public class MaterialCircularProgressBar extends ProgressBar {
	private MaterialCircularDrawable drawable;

	public MaterialCircularProgressBar(Context context, AttributeSet attrs) {
		// Two-argument inflation uses materialCircularProgressBarStyle as the default style.
		this(context, attrs, R.attr.materialCircularProgressBarStyle);
	}
	
	public MaterialCircularProgressBar(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initDrawable(context, attrs, defaultStyle);
	}
	
	private void initDrawable(Context context, AttributeSet attrs, int defaultStyle) {
		// The drawable must exist before applyStyledAttributes, since setColor writes straight
		// into it.
		drawable = new MaterialCircularDrawable();
		setIndeterminateDrawable(drawable);
		applyStyledAttributes(context, attrs, defaultStyle);
	}
	
	private void applyStyledAttributes(Context context, AttributeSet attrs, int defStyle) {
		TypedArray ta = 
				context.obtainStyledAttributes(attrs, EventCoreResources.StyleableAttrs.MaterialCircularProgressBar, defStyle, 0);
		
		int color = 
				ta.getColor(R.styleable.MaterialCircularProgressBar_android_color, 0x42000000);
		setColor(color);
		
		ta.recycle();
	}
	
	/**
	 * Can be called at any time after construction to recolor the drawable.
	 */
	public void setColor(int color) {
		drawable.setColor(color);
	}
}
