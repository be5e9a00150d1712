/*
 * ButterKnife binding for LoginActivity. The one-argument constructor binds against the window's
 * decor view, while the two-argument one takes any root view. Each field is looked up by its id
 * and cast to its declared type. unbind releases every bound view and refuses to run twice.
 */
package com.rs.dhb.login.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.rs.dhb.R;
import com.rs.dhb.view.SkinTextView;

/**
 * Binds the view fields of LoginActivity to their layout ids; every view is required.
 */
public class LoginActivity_ViewBinding implements Unbinder {
    private LoginActivity target;

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target) {
        // Binding against the decor view needs the activity's content to be set first, or the
        // required lookups fail.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public LoginActivity_ViewBinding(LoginActivity target, View source) {
        this.target = target;

        // Each lookup throws when the id is missing or the view has another type; the quoted field
        // name appears in that error message.
        target.btnLogin = Utils.findRequiredViewAsType(source, R.id.btn_login, "field 'btnLogin'", SkinTextView.class);
        target.edtUsername = Utils.findRequiredViewAsType(source, R.id.edt_username, "field 'edtUsername'", EditText.class);
        target.edtPassword = Utils.findRequiredViewAsType(source, R.id.edt_password, "field 'edtPassword'", EditText.class);
        target.ivAccountClear = Utils.findRequiredViewAsType(source, R.id.iv_account_clear, "field 'ivAccountClear'", ImageView.class);
        target.tvExperience = Utils.findRequiredViewAsType(source, R.id.tv_experience, "field 'tvExperience'", TextView.class);
        target.layInfo = Utils.findRequiredViewAsType(source, R.id.lay_info, "field 'layInfo'", RelativeLayout.class);
        target.llLogin = Utils.findRequiredViewAsType(source, R.id.ll_login, "field 'llLogin'", LinearLayout.class);
        target.ivPsdClear = Utils.findRequiredViewAsType(source, R.id.iv_psd_clear, "field 'ivPsdClear'", ImageView.class);
        target.tvForgetPassword = Utils.findRequiredViewAsType(source, R.id.tv_forget_password, "field 'tvForgetPassword'", TextView.class);
        target.ivDhb = Utils.findRequiredViewAsType(source, R.id.iv_dhb, "field 'ivDhb'", ImageView.class);
        target.tvRegist = Utils.findRequiredViewAsType(source, R.id.tv_regist, "field 'tvRegist'", TextView.class);
        target.idWeixiniLogin = Utils.findRequiredViewAsType(source, R.id.id_weixini_login, "field 'idWeixiniLogin'", TextView.class);
        target.tvEnvinorment = Utils.findRequiredViewAsType(source, R.id.tv_envinorment, "field 'tvEnvinorment'", TextView.class);
        target.tipsV = Utils.findRequiredViewAsType(source, R.id.tips, "field 'tipsV'", TextView.class);
        target.tvCompany = Utils.findRequiredViewAsType(source, R.id.tv_company, "field 'tvCompany'", TextView.class);
        // The field name differs from the layout id scroll_container, so a rename must change
        // both.
        target.scContainer = Utils.findRequiredViewAsType(source, R.id.scroll_container, "field 'scContainer'", ScrollView.class);
        // Both privacy views are bound as plain TextView, whatever their role in the layout.
        target.id_private_cb = Utils.findRequiredViewAsType(source, R.id.id_private_cb, "field 'id_private_cb'", TextView.class);
        target.id_private_tv = Utils.findRequiredViewAsType(source, R.id.id_private_tv, "field 'id_private_tv'", TextView.class);
        target.ivShang = Utils.findRequiredViewAsType(source, R.id.iv_shang, "field 'ivShang'", ImageView.class);
        // Bound to the tv_douyin id under the field name dyBtn.
        target.dyBtn = Utils.findRequiredViewAsType(source, R.id.tv_douyin, "field 'dyBtn'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        LoginActivity target = this.target;
        // A second unbind throws instead of doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // The target is released before its fields are cleared, so only this call holds the
        // activity.
        this.target = null;

        // Every bound field is set to null so the activity no longer refers to the destroyed
        // views; the list matches the one set in the constructor.
        target.btnLogin = null;
        target.edtUsername = null;
        target.edtPassword = null;
        target.ivAccountClear = null;
        target.tvExperience = null;
        target.layInfo = null;
        target.llLogin = null;
        target.ivPsdClear = null;
        target.tvForgetPassword = null;
        target.ivDhb = null;
        target.tvRegist = null;
        target.idWeixiniLogin = null;
        target.tvEnvinorment = null;
        target.tipsV = null;
        target.tvCompany = null;
        target.scContainer = null;
        target.id_private_cb = null;
        target.id_private_tv = null;
        target.ivShang = null;
        target.dyBtn = null;
    }
}
