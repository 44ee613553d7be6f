// Stand-in for the maker's ad library (com.lordavia.*), which no registry serves: only what the app calls.
package com.lordavia.core.service.model;

/** The app's name and description, shown around a splash ad. */
public class AppInfo {
    private final String name;
    private final String description;

    public AppInfo(String name, String description) {
        this.name = name;
        this.description = description;
    }
}
