package com.brivevik.school;

/**
 * The login screen for one more account.
 */
public class LoginOtherActivity extends LoginActivity {
}
