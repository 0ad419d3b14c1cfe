package net.solvetra.jiaba.activity;

/**
 * Base of the chat screens: a BaseActivity (status bar, toolbar with its title view and back
 * arrow, initToolbar(boolean)).
 */
public class BaseEaseActivity extends BaseActivity {
}
