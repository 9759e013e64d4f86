package en.ge.alnoria;

/** 自动生成的 BuildConfig，用于定义构建时常量。 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "en.ge.alnoria";
    public static final String BUILD_TYPE = "release";
    public static final int VERSION_CODE = 27;
    public static final String VERSION_NAME = "1.27";
}
