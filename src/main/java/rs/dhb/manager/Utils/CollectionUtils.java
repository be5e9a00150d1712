/*
 * Set operations on raw collections that index the larger collection in a HashMap and scan the
 * smaller one, comparing elements by equals and hashCode; both arguments must be non-null.
 */
package rs.dhb.manager.Utils;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Map;

public class CollectionUtils {
    private CollectionUtils() {
    }


    /**
     * 返回两个集合的补集
     */
    public static Collection symmetricDifference(Collection a, Collection b) {
        // Wrapping the result in a HashSet drops the duplicates and the order that the list form
        // keeps.
        Collection<Object> res = new HashSet<>(symmetricDifferenceList(a, b));
        return res;
    }


    /**
     * 返回两个集合的补集
     */
    public static Collection symmetricDifferenceList(Collection a, Collection b) {
        Collection<Object> res = new LinkedList<>();
        // Swapping so that a is the larger collection only changes which side is indexed; the
        // members of the result are unaffected, only their order.
        if (a.size() < b.size()) {
            Collection sc_temp = a;
            a = b;
            b = sc_temp;
        }

        Map<Object, Integer> st = new HashMap<>(a.size());
        for (Object k : a) st.put(k, 1);

        for (Object k : b) {
            Integer v = st.get(k);
            if (v == null) res.add(k); //不在set中的元素
            else st.put(k, 2); //不是独有的元素
        }

        // E.g. a=[1,2,3], b=[3,4]: 4 is added during the scan and 3 is marked 2, then 1 and 2 are
        // appended, giving 4,1,2.
        for (Map.Entry<Object, Integer> e : st.entrySet()) {
            if (e.getValue() == 1) res.add(e.getKey());
        }
        return res;
    }

    /**
     * 获取两个集合的交集
     */
    public static Collection intersection(Collection a, Collection b) {
        Collection<Object> res = new LinkedList<>();
        if (a.size() < b.size()) {
            Collection sc_temp = a;
            a = b;
            b = sc_temp;
        }
        Map<Object, Integer> st = new HashMap<>(a.size());
        for (Object k : a) st.put(k, 1);

        for (Object k : b) {
            Integer v = st.get(k);
            // Duplicates in the smaller collection are each kept: [1,2,3] with [2,2] gives [2,2].
            if (v != null) res.add(k); //属于两者交集的元素
        }
        return res;
    }

}
