/*
 * Module list screen that differs from MClassActivity only in its payment title.
 */
package com.brivevik.school;

public class PTitleActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.payment);
	}
}
