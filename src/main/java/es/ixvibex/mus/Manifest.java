/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package es.ixvibex.mus;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "es.ixvibex.mus.permission.C2D_MESSAGE";
    }

}
