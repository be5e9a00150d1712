/*
 * Connects the six view fields of MHomeTabIndptActivity to their layout ids and clears them again.
 * The one-argument constructor looks the views up in the activity's decor view. Each lookup is
 * required, so a missing id or a view of the wrong type makes binding fail with the field name in
 * the message.
 */
package rs.dhb.manager.home.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;

public class MHomeTabIndptActivity_ViewBinding implements Unbinder {
  private MHomeTabIndptActivity target;

  @UiThread
  public MHomeTabIndptActivity_ViewBinding(MHomeTabIndptActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MHomeTabIndptActivity_ViewBinding(MHomeTabIndptActivity target, View source) {
    this.target = target;

    target.homeTitle = Utils.findRequiredViewAsType(source, R.id.home_title, "field 'homeTitle'", TextView.class);
    target.btn0 = Utils.findRequiredViewAsType(source, R.id.home_right0, "field 'btn0'", TextView.class);
    target.btn1 = Utils.findRequiredViewAsType(source, R.id.home_right1, "field 'btn1'", TextView.class);
    target.btn2 = Utils.findRequiredViewAsType(source, R.id.home_right2, "field 'btn2'", TextView.class);
    target.btn3 = Utils.findRequiredViewAsType(source, R.id.home_right3, "field 'btn3'", TextView.class);
    target.mGoodsControlBtn = Utils.findRequiredViewAsType(source, R.id.home_rightX, "field 'mGoodsControlBtn'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MHomeTabIndptActivity target = this.target;
    // unbind works only once: target is cleared, so a second call throws instead of nulling the
    // fields again. Afterwards the button fields are null, and performRightClick's null check then
    // skips the click.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.homeTitle = null;
    target.btn0 = null;
    target.btn1 = null;
    target.btn2 = null;
    target.btn3 = null;
    target.mGoodsControlBtn = null;
  }
}
