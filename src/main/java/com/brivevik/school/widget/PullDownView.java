package com.brivevik.school.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The list of the notes screen.
 */
public class PullDownView extends ListView {

	public PullDownView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
