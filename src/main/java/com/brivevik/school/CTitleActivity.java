package com.brivevik.school;

/** The calendar entries of the month School.iyear / School.imonth. */
public class CTitleActivity extends MClassActivity {
	@Override
	protected String title() {
		return getString(R.string.calender) + " " + School.iyear + "-" + School.imonth;
	}
}
