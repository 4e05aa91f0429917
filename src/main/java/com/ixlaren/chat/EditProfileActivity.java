package com.ixlaren.chat;

/**
 * Edits the own profile. Only its name is used so far (UserInfoActivity's right button starts
 * it); issue 11 writes the screen.
 */
public class EditProfileActivity extends BaseActivity {
}
