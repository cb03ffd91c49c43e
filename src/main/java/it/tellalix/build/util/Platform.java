package it.tellalix.build.util;

/**
 * The target platform, with the folder of its Qt kit and its qmake spec.
 * 
 */
public enum Platform {
    LINUX("gcc_64", "linux-g++"),
    ANDROID("android", "android-clang"),
    IOS("ios", "macx-ios-clang"),
    MACOS("clang_64", "macx-clang"),
    WINDOWS("msvc2019_64", "win32-msvc");

    /**
     * The folder of the Qt kit under the Qt version.
     * 
     */
    public final String arch;

    /**
     * The qmake spec.
     * 
     */
    public final String spec;

    Platform(final String arch, final String spec) {
        this.arch = arch;
        this.spec = spec;
    }

    /**
     * Returns the named platform, or the one of the host when no name is given.
     * 
     * @param name The name, in any case, or null.
     * @return The platform.
     */
    public static Platform current(final String name) {
        if (name != null && !name.isEmpty()) {
            // An unknown name throws IllegalArgumentException from valueOf.
            return valueOf(name.toUpperCase());
        }
        final String os = System.getProperty("os.name").toLowerCase();
        // Only WINDOWS, MACOS or LINUX come from the host; ANDROID and IOS need a name, and any
        // other system gives LINUX.
        return os.startsWith("windows") ? WINDOWS : os.startsWith("mac") ? MACOS : LINUX;
    }
}
