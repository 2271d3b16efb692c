/*
 * Activity result contract that opens the scanner screen and pairs its reply with a sign. The
 * String input is stored in the contract instance and attached to the scanned text in parseResult,
 * so that instance must see createIntent before parseResult.
 */
package app.qrscan;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.contract.ActivityResultContract;

import com.king.zxing.CaptureActivity;
import com.king.zxing.CameraScan;

public final class ScanContract extends ActivityResultContract<String, ScanResult> {

    // Sign given at launch, paired with the scanned text when the result comes back
    private String pendingSign;

    @Override
    public Intent createIntent(Context context, String input) {
        pendingSign = input;
        return new Intent(context, CaptureActivity.class);
    }

    @Override
    public ScanResult parseResult(int resultCode, Intent intent) {
        String sign = pendingSign;
        // Returns null when no sign is stored or the scan extra is missing; resultCode is not
        // checked, so only the extra decides the outcome.
        if (sign == null) return null;
        String result = intent == null ? null : intent.getStringExtra(CameraScan.SCAN_RESULT);
        if (result == null) return null;
        return new ScanResult(sign, result);
    }

}
