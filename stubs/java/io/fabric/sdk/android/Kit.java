// Stands in for the crash-reporting SDK's kit base (not served): a kit that Fabric.with takes.
package io.fabric.sdk.android;

public abstract class Kit {
}
