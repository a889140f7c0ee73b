package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

/**
 * An entry of SubjectData's today, yesterday, last week and last month buckets. Nothing reads
 * its contents.
 */
public class RecentUpdate implements Serializable {

}
