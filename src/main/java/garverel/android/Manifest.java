/*
 * Exposes a custom permission name as a compile-time string constant for code to reference.
 */
package garverel.android;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "garverel.android.permission.C2D_MESSAGE";
    }
}
