/*
 * Version data: a minimum version, the server version and a mandatory-upgrade flag, all set
 * through setters that return this for chaining.
 */
package com.ph.planes.model.http.pojo;

public class Version {
    /**
     * The fields are package-private, so code outside this package reaches them only through the
     * setters and getters.
     */
    int     minVersion;
    int     serverVersion;
    boolean mandatoryUpgrade;

    public Version setMinVersion(int minVersion) {
        this.minVersion = minVersion;
        return this;
    }

    public Version setServerVersion(int serverVersion) {
        this.serverVersion = serverVersion;
        return this;
    }

    public Version setMandatoryUpgrade(boolean mandatoryUpgrade) {
        this.mandatoryUpgrade = mandatoryUpgrade;
        return this;
    }

    public int getMinVersion() {
        return minVersion;
    }

    public int getServerVersion() {
        return serverVersion;
    }

    public boolean getMandatoryUpgrade() {
        return mandatoryUpgrade;
    }
}
