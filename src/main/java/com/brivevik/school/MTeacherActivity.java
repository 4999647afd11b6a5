/*
 * Shows MClassActivity's School.ClassNameItem list under the teachermanager string as title.
 */
package com.brivevik.school;

public class MTeacherActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.teachermanager);
	}
}
