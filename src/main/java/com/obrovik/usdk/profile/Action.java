/*
 * Holds one action string and a set of command-name strings that callers can share instead of
 * repeating the literals.
 */
package com.obrovik.usdk.profile;

public interface Action {
	/**
	 * Interface fields are implicitly public, static and final, so each name below is a
	 * compile-time constant.
	 */
	String ACTION = "com.android.ubx.settings";
	String SET_SETTING_PROPERTY = "setSettingProperty";
	String SET_SYSTEM_CONFIG = "setSystemConfig";
	String SET_ROAMING_INI = "setRoamingIni";
	String SET_RESTRICTION_POLICY = "setRestrictionPolicy";
	String ENABLE_BT = "enableBT";
	String ENABLE_STATUS_BAR = "enableStatusBar";
	String SET_CURRENT_TIME = "setCurrentTime";
	String ENABLE_HOME_KEY = "enableHomeKey";
	String SET_LEFT_KEY_ENABLED = "setLeftKeyEnabled";
	String SET_RIGHT_KEY_ENABLED = "setRightKeyEnabled";
	
}
