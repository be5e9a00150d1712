/*
 * Connects five view fields of MOrderDetailActivity to views found by id under a root view, and
 * sets them back to null on unbind.
 */
package rs.dhb.manager.order.activity;

import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class MOrderDetailActivity_ViewBinding implements Unbinder {
  private MOrderDetailActivity target;

  @UiThread
  public MOrderDetailActivity_ViewBinding(MOrderDetailActivity target) {
    // Searches the activity's whole decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MOrderDetailActivity_ViewBinding(MOrderDetailActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view has the wrong type, naming the field in
    // the message.
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'tvTitle'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.home_right1, "field 'btn1'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.home_right2, "field 'btn2'", TextView.class);
    target.backbtn = Utils.findRequiredViewAsType(source, com.rs.maitengtiyu.com.R.id.ibtn_back, "field 'backbtn'", ImageButton.class);
    target.navgationBar = Utils.findRequiredViewAsType(source, R.id.home_nav, "field 'navgationBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MOrderDetailActivity target = this.target;
    // Because target is nulled on the first call, a second unbind fails at once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvTitle = null;
    target.btn1 = null;
    target.btn2 = null;
    target.backbtn = null;
    target.navgationBar = null;
  }
}
