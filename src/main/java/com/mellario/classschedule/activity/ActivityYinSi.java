package com.mellario.classschedule.activity;

import com.mellario.classschedule.WebViewActivity;

/**
 * The privacy policy page: the page of the "url" extra, shown by WebViewActivity.
 */
public class ActivityYinSi extends WebViewActivity {
}
