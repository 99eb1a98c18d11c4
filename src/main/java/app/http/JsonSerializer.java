/*
 * Serializes an object to JSON with a new Jackson ObjectMapper, writing into an in-memory buffer
 * and decoding the bytes as UTF-8.
 */
package app.http;

import com.fasterxml.jackson.core.JsonGenerationException;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class JsonSerializer {
    public String serialize(Object o) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        ObjectMapper mapper = new ObjectMapper(null, null, null);
        try {
            mapper.writeValue(output, o);
            return new String(output.toByteArray(), "UTF-8");
        } catch (JsonGenerationException e) {
            e.printStackTrace();
        } catch (JsonMappingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Jackson and I/O failures are printed and reach callers as null instead of an exception.
        return null;
    }
}
