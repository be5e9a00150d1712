// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator;

/** Tells the attached indicators which page the caller switched to. */
public class FragmentContainerHelper extends b {
    public FragmentContainerHelper() {
    }

    public FragmentContainerHelper(MagicIndicator... magicIndicators) {
        super(magicIndicators);
    }

    public void attachMagicIndicator(MagicIndicator magicIndicator) {
        d(magicIndicator);
    }

    public void handlePageSelected(int selectedIndex) {
        i(selectedIndex);
    }
}
