// Stand-in for the push and config SDK's entry point (org.neptune); the SDK can't be had, so its
// start on each explorer start does nothing.
package org.neptune.extention;

public final class PlanetNeptune {
    public static void c() {
    }
}
