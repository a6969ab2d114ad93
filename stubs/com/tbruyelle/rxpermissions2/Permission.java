// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served): Permission, the answer for one permission.
package com.tbruyelle.rxpermissions2;

public class Permission {
    /** The permission's name. */
    public final String name;
    /** Whether it was granted. */
    public final boolean granted;
    /** Whether the app should explain why it asks before asking again (not refused for good). */
    public final boolean shouldShowRequestPermissionRationale;

    public Permission(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.name = name;
        this.granted = granted;
        this.shouldShowRequestPermissionRationale = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + name + "', granted=" + granted + ", shouldShowRequestPermissionRationale=" + shouldShowRequestPermissionRationale + "}";
    }
}
