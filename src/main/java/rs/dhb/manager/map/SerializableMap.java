package rs.dhb.manager.map;

import java.io.Serializable;
import java.util.Map;

/**
 * Carries a cookie map as one Serializable extra. Java so that Kotlin callers can use both
 * map.map and setMap()/getMap().
 */
public class SerializableMap implements Serializable {
    /**
     * Serializing this object works only if the stored map implementation is itself Serializable.
     */
    private Map<String, String> map;

    public Map<String, String> getMap() {
        return map;
    }

    public void setMap(Map<String, String> map) {
        this.map = map;
    }
}
