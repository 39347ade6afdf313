package com.prisario.gallery.entity;

import java.util.Objects;

/**
 * A term of a search. Type 0 is text, matched without regard to case against a picture's file
 * name, its album's name, its date title and the names of the built-in groups that hold it.
 */
public class SearchEntity {

    private final int type;
    private final String name;

    public SearchEntity(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public String getName() {
        return name;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof SearchEntity && ((SearchEntity) o).type == type && Objects.equals(((SearchEntity) o).name, name);
    }

    @Override
    public int hashCode() {
        return Objects.hash(type, name);
    }
}
