/*
 * Orders attachments so that those with a null or empty collaborator_id come first, then the rest
 * by numeric collaborator_id ascending, and within each such group by resource_id descending; for
 * example, ids null, "5", "2" sort as null, "2", "5".
 */
package rs.dhb.manager.Utils

import com.rs.dhb.order.model.AttachmentData

object AttachmentSorter {

    fun sortAttachments(originalList: List<AttachmentData>): List<AttachmentData> {
        return originalList.sortedWith(AttachmentComparator())
    }
    private class AttachmentComparator : Comparator<AttachmentData> {
        override fun compare(o1: AttachmentData, o2: AttachmentData): Int {
            return if (o1.collaborator_id == o2.collaborator_id) {
                o2.resource_id - o1.resource_id
            } else {
                // One null and one empty id count as different but both blank, so they miss these
                // branches and fall through to resource_id order.
                if (o1.collaborator_id.isNullOrEmpty() && o2.collaborator_id.isNullOrEmpty() == false) {
                    return -1
                } else if (o2.collaborator_id.isNullOrEmpty() && o1.collaborator_id.isNullOrEmpty() == false) {
                    return 1
                } else if (o1.collaborator_id.isNullOrEmpty() == false && o2.collaborator_id.isNullOrEmpty() == false) {
                    return ((o1.collaborator_id?.toLong() ?: 0L) - (o2.collaborator_id?.toLong() ?: 0L)).toInt()
                } else {
                    o2.resource_id - o1.resource_id
                }

            }
        }
    }
}
