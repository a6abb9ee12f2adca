package dk.melbenia.crud.example;

/**
 * A planet of the example; its name is its id.
 */
public class Planet {

    private final String name;
    private final long population;

    public Planet(String name, long population) {
        this.name = name;
        this.population = population;
    }

    /**
     * The id is the name, so two planets with the same name share an id.
     */
    public String getId() {
        return name;
    }

    public String getName() {
        return name;
    }

    public long getPopulation() {
        return population;
    }
}
