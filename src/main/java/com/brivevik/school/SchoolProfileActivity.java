/*
 * Module screen from MClassActivity, titled with the school profile string.
 */
package com.brivevik.school;

public class SchoolProfileActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.schoolprofile);
	}
}
