// Stand-in for Umeng share (not served by the registry): only the members this app calls.
package com.umeng.socialize;

import android.app.Activity;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/** No share SDK here: share() sends nothing. */
public class ShareAction {

    public ShareAction(Activity activity) {
    }

    public ShareAction withMedia(UMWeb web) {
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        return this;
    }

    /**
     * Nothing is sent here. The real ShareAction opens the share screen of the chosen platform.
     */
    public void share() {
    }
}
