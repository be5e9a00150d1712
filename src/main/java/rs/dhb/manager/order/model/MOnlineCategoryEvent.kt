package rs.dhb.manager.order.model

/**
 * EventBus event posted when the cart cache changes; tells whether MOnLineCategoryActivity was
 * the current page.
 */
class MOnlineCategoryEvent(private val inOinlineCategoryPage: Boolean) {
    /**
     * Fixed when the event is built; listeners only read it.
     */
    fun isInOinlineCategoryPage(): Boolean = inOinlineCategoryPage
}
