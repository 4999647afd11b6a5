package com.brivevik.school;

/**
 * The menu for staff (userst 2 and 3): the same menu as the parents'.
 */
public class MainMenuActivity extends PMainMenuActivity {
}
