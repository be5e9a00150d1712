/*
 * WebViewClient for the com.tencent.smtt WebView that overrides nothing.
 */
package com.rs.dhb.base.activity

import com.tencent.smtt.sdk.WebViewClient

class PlainWebViewClient : WebViewClient()
