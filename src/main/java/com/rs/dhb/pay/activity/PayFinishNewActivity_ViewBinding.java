/*
 * Wires the eighteen view fields of PayFinishNewActivity and releases them in unbind, the two
 * lists matching field for field. Lookups go through ButterKnife's Utils, which finds each id
 * under the source view and casts it to the field's class, so a layout change of id or view type
 * breaks here on bind. A binding instance serves one bind and one unbind, and after unbind it
 * holds no reference to the activity.
 */
package com.rs.dhb.pay.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.ClockCircleAnimaView;

/**
 * Binds the view fields of PayFinishNewActivity to their layout ids; every view is required.
 */
public class PayFinishNewActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; null marks a binding already released.
     */
    private PayFinishNewActivity target;

    /**
     * Uses the window's decor view as the root, so it must run after setContentView, when the
     * layout's views exist; before that, every required lookup fails.
     */
    @UiThread
    public PayFinishNewActivity_ViewBinding(PayFinishNewActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    /**
     * source may be any view that contains all eighteen ids.
     */
    @UiThread
    public PayFinishNewActivity_ViewBinding(PayFinishNewActivity target, View source) {
        this.target = target;

        target.buttonLeft = Utils.findRequiredViewAsType(source, R.id.pay_finish_left, "field 'buttonLeft'", TextView.class);
        target.buttonRight = Utils.findRequiredViewAsType(source, R.id.pay_finish_right, "field 'buttonRight'", TextView.class);
        // watImg needs the project's ClockCircleAnimaView, not a plain ImageView.
        target.watImg = Utils.findRequiredViewAsType(source, R.id.pay_wait_img, "field 'watImg'", ClockCircleAnimaView.class);
        target.payFinishImg = Utils.findRequiredViewAsType(source, R.id.pay_finish_img, "field 'payFinishImg'", ImageView.class);
        target.tipsV = Utils.findRequiredViewAsType(source, R.id.pay_finish_tips, "field 'tipsV'", TextView.class);
        target.tipsV1 = Utils.findRequiredViewAsType(source, R.id.pay_finish_tips1, "field 'tipsV1'", TextView.class);
        target.title = Utils.findRequiredViewAsType(source, R.id.pay_finish_title, "field 'title'", TextView.class);
        target.redPack = Utils.findRequiredViewAsType(source, R.id.red_pack, "field 'redPack'", ImageView.class);
        // The two method rows each bind a container plus name, amount and status texts; the
        // pay_finish_yck row binds a container and one text.
        target.med1Layout = Utils.findRequiredViewAsType(source, R.id.pay_method1_layout, "field 'med1Layout'", LinearLayout.class);
        target.method1 = Utils.findRequiredViewAsType(source, R.id.method1_text, "field 'method1'", TextView.class);
        target.method1Amount = Utils.findRequiredViewAsType(source, R.id.method1_text_account, "field 'method1Amount'", TextView.class);
        target.method1Status = Utils.findRequiredViewAsType(source, R.id.method1_status, "field 'method1Status'", TextView.class);
        target.med2Layout = Utils.findRequiredViewAsType(source, R.id.pay_method2_layout, "field 'med2Layout'", LinearLayout.class);
        target.method2 = Utils.findRequiredViewAsType(source, R.id.method2_text, "field 'method2'", TextView.class);
        target.method2Amount = Utils.findRequiredViewAsType(source, R.id.method2_text_account, "field 'method2Amount'", TextView.class);
        target.method2Status = Utils.findRequiredViewAsType(source, R.id.method2_status, "field 'method2Status'", TextView.class);
        target.methoddLayout = Utils.findRequiredViewAsType(source, R.id.pay_finish_yck_layout, "field 'methoddLayout'", LinearLayout.class);
        target.methodV = Utils.findRequiredViewAsType(source, R.id.pay_finish_yck, "field 'methodV'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        PayFinishNewActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.buttonLeft = null;
        target.buttonRight = null;
        target.watImg = null;
        target.payFinishImg = null;
        target.tipsV = null;
        target.tipsV1 = null;
        target.title = null;
        target.redPack = null;
        target.med1Layout = null;
        target.method1 = null;
        target.method1Amount = null;
        target.method1Status = null;
        target.med2Layout = null;
        target.method2 = null;
        target.method2Amount = null;
        target.method2Status = null;
        target.methoddLayout = null;
        target.methodV = null;
    }
}
