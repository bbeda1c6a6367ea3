/*
 * Stand-in for Fabric's Kit: the base type of what Fabric.with starts. No crash reporting
 * service is reached from here.
 */
package io.fabric.sdk.android;

public abstract class Kit {
}
