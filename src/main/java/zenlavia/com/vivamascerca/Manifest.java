package zenlavia.com.vivamascerca;

/**
 * Holds the app's custom permission names.
 */
public final class Manifest {
    /**
     * Fully qualified name, prefixed with the app package.
     */
    public static final class permission {
        /**
         * Permite recibir la información de google maps.
         */
        public static final String MAPS_RECEIVE = "zenlavia.com.vivamascerca.permission.MAPS_RECEIVE";
    }
}
