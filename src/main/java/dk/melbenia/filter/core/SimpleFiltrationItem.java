/*
 * Map-backed FiltrationItem: setProperty stores a value under an id, and getFiltrationProperty
 * reads it back, giving null for unknown ids.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

import java.util.HashMap;
import java.util.Map;

public class SimpleFiltrationItem implements FiltrationItem {
    
    private Map<String, Object> propertyMap = new HashMap<String, Object>();


    @Override
    public Object getFiltrationProperty(String propertyId) {
        return propertyMap.get(propertyId);
    }
    
    /**
     * A later call with the same id replaces the earlier value.
     */
    public void setProperty(String propertyId, Object value) {
        propertyMap.put(propertyId, value);
    }

}
