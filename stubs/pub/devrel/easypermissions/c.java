/*
 * Stand-in for the obfuscated EasyPermissions library: what the settings dialog's holder calls back
 * when a permission refused for good stays refused (b), and after how many milliseconds (a).
 */
package pub.devrel.easypermissions;

public interface c {
    void b();

    long a();
}
