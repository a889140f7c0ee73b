package com.quavodor.parent.modules.dashboard.model;

import java.io.Serializable;

/**
 * The Class BaseModel.
 */
public class BaseModel implements Serializable{

	
	/** Creates a new BaseModel object. */
	public BaseModel(){
		
	}
	
}
