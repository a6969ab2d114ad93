// Stand-in for RxPermissions (com.github.tbruyelle:rxpermissions, not served), under the shrunk names the code calls:
// a_2 = Permission, the answer for one permission.
package c.e.a;

public class a_2 {
    /** The permission's name. */
    public final String a;
    /** Whether it was granted. */
    public final boolean b;
    /** Whether the app should explain why it asks before asking again (not refused for good). */
    public final boolean c;

    public a_2(String name, boolean granted, boolean shouldShowRequestPermissionRationale) {
        this.a = name;
        this.b = granted;
        this.c = shouldShowRequestPermissionRationale;
    }

    @Override
    public String toString() {
        return "Permission{name='" + a + "', granted=" + b + ", shouldShowRequestPermissionRationale=" + c + "}";
    }
}
