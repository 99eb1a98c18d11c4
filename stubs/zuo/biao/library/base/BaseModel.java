// Stand-in for zuo.biao.library.base.BaseModel (outside UI library, not served by any registry); written from the app's callers.
package zuo.biao.library.base;

import java.io.Serializable;

/** Base of the data models: serializable, cloneable, with the record id FID. */
public class BaseModel implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    public long FID;

    public long getFID() {
        return FID;
    }

    public void setFID(long FID) {
        this.FID = FID;
    }

    /** shallow copy */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
