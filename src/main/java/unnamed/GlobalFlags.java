/*
 * Holds one process-wide boxed flag, enabled, which starts false.
 */
package unnamed;

// 全局静态标志
public final class GlobalFlags {
    public static Boolean enabled = false;
}
