/*
 * Keeps one static Context, set by init, that CopytoClip uses to put plain text on the system
 * clipboard and toast "Copied"; init must run first, or CopytoClip throws a NullPointerException.
 */
package co.fenmetra.framework.utils;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.Toast;

public class ContextUtils {
    public static Context context;

    public static void init(Context cntx) {
        context = cntx;
    }

    public static void CopytoClip(String s) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("clipboard", s);
        clipboard.setPrimaryClip(clip);
        Toast.makeText(context, "Copied", Toast.LENGTH_SHORT).show();

    }
}
