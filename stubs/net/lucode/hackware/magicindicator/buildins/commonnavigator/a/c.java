// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.view.View;

import java.util.List;

/** IPagerIndicator (a View drawn over the titles) under its obfuscated name. */
public interface c {
    void onPageSelected(int position);

    /** The title views, laid out in the same coordinates as the indicator. */
    void onPositionDataProvide(List<View> titleViews);
}
