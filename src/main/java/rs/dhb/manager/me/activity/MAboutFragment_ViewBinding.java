/*
 * Connects MAboutFragment's view fields to the inflated layout. The constructor looks up each view
 * by ID in the root and assigns it to the fragment, and unbind nulls those same fields.
 * ButterKnife's findRequired helpers fail fast, using the quoted field name in their error
 * message, when an ID is missing or has the wrong type.
 */
package rs.dhb.manager.me.activity;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.drawee.view.SimpleDraweeView;
import com.rs.dhb.R;

public class MAboutFragment_ViewBinding implements Unbinder {
    private MAboutFragment target;


    /**
     * Has to run on the UI thread against the view returned by inflation; each lookup either
     * returns a view or throws, so no field is left null.
     */
    @UiThread
    public MAboutFragment_ViewBinding(MAboutFragment target, View source) {
        this.target = target;
        target.id_phont_tv = Utils.findRequiredViewAsType(source, R.id.id_phont_tv, "field 'id_phont_tv'", TextView.class);
        target.id_phont_rl = Utils.findRequiredViewAsType(source, R.id.id_phont_rl, "field 'id_phont_rl'", RelativeLayout.class);
        target.layCheck = Utils.findRequiredViewAsType(source, R.id.lay_check, "field 'layCheck'", RelativeLayout.class);
        target.layShare = Utils.findRequiredViewAsType(source, R.id.lay_share, "field 'layShare'", RelativeLayout.class);
        target.layShowOfficial = Utils.findRequiredViewAsType(source, R.id.lay_show_official, "field 'layShowOfficial'", RelativeLayout.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.lay_pb_progressbar, "field 'progressBar'", ProgressBar.class);
        target.updateHitV = Utils.findRequiredViewAsType(source, R.id.lay_level, "field 'updateHitV'", TextView.class);
        target.qrCodeV = Utils.findRequiredViewAsType(source, R.id.about_qr_code, "field 'qrCodeV'", SimpleDraweeView.class);
        // The four policy and list rows are bound as plain View, so no type cast is checked for
        // them.
        target.layoutPrivacyPolicy = Utils.findRequiredView(source, R.id.layoutPrivacyPolicy, "field 'layoutPrivacyPolicy'");
        target.layoutUserAgreement = Utils.findRequiredView(source, R.id.layoutUserAgreement, "field 'layoutUserAgreement'");
        target.rlThirdPartyInfoSharingList = Utils.findRequiredView(source, R.id.rlThirdPartyInfoSharingList, "field 'rlThirdPartyInfoSharingList'");
        target.rlPersonalInfoCollectionList = Utils.findRequiredView(source, R.id.rlPersonalInfoCollectionList, "field 'rlPersonalInfoCollectionList'");
    }

    @CallSuper
    @Override
    public void unbind() {
        // Clearing target first makes a second unbind throw "Bindings already cleared" instead of
        // silently nulling the fields again.
        MAboutFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;



        // Nulling every field stops the fragment from holding views after unbinding; any later
        // access to them throws a NullPointerException.
        target.id_phont_tv = null;
        target.id_phont_rl = null;
        target.layCheck = null;
        target.layShare = null;
        target.layShowOfficial = null;
        target.progressBar = null;
        target.updateHitV = null;
        target.qrCodeV = null;
        target.layoutPrivacyPolicy = null;
        target.layoutUserAgreement = null;
        target.rlThirdPartyInfoSharingList = null;
        target.rlPersonalInfoCollectionList = null;

    }
}
