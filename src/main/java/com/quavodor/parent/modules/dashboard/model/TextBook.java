/*
 * Describes one textbook as a serializable bean: an id, a name, a list of Chapter entries, and an
 * open-ended map of extra name/value pairs. The chapter list and the map both start empty. Unlike
 * the chapter list, the map has no whole-map setter: entries go in one at a time through
 * setAdditionalProperty. getAdditionalProperties returns the live map, so edits made through it
 * change this object.
 */
package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TextBook implements Serializable {

    private String textbook_id;
    private String textbook_name;
    private List<Chapter> chapter_wise_activity = new ArrayList<Chapter>();
    /**
     * A HashMap, so a second put under the same name replaces the first value, and a null name is
     * accepted as a key.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The textbook_id
     */
    public String getTextbookId() {
        return textbook_id;
    }

    /**
     * 
     * @param textbook_id
     *     The textbook_id
     */
    public void setTextbookId(String textbook_id) {
        this.textbook_id = textbook_id;
    }

    /**
     * 
     * @return
     *     The textbook_name
     */
    public String getTextbookName() {
        return textbook_name;
    }

    /**
     * 
     * @param textbook_name
     *     The textbook_name
     */
    public void setTextbookName(String textbook_name) {
        this.textbook_name = textbook_name;
    }
  

    /**
     * 
     * @return
     *     The chapter_wise_activity
     */
    public List<Chapter> getChapterWiseActivity() {
        return chapter_wise_activity;
    }

    /**
     * 
     * @param chapter_wise_activity
     *     The chapter_wise_activity
     */
    public void setChapterWiseActivity(List<Chapter> chapter_wise_activity) {
        this.chapter_wise_activity = chapter_wise_activity;
    }

    /**
     * 
     * @return
     *     The additionalProperties
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    
    /**
     * 
     * @param name
     * @param value
     */
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
