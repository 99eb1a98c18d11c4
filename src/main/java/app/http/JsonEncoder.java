/*
 * Turns a parameter into a JSON string: null stays null, a String passes through unchanged, and
 * other objects go to JsonSerializer.
 */
package app.http;

public class JsonEncoder {
    public JsonSerializer serializer = null;

    public JsonEncoder() {
        serializer = new JsonSerializer();
    }

    public String toJson(Object param) {
        if (param == null) {
            return null;
        }
        if (param.getClass().isPrimitive()) {
            return param.toString();
        }
        if (param instanceof String) {
            return param.toString();
        }
        return serializer.serialize(param);
    }
}
