// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator;

import java.util.ArrayList;
import java.util.List;

/** FragmentContainerHelper: d = attachMagicIndicator, i = handlePageSelected. */
public class b {
    private final List<MagicIndicator> mMagicIndicators = new ArrayList<>();

    public b() {
    }

    public b(MagicIndicator... magicIndicators) {
        for (MagicIndicator indicator : magicIndicators) d(indicator);
    }

    public void d(MagicIndicator magicIndicator) {
        mMagicIndicators.add(magicIndicator);
    }

    public void i(int selectedIndex) {
        // The new index is forwarded at once; MagicIndicator's helper also animates through scroll
        // offsets.
        for (MagicIndicator indicator : mMagicIndicators) indicator.onPageSelected(selectedIndex);
    }
}
