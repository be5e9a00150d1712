// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

import android.content.Context;

/** CommonNavigatorAdapter: a = getCount, b = getIndicator, c = getTitleView. */
public abstract class a {
    public abstract int a();

    public abstract c b(Context context);

    public abstract d c(Context context, int index);
}
