/*
 * Shows MClassActivity's School.ClassNameItem list under the stusmall string as title.
 */
package com.brivevik.school;

public class MStuSmallClassActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.stusmall);
	}
}
