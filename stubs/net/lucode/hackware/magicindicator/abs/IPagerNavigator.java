// Stand-in for MagicIndicator (not served by the registry): only the members this app calls.
package net.lucode.hackware.magicindicator.abs;

/** What a MagicIndicator drives; e() = notifyDataSetChanged. */
public interface IPagerNavigator {
    void onAttachToMagicIndicator();

    void onPageSelected(int position);

    void e();
}
