/*
 * Immutable pair of a sign and a scanned text, with value equality over both fields and a readable
 * string form.
 */
package app.qrscan;

import kotlin.jvm.internal.Intrinsics;

public final class ScanResult {
    private final String sign;
    private final String result;

    public ScanResult(String sign, String result) {
        this.sign = sign;
        this.result = result;
    }

    public final String getResult() {
        return this.result;
    }

    public final String getSign() {
        return this.sign;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) return true;
        if (!(other instanceof ScanResult)) {
            return false;
        } else {
            ScanResult scanResult = (ScanResult)other;
            // Both fields are compared with null-tolerant Intrinsics.areEqual, the sign first and
            // then the result.
            if (!Intrinsics.areEqual(this.sign, scanResult.sign)) {
                return false;
            } else if (!Intrinsics.areEqual(this.result, scanResult.result)) {
                return false;
            } else {
                return true;
            }
        }
    }

    @Override
    public int hashCode() {
        // Combines the field hashes as sign hash times 31 plus result hash, so hashes 1 and 2 give
        // 33; it calls hashCode on both fields directly, so both must be non-null here.
        return this.sign.hashCode() * 31 + this.result.hashCode();
    }

    @Override
    public String toString() {
        return "QrScanResult(" + "sign=" + this.sign + ", " + "result=" + this.result + ")";
    }
}
