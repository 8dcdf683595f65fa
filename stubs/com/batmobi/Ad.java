/* Stand-in for one Batmobi ad offer (an ad service that can't be had here). */
package com.batmobi;

public class Ad {
    private final String packageName, name, description, icon;

    public Ad(String packageName, String name, String description, String icon) {
        this.packageName = packageName;
        this.name = name;
        this.description = description;
        this.icon = icon;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getIcon() {
        return icon;
    }
}
