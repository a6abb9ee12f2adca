/*
 * Defines a persisted Moon record for JPA tests, plus helpers that build a throwaway Hibernate
 * database holding it and pull names out of query results.
 */
package dk.melbenia.jpa;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.EntityManagerFactory;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import org.hibernate.cfg.Configuration;

/**
 * The entity that the JPA tests store; its entity name is its simple class name.
 */
@Entity
public class Moon {

    /**
     * Loading the class lowers Hibernate's log level to WARNING before newDatabase can build a
     * factory.
     */
    private static final Logger HIBERNATE_LOG = Logger.getLogger("org.hibernate");

    static {
        HIBERNATE_LOG.setLevel(Level.WARNING);
    }

    @Id
    @GeneratedValue
    public Long id;

    public String name;

    public Integer radius;

    /**
     * Tags are fetched eagerly, so they are loaded along with each Moon.
     */
    @ElementCollection(fetch = FetchType.EAGER)
    public List<String> tags = new ArrayList<String>();

    public Moon() {
    }

    public Moon(String name, Integer radius, String... tags) {
        this.name = name;
        this.radius = radius;
        this.tags.addAll(Arrays.asList(tags));
    }

    /**
     * A fresh in-memory database with the Moon table, made by the caller's JPA provider.
     */
    public static EntityManagerFactory newDatabase() {
        // A random UUID gives each call its own in-memory H2 database, and create-drop builds the
        // schema at startup and drops it on close.
        return new Configuration().addAnnotatedClass(Moon.class)
                .setProperty("hibernate.connection.url", "jdbc:h2:mem:" + UUID.randomUUID())
                .setProperty("hibernate.hbm2ddl.auto", "create-drop")
                .buildSessionFactory();
    }

    public static List<String> names(List<?> moons) {
        List<String> names = new ArrayList<String>();
        for (Object moon : moons) {
            // Each element is cast to Moon, so any other type throws ClassCastException, and the
            // input order is kept.
            names.add(((Moon) moon).name);
        }
        return names;
    }
}
