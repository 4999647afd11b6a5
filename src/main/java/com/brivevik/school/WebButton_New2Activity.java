package com.brivevik.school;

/**
 * Shows the url of a menu link (extra "url"); back returns to the menu.
 */
public class WebButton_New2Activity extends WebButton_NewActivity {
}
