/*
 * RecyclerView that reads a hasFixedSize flag from its styled attributes at construction, using
 * recyclerViewStyle as the default style when inflated with two arguments.
 */
package com.garlavo.event.core.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

import com.bt.btsport.boxoffice.R;
import com.garlavo.event.core.EventCoreResources;

public class CustomRecyclerView extends RecyclerView {

	public CustomRecyclerView(Context context, AttributeSet attrs) {
		this(context, attrs, R.attr.recyclerViewStyle);
	}
	
	public CustomRecyclerView(Context context, AttributeSet attrs, int defaultStyle) {
		super(context, attrs, defaultStyle);
		initView(context, attrs, defaultStyle);
		
	}

	private void initView(Context context, AttributeSet attrs, int defaultStyle) {
		applyStyledAttributes(context, attrs, defaultStyle);
	}
	
	private void applyStyledAttributes(Context context, AttributeSet attrs, int defStyle) {
		// Values are resolved from the XML set and then from the given default style attribute,
		// with no fallback style resource; the array is recycled once read.
		TypedArray ta = 
				context.obtainStyledAttributes(attrs, EventCoreResources.StyleableAttrs.CustomRecyclerView, defStyle, 0);
		
		// When the attribute is absent, the current hasFixedSize value is kept.
		setHasFixedSize(ta.getBoolean(R.styleable.CustomRecyclerView_hasFixedSize, hasFixedSize()));
		
		ta.recycle();
	}
}
