// Stand-in for Umeng share (not served by the registry): only the members this app calls.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    public UMImage(Context context, String url) {
    }
}
