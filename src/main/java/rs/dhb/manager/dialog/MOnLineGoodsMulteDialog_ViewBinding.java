/*
 * ButterKnife binding for managerGoodsStateTv in MOnLineGoodsMulteDialog, layered over the parent
 * dialog's binding. The single-argument constructor binds against the window's decor view. unbind
 * clears this field and then delegates to the parent's unbind.
 */
package rs.dhb.manager.dialog;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.UiThread;

import butterknife.internal.Utils;

import com.rs.dhb.view.NewAdd2SPCDialog2_ViewBinding;
import com.rs.maitengtiyu.com.R;

public class MOnLineGoodsMulteDialog_ViewBinding extends NewAdd2SPCDialog2_ViewBinding {
    private MOnLineGoodsMulteDialog target;

    @UiThread
    public MOnLineGoodsMulteDialog_ViewBinding(MOnLineGoodsMulteDialog target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MOnLineGoodsMulteDialog_ViewBinding(MOnLineGoodsMulteDialog target, View source) {
        super(target, source);
        this.target = target;

        // A missing id makes findRequiredViewAsType fail, and the quoted field name identifies the
        // field in that error.
        target.managerGoodsStateTv = Utils.findRequiredViewAsType(source,R.id.managerGoodsStateTv,"field 'managerGoodsStateTv'", TextView.class);
    }

    @Override
    public void unbind() {
        MOnLineGoodsMulteDialog target = this.target;
        // A second unbind call throws here because target was set to null by the first call.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.managerGoodsStateTv = null;
        super.unbind();
    }
}
