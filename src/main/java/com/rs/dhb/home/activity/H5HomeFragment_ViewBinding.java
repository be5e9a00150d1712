/*
 * ButterKnife binding for H5HomeFragment. The constructor looks up the web view and the failure
 * layout inside the given source view and writes them into the fragment's fields. unbind clears
 * both fields and its own target, so the fragment no longer holds the views after its view is
 * destroyed.
 */
package com.rs.dhb.home.activity;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.tencent.smtt.sdk.WebView;

public class H5HomeFragment_ViewBinding implements Unbinder {
  private H5HomeFragment target;

  @UiThread
  public H5HomeFragment_ViewBinding(H5HomeFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted field name appears in that error.
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'mWebView'", WebView.class);
    target.failed_layout = Utils.findRequiredViewAsType(source, R.id.failed_layout, "field 'failed_layout'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5HomeFragment target = this.target;
    // Binding can be cleared only once; a second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mWebView = null;
    target.failed_layout = null;
  }
}
