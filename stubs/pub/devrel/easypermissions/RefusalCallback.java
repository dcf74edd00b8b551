/*
 * Stand-in for the EasyPermissions library: what the settings dialog's holder calls back when a
 * permission refused for good stays refused, and after how many milliseconds.
 */
package pub.devrel.easypermissions;

public interface RefusalCallback {
    void onRefused();

    long getDelayMillis();
}
