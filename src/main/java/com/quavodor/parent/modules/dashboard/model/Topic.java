package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One topic inside a chapter. All values are kept as raw strings, and nothing here parses or
 * checks them.
 */
public class Topic implements Serializable {

    private String topic_id;
    private String topic_name;
    private String sloId;
    private String title;
    /**
     * This field starts as an empty string, not null, so it can be read or compared before any
     * setter runs. The other string fields start as null.
     */
    private String latest_activity_date="";
    private String proficiency;
    /**
     * This is a string, not a boolean, so callers must compare it against the exact text the
     * server sends.
     */
    private String is_done;
    /**
     * Holds keys that have no declared field. The getter returns the live map.
     */
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * 
     * @return
     *     The topic_id
     */
    public String getTopicId() {
        return topic_id;
    }

    /**
     * 
     * @param topic_id
     *     The topic_id
     */
    public void setTopicId(String topic_id) {
        this.topic_id = topic_id;
    }

    /**
     * 
     * @return
     *     The topic_name
     */
    public String getTopicName() {
        return topic_name;
    }

    /**
     * 
     * @param topic_name
     *     The topic_name
     */
    public void setTopicName(String topic_name) {
        this.topic_name = topic_name;
    }

    /**
     * 
     * @return
     *     The sloId
     */
    public String getSloId() {
        return sloId;
    }

    /**
     * 
     * @param sloId
     *     The sloId
     */
    public void setSloId(String sloId) {
        this.sloId = sloId;
    }

    /**
     * 
     * @return
     *     The title
     */
    public String getTitle() {
        return title;
    }

    /**
     * 
     * @param title
     *     The title
     */
    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * 
     * @return
     *     The latest_activity_date
     */
    public String getLatestActivityDate() {
        return latest_activity_date;
    }

    /**
     * 
     * @param latest_activity_date
     *     The latest_activity_date
     */
    public void setLatestActivityDate(String latest_activity_date) {
        this.latest_activity_date = latest_activity_date;
    }
    
    /**
     * 
     * @return
     *     The proficiency
     */
    public String getProficiency() {
        return proficiency;
    }

    /**
     * 
     * @param proficiency
     *     The proficiency
     */
    public void setProficiency(String proficiency) {
        this.proficiency = proficiency;
    }
    
    /**
     * 
     * @return
     *     The is_done
     */
    public String getIsDone() {
        return is_done;
    }

    /**
     * 
     * @param is_done
     *     The is_done
     */
    public void setIsDone(String is_done) {
        this.is_done = is_done;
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
        // A repeated name replaces the earlier value.
        this.additionalProperties.put(name, value);
    }

}
