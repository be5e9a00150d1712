// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.buildins.commonnavigator.a;

/** IPagerTitleView (a View) under its obfuscated name. */
public interface d {
    void onSelected(int index, int totalCount);

    void onDeselected(int index, int totalCount);
}
