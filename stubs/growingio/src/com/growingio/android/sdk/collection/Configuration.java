/* Stand-in for the GrowingIO analytics SDK's start-up configuration: keeps the settings, sends nothing. */
package com.growingio.android.sdk.collection;

public class Configuration {
    String channel;
    boolean debugMode;

    public Configuration useID() {
        return this;
    }

    public Configuration trackAllFragments() {
        return this;
    }

    public Configuration setChannel(String channel) {
        this.channel = channel;
        return this;
    }

    public Configuration setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
        return this;
    }
}
