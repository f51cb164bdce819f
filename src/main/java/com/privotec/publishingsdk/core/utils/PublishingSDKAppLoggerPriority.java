/*
 * Passed with each message to the SDK logger; GameActivity logs its start at Info.
 */
package com.privotec.publishingsdk.core.utils;

/**
 * The priority written with each line of the SDK log.
 */
public enum PublishingSDKAppLoggerPriority {
	Debug,
	Info,
	Warning,
	Error
}
