/*
 * Stand-in for Fabric's crash-reporting SDK, which no package registry here serves: only the members
 * that ScreenLink calls. A kit that Fabric.with starts.
 */
package io.fabric.sdk.android;

/**
 * Unlike Fabric's Kit, this one has no type parameter and no abstract members to implement.
 */
public abstract class Kit {
}
