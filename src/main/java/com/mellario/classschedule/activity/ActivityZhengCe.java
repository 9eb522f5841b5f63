package com.mellario.classschedule.activity;

import com.mellario.classschedule.WebViewActivity;

/**
 * The user protocol page: the page of the "url" extra, shown by WebViewActivity.
 */
public class ActivityZhengCe extends WebViewActivity {
}
