/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package evsabex.bancasieuthi3d.bancaanxulocvang777;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "evsabex.bancasieuthi3d.bancaanxulocvang777.permission.C2D_MESSAGE";
    }
}
