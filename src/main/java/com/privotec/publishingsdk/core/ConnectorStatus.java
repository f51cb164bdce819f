/*
 * The states a Connector reports through getStatus: not set up, ready, or failed.
 */
package com.privotec.publishingsdk.core;

public enum ConnectorStatus {
	NotInitialized,
	Ready,
	Failed
}
