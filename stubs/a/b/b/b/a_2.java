// Stand-in for androidx.core's ShortcutInfoCompat under its shrunk name a_2: it holds the fields
// that MainActivity sets and hands them on to the real androidx.core.content.pm.ShortcutInfoCompat.
package a.b.b.b;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ShortcutInfo;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.graphics.drawable.IconCompat;

public class a_2
{
    public Context a;
    public String b;
    public Intent[] c;
    public ComponentName d;
    public CharSequence e;
    public CharSequence f;
    public IconCompat h;
    public boolean i;

    public ShortcutInfo a()
    {
        ShortcutInfoCompat.Builder builder = new ShortcutInfoCompat.Builder(a, b)
                .setIntents(c)
                .setShortLabel(e)
                .setLongLabel(f)
                .setIcon(h);
        if (d != null)
        {
            builder.setActivity(d);
        }
        if (i)
        {
            builder.setAlwaysBadged();
        }
        return builder.build().toShortcutInfo();
    }
}
