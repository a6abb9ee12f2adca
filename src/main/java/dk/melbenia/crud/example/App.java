/*
 * Wraps two planets in a collection-backed CRUD, reads one by its first id and one by list
 * position, then prints how many match a name pattern when sorted by name.
 */
package dk.melbenia.crud.example;

import dk.melbenia.crud.Crud;
import dk.melbenia.crud.core.CollectionCrud;
import dk.melbenia.filter.Filter;
import dk.melbenia.filter.core.LikeFilter;
import dk.melbenia.filter.sort.Sorter;

import java.util.Arrays;
import java.util.List;

public class App 
{
    public static void main( String[] args )
    {
        // Arrays.asList gives a fixed-size list, so adding or removing elements through it throws.
        List<Planet> planets = Arrays.asList(
                new Planet("Earth", 7000000000L), 
                new Planet("Pluto", 0));
        
        Crud.Filterable<String, Planet> crud = new CollectionCrud<>(planets);
        
        String id = crud.listIds().get(0);
        Planet p = crud.read(id);
        
        p = crud.list().get(0);
        
        Filter filter = new LikeFilter("name", "ea*");
        List<Planet> result = crud.list(filter, new Sorter("name"));
        System.out.println("No of matches: "+result.size());
        
    }
    
    
}
