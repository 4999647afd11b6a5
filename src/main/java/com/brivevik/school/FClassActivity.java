/*
 * Shows MClassActivity's School.ClassNameItem list under the studentfiles string as title.
 */
package com.brivevik.school;

public class FClassActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.studentfiles);
	}
}
