/*
 * Module list screen identical to MClassActivity, including its default title and back navigation.
 */
package com.brivevik.school;

public class RClassActivity extends MClassActivity {
}
