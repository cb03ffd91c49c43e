package it.tellalix.common.version;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A version: major, minor and patch, with an optional name and build.
 * 
 */
public class Version {
    /**
     * The form "1.02.3", "1.2.3-name" or "1.02.3+45".
     * 
     */
    private static final Pattern FORMAT = Pattern.compile("(\\d+)\\.(\\d+)\\.(\\d+)(?:-([^+]+))?(?:\\+(.+))?");

    /**
     * The major number.
     * 
     */
    private final int major;

    /**
     * The minor number.
     * 
     */
    private final int minor;

    /**
     * The patch number.
     * 
     */
    private final int patch;

    /**
     * The name, or null.
     * 
     */
    private final String name;

    /**
     * The build, or null.
     * 
     */
    private final String build;

    /**
     * Creates a new object.
     * 
     * @param major The major number.
     * @param minor The minor number.
     * @param patch The patch number.
     * @param name The name, or null.
     * @param build The build, or null.
     */
    protected Version(final int major, final int minor, final int patch, final String name, final String build) {
        this.major = major;
        this.minor = minor;
        this.patch = patch;
        this.name = name;
        this.build = build;
    }

    /**
     * Parses a version.
     * 
     * @param version The text, such as "1.2.3" or "1.02.3+45".
     * @return The version.
     */
    public static Version of(final String version) {
        // Leading zeros are lost: "1.02.3" has minor 2. A number beyond the int range throws
        // NumberFormatException.
        final Matcher matcher = FORMAT.matcher(version.trim());
        if (!matcher.matches()) {
            throw new IllegalArgumentException("Invalid version '" + version + "'");
        }
        return new Version(Integer.parseInt(matcher.group(1)), Integer.parseInt(matcher.group(2)),
                        Integer.parseInt(matcher.group(3)), matcher.group(4), matcher.group(5));
    }

    /**
     * Creates a version.
     * 
     * @param major The major number.
     * @param minor The minor number.
     * @param patch The patch number.
     * @param name The name, or null.
     * @param build The build, or null.
     * @return The version.
     */
    public static Version of(final int major, final int minor, final int patch, final String name, final String build) {
        return new Version(major, minor, patch, name, build);
    }

    /**
     * Returns a copy with another build.
     * 
     * @param build The build.
     * @return The version.
     */
    public final Version build(final String build) {
        // The name is kept.
        return new Version(major, minor, patch, name, build);
    }

    public final int getMajor() {
        return major;
    }

    public final int getMinor() {
        return minor;
    }

    public final int getPatch() {
        return patch;
    }

    public final String getName() {
        return name;
    }

    public final String getBuild() {
        return build;
    }

    /**
     * Formats the version: each run of 0s is the next of major, minor, patch and build, padded
     * with zeros to the length of the run; other characters are kept ("0.00.0+0" gives
     * "1.02.3+45").
     * 
     * @param format The format.
     * @return The text.
     */
    public final String toString(final String format) {
        // A missing build prints as "0".
        final String[] parts = { "" + major, "" + minor, "" + patch, build == null ? "0" : build };
        final StringBuilder text = new StringBuilder();
        int part = 0;
        for (int i = 0; i < format.length(); i++) {
            // Every character but '0' is copied, other digits included.
            if (format.charAt(i) != '0') {
                text.append(format.charAt(i));
                continue;
            }
            int length = 1;
            while (i + 1 < format.length() && format.charAt(i + 1) == '0') {
                length++;
                i++;
            }
            // A run after the fourth has no value and prints as zeros of its length.
            final String value = part < parts.length ? parts[part++] : "";
            // Values are padded but never cut: minor 12 in a "0" run gives "12".
            text.append("0".repeat(Math.max(0, length - value.length()))).append(value);
        }
        return text.toString();
    }

    @Override
    public String toString() {
        // The name is never printed, and a missing build still prints: 1.2.3 without a build gives
        // "1.2.3+0".
        return toString("0.0.0+0");
    }
}
