package com.ixlaren.chat;

/**
 * The conversation of the "session" extra (a TCSession). Only its name is used so far
 * (UserInfoActivity's send button starts it); issue 10 writes the screen.
 */
public class ChatMainActivity extends BaseActivity {
}
