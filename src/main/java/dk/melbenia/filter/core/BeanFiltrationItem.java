/*
 * Exposes a bean's properties to filters by reflection. A property id is capitalised and tried as
 * a public no-argument method with the prefix get, then is, then has, and the first method found
 * is invoked on the bean. Every lookup or invocation failure yields null, so a filter cannot tell
 * a missing property from one whose value is null.
 */
package dk.melbenia.filter.core;

import dk.melbenia.filter.FiltrationItem;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * A Bean FiltrationItem that looks up the value to return by traversing the bean using getXXXX, isXXXX or hasXXXXX
 * methods.
 */
public class BeanFiltrationItem<T> implements FiltrationItem {

    private static final String[] GETTERTYPES = new String[]{"get", "is", "has"};
    
    private final T bean;

    public BeanFiltrationItem(T bean) {
        this.bean = bean;
    }

    @Override
    public Object getFiltrationProperty(String propertyId) {
        String preparedId = capitalize(propertyId);
        Method method = null;
        
        // For the id "name" this tries getName, isName and hasName in that order, and method stays
        // null if none exists.
        for (String type : GETTERTYPES) {
            method = lookupGetterMethod(type + preparedId);
            if(method != null) {
                break;
            }
        }

        if (method != null) {
            return invoke(method);
        } else {
            return null;
        }
    }

    public T getBean() {
        return bean;
    }
    
    private String capitalize(String value) {
        // An empty id leaves bare prefixes such as get to be looked up, and a null id throws
        // NullPointerException here.
        if(value.length() == 0) {
            return value;
        }
        
        if (value.length() == 1) {
            return value.toUpperCase();
        }

        return value.substring(0, 1).toUpperCase() + value.substring(1);
    }
    
    private Object invoke(Method method) {
        try {
            // An exception thrown by the getter itself arrives wrapped in
            // InvocationTargetException and is turned into null below.
            return method.invoke(bean);
        } catch(IllegalAccessException ex) {
            return null;
        } catch (IllegalArgumentException ex) {
            return null;
        } catch(InvocationTargetException ex) {
            return null;
        }
    }
    
    private Method lookupGetterMethod(String name) {
        try {
            // getMethod only finds public methods, inherited ones included, that take no
            // parameters.
            return bean.getClass().getMethod(name);
        } catch (NoSuchMethodException ex) {
            return null;
        } catch(SecurityException ex) {
            return null;
        }
    }
}
