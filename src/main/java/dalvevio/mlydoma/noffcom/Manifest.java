/*
 * Holds the package's C2D_MESSAGE permission name as a compile-time string constant.
 */
package dalvevio.mlydoma.noffcom;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="dalvevio.mlydoma.noffcom.permission.C2D_MESSAGE";
    }
}
