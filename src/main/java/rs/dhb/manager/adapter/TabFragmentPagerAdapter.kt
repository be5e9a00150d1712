/*
 * The page count comes from fragments only. Titles are optional and looked up by the same index.
 */
package rs.dhb.manager.adapter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * ViewPager 的页面：第 i 页为 fragments[i]，标题为 titles[i]
 */
class TabFragmentPagerAdapter(
    fm: FragmentManager,
    private val titles: List<String>?,
    private val fragments: List<Fragment>
) : FragmentPagerAdapter(fm, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {

    override fun getItem(position: Int): Fragment = fragments[position]

    override fun getCount(): Int = fragments.size

    /**
     * A null titles list, or one shorter than fragments, gives a null title instead of throwing.
     */
    override fun getPageTitle(position: Int): CharSequence? = titles?.getOrNull(position)
}
