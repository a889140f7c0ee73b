/*
 * Event codes from the push "he" field that select the tap action.
 */
package com.quavodor.parent.application.gcm;

public interface GCMConstants {
	
	//0 = App opening
	int APP_OPEN_EVENT = 0;
	int APP_CONSUMABLE_EVENT = 1;
	int PLAY_STORE_CONSUMABLE_EVENT = 2;
	//3 = web consumable
	int WEB_CONSUMABLE_EVENT = 3;
	

}
