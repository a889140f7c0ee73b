/*
 * A container that a parser fills and screens read. The getters hand out the live list and maps,
 * so changes made through them change this object. The collections start empty, and the setters
 * swap in the caller's instance without copying it. TreeMap keeps keys in string order, so the
 * counted events come back sorted by their key text.
 */
package com.quavodor.parent.Progress.model.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

/**
 * The parsed recent activities: the events listed one by one, the counted events keyed
 * "otype;date;sid[;chid;classId]", and chapter names keyed by chapter id.
 */
public class RecentActivitiesData implements Serializable {

    private static final long serialVersionUID = 1L;
    private List<Events> events = new ArrayList<Events>();
    private TreeMap<String, Integer> mapEvents = new TreeMap<String, Integer>();
    private TreeMap<String, String> map = new TreeMap<String, String>();

    public List<Events> getEvents() {
        return events;
    }

    public void setEvents(List<Events> events) {
        this.events = events;
    }

    public TreeMap<String, Integer> getMapEvents() {
        return mapEvents;
    }

    public void setMapEvents(TreeMap<String, Integer> mapEvents) {
        this.mapEvents = mapEvents;
    }

    public TreeMap<String, String> getMap() {
        return map;
    }

    public void setMap(TreeMap<String, String> map) {
        this.map = map;
    }
}
