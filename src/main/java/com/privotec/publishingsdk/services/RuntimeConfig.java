/*
 * A type with no methods; RuntimeConfigImpl implements it.
 */
package com.privotec.publishingsdk.services;

public interface RuntimeConfig {
}
