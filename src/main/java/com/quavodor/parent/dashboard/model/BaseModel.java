/*
 * Empty serializable type that ApiCallbackListener.onApiSuccess uses to carry any parsed reply.
 */
package com.quavodor.parent.dashboard.model;

import java.io.Serializable;

public class BaseModel implements  Serializable {

}
