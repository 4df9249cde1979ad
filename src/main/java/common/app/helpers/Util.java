/*
 * Static helpers that start an activity from the caller: the store page for a given package, a
 * store search for apps by PUBLISHER, or an email to CONTACT_EMAIL.
 */
package common.app.helpers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class Util
{
    // The publisher's name on the store, as the package name gives it.
    public static final String PUBLISHER = "Draletro";

    // Placeholder: set the developer's real address here.
    public static final String CONTACT_EMAIL = "developer@example.com";

    public static void rateApp(String packageName, Activity activity)
    {
        // A market: URI needs an installed store app to handle it; if none exists, startActivity
        // throws ActivityNotFoundException.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    public static void showMoreApps(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + PUBLISHER)));
    }

    public static void showContactUs(Activity activity)
    {
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + CONTACT_EMAIL));
        // The subject line is the application label loaded through the package manager, so it is
        // the app's own name.
        intent.putExtra(Intent.EXTRA_SUBJECT, activity.getApplicationInfo().loadLabel(activity.getPackageManager()).toString());
        activity.startActivity(intent);
    }
}
