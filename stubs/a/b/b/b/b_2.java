// Stand-in for androidx.core's ShortcutManagerCompat under its shrunk name b_2: it hands on to the
// real androidx.core.content.pm.ShortcutManagerCompat.
package a.b.b.b;

import android.content.Context;

import androidx.core.content.pm.ShortcutManagerCompat;

public class b_2
{
    public static boolean a(Context context)
    {
        return ShortcutManagerCompat.isRequestPinShortcutSupported(context);
    }
}
