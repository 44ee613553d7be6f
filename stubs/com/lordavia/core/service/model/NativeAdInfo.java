// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service.model;

/** One native ad slot and the network it comes from. */
public class NativeAdInfo {
    public enum Type { TYPE_DEFAULT, TYPE_FACEBOOK_ALL, TYPE_FACEBOOK_SMALL }

    private final Type type;

    public NativeAdInfo(Type type) {
        this.type = type;
    }

    public Type getType() {
        return type;
    }
}
