/* Stand-in for the bertsir QR scanner library's cn.bertsir.zbar.Qr (not served here): holder of the scan result type. */
package cn.bertsir.zbar;

public final class Qr {

    private Qr() {
    }

    /** One scan: the decoded text. */
    public static class ScanResult {
        private final String content;

        public ScanResult(String content) {
            this.content = content;
        }

        public String getContent() {
            return content;
        }
    }
}
