/*
 * Serializes a list of parts into a multipart body on an output stream. Callers construct the form
 * with a boundary and charset, add parts, then call writeTo. For each part, writeTo emits a
 * boundary line, header lines chosen by the mode, a blank line, optional body bytes and a CRLF,
 * and it finishes with a closing boundary. The static encode and writeBytes helpers turn strings
 * into byte buffers in a given charset and copy them to the stream.
 */
package form.multipart;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MinimalField;
import org.apache.http.util.ByteArrayBuffer;

import form.multipart.body.ContentBody;

public class MultipartForm {

    /**
     * These delimiters are encoded once in US-ASCII and shared by every form instance.
     */
    public static final ByteArrayBuffer FIELD_SEPARATOR = encode(Charsets.US_ASCII, ": ");
    public static final ByteArrayBuffer CRLF = encode(Charsets.US_ASCII, "\r\n");
    public static final ByteArrayBuffer BOUNDARY_PREFIX = encode(Charsets.US_ASCII, "--");

    public final HttpMultipartMode mode;
    public final Charset charset;
    public final String boundary;
    public final List<Part> parts;

    public MultipartForm(String subtype, Charset charset, String boundary, HttpMultipartMode mode) {
        super();
        if (subtype == null) {
            throw new IllegalArgumentException("Multipart subtype may not be null");
        }
        if (boundary == null) {
            throw new IllegalArgumentException("Multipart boundary may not be null");
        }
        // A null charset falls back to US-ASCII, so encode in writeTo always receives a charset.
        this.charset = charset != null ? charset : Charsets.US_ASCII;
        this.boundary = boundary;
        this.parts = new ArrayList<Part>();
        this.mode = mode;
    }

    public static ByteArrayBuffer encode(Charset charset, final String string) {
        // The encoded bytes are copied from the buffer's position for its remaining count, so ": "
        // in US-ASCII yields a two-byte buffer.
        ByteBuffer encoded = charset.encode(CharBuffer.wrap(string));
        ByteArrayBuffer bab = new ByteArrayBuffer(encoded.remaining());
        bab.append(encoded.array(), encoded.position(), encoded.remaining());
        return bab;
    }

    public static void writeBytes(final ByteArrayBuffer b, final OutputStream out) throws IOException {
        out.write(b.buffer(), 0, b.length());
    }

    public void addPart(final Part part) {
        if (part == null) {
            return;
        }
        this.parts.add(part);
    }

    /**
     * The mode parameter, not the mode field, selects the header style: ordinal 0 writes every
     * header, ordinal 1 writes only Content-Disposition, and any other ordinal writes no header
     * lines.
     */
    public final void writeTo(HttpMultipartMode mode, final OutputStream out, boolean writeContent) throws IOException {
        // The boundary is encoded once per call with the form's charset and reused for every
        // delimiter line.
        ByteArrayBuffer boundary = encode(this.charset, this.boundary);
        for (Part part : this.parts) {
            writeBytes(BOUNDARY_PREFIX, out);
            out.write(boundary.buffer(), 0, boundary.length());
            writeBytes(CRLF, out);
            HeaderGroup header = part.header;

            switch (mode.ordinal()) {
                case 0:
                    // every header of the part, names and values in US-ASCII
                    for (Iterator<MinimalField> it = header.iterator(); it.hasNext(); ) {
                        final MinimalField h = it.next();
                        String name = h.name;
                        String value = h.value;
                        ByteArrayBuffer tmp = encode(Charsets.US_ASCII, name);
                        out.write(tmp.buffer(), 0, tmp.length());
                        writeBytes(FIELD_SEPARATOR, out);
                        tmp = encode(Charsets.US_ASCII, value);
                        out.write(tmp.buffer(), 0, tmp.length());
                        writeBytes(CRLF, out);
                    }
                    break;
                case 1:
                    // only the Content-Disposition header, in the form's charset
                    writeHeader(part.header.getFirstHeader("Content-Disposition"), charset, out);
                    ContentBody ctns = (ContentBody) part.body;
                    ctns.getFilename();
                    break;
            }
            // This empty line ends the header block and separates it from the body.
            writeBytes(CRLF, out);

            // With writeContent false, only boundaries and headers are written.
            if (writeContent) {
                ((ContentBody) part.body).writeTo(out);
            }

            // This CRLF ends the body, so the next boundary starts on its own line.
            writeBytes(CRLF, out);
        }
        // The closing delimiter is the boundary wrapped in "--" on both sides, so boundary "abc"
        // ends the stream with "--abc--\r\n".
        writeBytes(BOUNDARY_PREFIX, out);
        out.write(boundary.buffer(), 0, boundary.length());
        writeBytes(BOUNDARY_PREFIX, out);
        writeBytes(CRLF, out);
    }

    /**
     * Produces the same "name: value\r\n" layout as the strict loop, but in the given charset
     * instead of US-ASCII.
     */
    public static void writeHeader(MinimalField header, Charset charset, final OutputStream out) throws IOException {
        String name = header.name;
        String value = header.value;

        ByteArrayBuffer tmp = encode(charset, name);
        out.write(tmp.buffer(), 0, tmp.length());
        writeBytes(FIELD_SEPARATOR, out);
        tmp = encode(charset, value);
        out.write(tmp.buffer(), 0, tmp.length());
        writeBytes(CRLF, out);
    }

}
