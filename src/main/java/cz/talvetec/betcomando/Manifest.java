/*
 * Holds the package's C2D_MESSAGE permission name as a string constant.
 */
package cz.talvetec.betcomando;

public final class Manifest {

    public static final class permission {

        public static final java.lang.String C2D_MESSAGE = "cz.talvetec.betcomando.permission.C2D_MESSAGE";
    }
}
