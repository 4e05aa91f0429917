package com.ixlaren.chat;

/**
 * The name the screens before login (register) give the chat screens' base.
 */
public class IndexActivity extends BaseActivity {
}
