/*
 * Passes items whose property is null, which with BeanFiltrationItem also covers properties that
 * lack a getter or whose getter fails.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

public class IsNullFilter extends AbstractFilterComponent {

    public IsNullFilter(String propertyId) {
        super(propertyId);
    }
    
    @Override
    public boolean passesFilter(FiltrationItem filterItem) {
        Object value = filterItem.getFiltrationProperty(getPropertyId());
        return null == value;
    }

}
