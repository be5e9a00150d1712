package com.rs.dhb.web.js

import android.app.Activity
import com.just.agentwebX5.AgentWebX5

/**
 * 以 "AndroidBridge" 注册给网页的 JS 接口，持有所在页面与 AgentWebX5
 */
class AndroidBridgeInterface(private val agentWeb: AgentWebX5?, private val activity: Activity)
