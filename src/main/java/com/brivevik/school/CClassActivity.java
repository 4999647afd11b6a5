/*
 * Shows MClassActivity's School.ClassNameItem list under the cclass string as its title.
 */
package com.brivevik.school;

public class CClassActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.cclass);
	}
}
