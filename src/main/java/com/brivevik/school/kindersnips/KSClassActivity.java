/*
 * Module screen from MClassActivity, titled with the report string resource.
 */
package com.brivevik.school.kindersnips;

import com.brivevik.school.MClassActivity;
import com.brivevik.school.R;

public class KSClassActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.report);
	}
}
