/*
 * Marker interface with no methods; implementing it adds no behavior.
 */
package com.m.ads;

public interface AdCallback {
}
