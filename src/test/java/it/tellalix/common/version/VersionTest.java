/*
 * Checks parsing of a four-part version and printing through format patterns.
 */
package it.tellalix.common.version;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

class VersionTest {
    @Test
    void parsingAndFormats() {
        final Version version = Version.of("1.02.3+45");
        assertEquals(2, version.getMinor());
        assertEquals("1.02.3+45", version.toString("0.00.0+0"));
        // Each zero run in a format sets the minimum digits of a part, so 000.0 gives 001.2 and
        // drops the rest.
        assertEquals("1.2.3", version.toString("0.0.0"));
        assertEquals("001.2", version.toString("000.0"));
        // build("7") adds a build number to a version made from parts.
        assertEquals("1.02.4+7", Version.of(1, 2, 4, null, null).build("7").toString("0.00.0+0"));
        assertEquals("1.2.3+0", Version.of("1.2.3").toString("0.0.0+0"));
        // A version with only two parts is rejected.
        assertThrows(IllegalArgumentException.class, () -> Version.of("1.2"));
    }
}
