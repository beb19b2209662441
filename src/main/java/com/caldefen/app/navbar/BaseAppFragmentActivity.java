package com.caldefen.app.navbar;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the screens that host their own tab bar of fragments and draw no navbar.
 */
public class BaseAppFragmentActivity extends AppCompatActivity {
}
