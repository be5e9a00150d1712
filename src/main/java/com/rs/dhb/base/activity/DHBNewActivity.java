package com.rs.dhb.base.activity;

/**
 * 新版页面的基类，沿用 DHBActivity 的主题、状态栏、统计与权限申请
 */
public class DHBNewActivity extends DHBActivity {
}
