/*
 * Holds an id and name pair whose natural order is by name, ignoring case.
 */
package com.quavodor.parent.Progress.model.data;

import java.io.Serializable;

/**
 * An id and a name, as the courses list gives them. Lists of it sort by name, ignoring case, so
 * the course tabs come in a stable alphabetical order.
 */
public class BasicData implements Serializable, Comparable<BasicData> {

    private static final long serialVersionUID = 1L;
    private String id;
    private String name;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int compareTo(BasicData another) {
        // A null name on either side counts as empty, so it sorts before every named entry instead
        // of throwing. The other object itself must not be null.
        String mine = name == null ? "" : name;
        String theirs = another.name == null ? "" : another.name;
        return mine.compareToIgnoreCase(theirs);
    }
}
