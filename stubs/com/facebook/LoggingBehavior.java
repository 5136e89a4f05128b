/*
 * Stand-in for the Facebook SDK's LoggingBehavior (not served): the kinds of SDK logging that can be switched
 * on; only APP_EVENTS is used.
 */
package com.facebook;

public enum LoggingBehavior {
	APP_EVENTS
}
