/*
 * Provides one shared US-ASCII Charset constant, used for encoding multipart protocol text.
 */
package form.multipart;

import java.nio.charset.Charset;

public final class Charsets {

    /**
     * US-ASCII charset
     */
    public static final Charset US_ASCII = Charset.forName("US-ASCII");

}
