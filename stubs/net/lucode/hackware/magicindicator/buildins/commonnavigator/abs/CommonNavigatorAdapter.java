// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.abs;

import android.content.Context;

import net.lucode.hackware.magicindicator.buildins.commonnavigator.a.a;

/** The readable-name adapter; its methods answer the obfuscated a/b/c the navigator calls. */
public abstract class CommonNavigatorAdapter extends a {
    /**
     * Unlike MagicIndicator's adapter, this one keeps no observers and offers no
     * notifyDataSetChanged.
     */
    public abstract int getCount();

    public abstract IPagerIndicator getIndicator(Context context);

    public abstract IPagerTitleView getTitleView(Context context, int index);

    @Override
    public final int a() {
        return getCount();
    }

    @Override
    public final IPagerIndicator b(Context context) {
        return getIndicator(context);
    }

    @Override
    public final IPagerTitleView c(Context context, int index) {
        return getTitleView(context, index);
    }
}
