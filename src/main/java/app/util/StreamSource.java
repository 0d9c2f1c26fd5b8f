package app.util;

import java.io.BufferedInputStream;
import java.io.InputStream;

/**
 * A buffered view of a stream handed to a decoder, so the decoder reads it in blocks rather than
 * byte by byte.
 */
public class StreamSource extends BufferedInputStream {

    public StreamSource(InputStream source) {
        super(source);
    }
}
