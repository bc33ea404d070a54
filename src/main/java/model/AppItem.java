/*
 * Holds an app's name, icon and link, as AppListLoader.parseApps fills them from the server list.
 */
package model;

/**
 * One entry of the more-apps list.
 */
public class AppItem {
    public String appName;
    public String appIcon;
    public String appLink;

    public AppItem(String appName, String appIcon, String appLink) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.appLink = appLink;
    }
}
