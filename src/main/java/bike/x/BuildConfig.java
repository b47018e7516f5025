package bike.x;

/**
 *
 * Application constants like the build version.
 *
 */
public final class BuildConfig {
    /** Whether we use mock services */
    public static final boolean USE_MOCKS = false;

    public static final String VERSION_NAME = "4.0.8";
    public static final int VERSION_CODE = 2921;
    public static final String XBIKE_ENV = "Production";

    public static final String APPLICATION_ID = "bike.x.watertaxi";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "waterTaxiProduction";
    public static final boolean DEBUG = false;
}
