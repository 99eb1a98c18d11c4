/*
 * Holds two capture options, set once in the constructor and read directly through public final
 * fields.
 */
package app.media.picker.core.entity;

/** 拍照设置：照片存到公共图片目录还是应用目录，以及 FileProvider 的 authority。 */
public class CaptureSettings {

    public final boolean externalPublic;
    public final String authority;

    public CaptureSettings(boolean externalPublic, String authority) {
        this.externalPublic = externalPublic;
        this.authority = authority;
    }
}
