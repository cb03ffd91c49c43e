package it.tellalix.common.archive;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.compress.compressors.gzip.GzipCompressorInputStream;
import org.apache.commons.compress.compressors.gzip.GzipCompressorOutputStream;

/**
 * The Tar GZip archive.
 * 
 */
class ArchiveTarGz extends ArchiveTar {
    /**
     * Creates a new object.
     * 
     * @param workingDir The working directory.
     * @param filepattern The filter expression.
     */
    public ArchiveTarGz(final File workingDir, final String filepattern) {
        super(workingDir, filepattern);
    }

    @Override
    protected final InputStream getInputStream() throws IOException {
        // Gzip is wrapped around the tar stream, so reading decompresses before the tar layer sees
        // the bytes.
        return new GzipCompressorInputStream(super.getInputStream());
    }

    @Override
    protected final OutputStream getOutputStream() throws IOException {
        // Output is compressed after tar encoding. Closing the outer stream is what writes the
        // gzip trailer.
        return new GzipCompressorOutputStream(super.getOutputStream());
    }
}
