// Stand-in for zuo.biao.library.model.Parameter (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.model;

/** One request parameter (key, value). */
public class Parameter {

    public String key;
    public Object value;

    public Parameter(String key, Object value) {
        this.key = key;
        this.value = value;
    }
}
