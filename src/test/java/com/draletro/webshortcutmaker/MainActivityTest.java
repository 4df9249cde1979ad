/*
 * Robolectric tests that drive the main screen and the shortcut-opening activity end to end. They
 * launch through the real launcher intent, fill the name and URL fields and click Create, then
 * inspect pinned shortcuts, sent broadcasts, toasts and started intents. Most tests follow one
 * chain: launch() builds the activity, create() types and clicks, and pinned() or the application
 * shadow reports the result. Older Android releases are simulated by overwriting
 * Build.VERSION.SDK_INT around a single click. The button tests and the menu tests share one
 * store-and-mail check, so both paths must produce identical intents.
 */
package com.draletro.webshortcutmaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.Menu;
import android.view.View;
import android.view.Window;

import common.app.helpers.Util;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest
{
    /**
     * Used both as typed input and as the expected stored and opened address, so it must already
     * carry a scheme.
     */
    private static final String URL = "https://example.com/docs";
    /**
     * Legacy launcher broadcast action, used to register a fake receiver and to check what was
     * sent.
     */
    private static final String INSTALL = "com.android.launcher.action.INSTALL_SHORTCUT";

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Resolves the launch intent from the manifest first, so any test fails if MainActivity stops
     * being the launcher entry. setup() runs the lifecycle through resume before returning.
     */
    private MainActivity launch()
    {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private void create(MainActivity activity, String name, String url)
    {
        // The fields are read straight off MainActivity. performClick runs the Create handler
        // synchronously, so its results can be read right after.
        activity.shortcutNameInput.setText(name);
        activity.urlInput.setText(url);
        activity.createShortcutButton.performClick();
    }

    private List<ShortcutInfo> pinned()
    {
        // The tests rely on each accepted pin request showing up in this list.
        return app.getSystemService(ShortcutManager.class).getPinnedShortcuts();
    }

    // Runs Create as on an older release, then gives the broadcasts sent.
    private List<Intent> createOn(int sdk)
    {
        MainActivity activity = launch();
        // Saved before overwriting so the finally block can restore it; otherwise later code in
        // the same run would see the fake release.
        int realSdk = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try
        {
            create(activity, "Docs", URL);
        }
        finally
        {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", realSdk);
        }
        // Returns every broadcast the application has recorded, in the order it was sent.
        return shadowOf(app).getBroadcastIntents();
    }

    private void assertShortcutIntent(Intent intent)
    {
        // Every shortcut path, pinned or broadcast, must produce this same intent: the target
        // activity, the action "shortcut_url" and an extra with that key holding the URL.
        assertEquals(StartURLActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("shortcut_url", intent.getAction());
        assertEquals(URL, intent.getStringExtra("shortcut_url"));
    }

    @Test
    public void launcherOpensMainScreen()
    {
        MainActivity activity = launch();
        assertEquals("", activity.shortcutNameInput.getText().toString());
        assertEquals("https://www.", activity.urlInput.getText().toString());
        assertNotNull(activity.getActionBar());
        assertEquals(View.GONE, activity.findViewById(R.id.viewHeader).getVisibility());
        Menu menu = new RoboMenu(activity);
        assertTrue(activity.onCreateOptionsMenu(menu));
        assertEquals(4, menu.size());
        assertEquals(app.getColor(R.color.colorPrimaryDark), activity.getWindow().getStatusBarColor());
    }

    @Test
    public void createPinsShortcutAndResetsFields()
    {
        MainActivity activity = launch();
        create(activity, "Docs", URL);

        assertEquals(1, pinned().size());
        ShortcutInfo info = pinned().get(0);
        // Any digits after "Docs_" pass, for example "Docs_42"; the test does not fix their value.
        assertTrue(info.getId().matches("Docs_\\d+"));
        assertEquals("Docs", info.getShortLabel());
        assertShortcutIntent(info.getIntent());
        // getBitmap only works on a bitmap-backed Icon, so the shortcut icon must be built from a
        // Bitmap.
        Bitmap icon = info.getIcon().getBitmap();
        assertEquals(108, icon.getWidth());
        assertEquals(108, icon.getHeight());
        // After a successful pin, the name is cleared and the URL goes back to its prefix.
        assertEquals("", activity.shortcutNameInput.getText().toString());
        assertEquals("https://www.", activity.urlInput.getText().toString());
    }

    @Test
    public void createRefusesMissingFieldsAndUnsupportedPinning()
    {
        MainActivity activity = launch();
        // With both fields empty, only the name message appears, so the name is checked first.
        create(activity, "", "");
        assertEquals("Please enter name for the shortcut.", ShadowToast.getTextOfLatestToast());
        create(activity, "Docs", "");
        assertEquals("Please enter website url for the shortcut.", ShadowToast.getTextOfLatestToast());
        // The bare prefix is refused like an empty URL.
        create(activity, "Docs", "https://www.");
        assertEquals("Please enter website url for the shortcut.", ShadowToast.getTextOfLatestToast());

        // Pin support is switched off only after valid input, so this refusal comes from the
        // manager's capability and not from the fields; nothing may be pinned.
        shadowOf(app.getSystemService(ShortcutManager.class)).setIsRequestPinShortcutSupported(false);
        create(activity, "Docs", URL);
        assertEquals("Pin shortcut not available on your phone!", ShadowToast.getTextOfLatestToast());
        assertTrue(pinned().isEmpty());
    }

    @Test
    public void createOnAndroid71SendsOneInstallBroadcast()
    {
        // Registers a receiver for the install action and grants its permission before the API 25
        // run.
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "InstallShortcutReceiver";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(INSTALL), launcher);
        shadowOf(app).grantPermissions("com.android.launcher.permission.INSTALL_SHORTCUT");

        // N_MR1 is API 25; here the test expects exactly one install broadcast that carries the
        // name, the shortcut intent and an icon.
        List<Intent> broadcasts = createOn(Build.VERSION_CODES.N_MR1);
        assertEquals(1, broadcasts.size());
        assertEquals(INSTALL, broadcasts.get(0).getAction());
        assertEquals("Docs", broadcasts.get(0).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertShortcutIntent(broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        assertNotNull(broadcasts.get(0).getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON));
    }

    @Test
    public void createBeforeAndroid71ReplacesLauncherShortcut()
    {
        // On API 24 (N), an uninstall broadcast must come first, at index 0, with the install
        // broadcast after it.
        List<Intent> broadcasts = createOn(Build.VERSION_CODES.N);
        assertEquals(2, broadcasts.size());
        assertEquals("com.android.launcher.action.UNINSTALL_SHORTCUT", broadcasts.get(0).getAction());
        assertEquals(INSTALL, broadcasts.get(1).getAction());
        assertEquals("Docs", broadcasts.get(1).getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertShortcutIntent(broadcasts.get(1).getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT));
        // This path confirms success with a toast.
        assertEquals("Web shortcut added to your home screen.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharedLinkFillsUrlField()
    {
        Intent send = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, URL);
        // Resolving ACTION_SEND of text/plain inside this package proves the manifest routes
        // shared text to MainActivity.
        ResolveInfo target = app.getPackageManager().resolveActivity(send.setPackage(app.getPackageName()), 0);
        assertEquals(MainActivity.class.getName(), target.activityInfo.name);

        MainActivity activity = Robolectric.buildActivity(MainActivity.class, send).setup().get();
        // The shared text replaces the default prefix in the URL field.
        assertEquals(URL, activity.urlInput.getText().toString());
    }

    // Creates a shortcut to the typed URL, taps it, and gives the address that the browser is asked to open.
    private String openShortcut(String typedUrl)
    {
        create(launch(), "Docs", typedUrl);

        // Starts StartURLActivity with the exact intent stored on the first pinned shortcut, as a
        // launcher would.
        StartURLActivity activity = Robolectric.buildActivity(StartURLActivity.class, pinned().get(0).getIntent()).setup().get();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The activity must finish once it has asked for the URL to be opened, so it leaves
        // nothing on screen.
        assertTrue(activity.isFinishing());
        return view.getDataString();
    }

    @Test
    public void shortcutOpensUrl()
    {
        assertEquals(URL, openShortcut(URL));
    }

    @Test
    public void shortcutOpensUrlTypedWithoutSchemeAsHttps()
    {
        assertEquals("https://example.com/Page", openShortcut("example.com/Page"));
    }

    private void assertStoreAndMail(Intent rate, Intent moreApps, Intent suggestion)
    {
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The package name is written out here, so a change of application id breaks this check.
        assertEquals("market://details?id=com.draletro.webshortcutmaker", rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, moreApps.getAction());
        assertEquals("market://search?q=pub:" + Util.PUBLISHER, moreApps.getDataString());
        assertEquals(Intent.ACTION_SENDTO, suggestion.getAction());
        assertEquals("mailto:" + Util.CONTACT_EMAIL, suggestion.getDataString());
        // The subject must equal the app_name string, because the mail helper takes it from the
        // application label.
        assertEquals(app.getString(R.string.app_name), suggestion.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void buttonsOpenStoreAndMail()
    {
        MainActivity activity = launch();
        activity.rateUsButton.performClick();
        // getNextStartedActivity takes from a queue, so each read has to follow its own click in
        // this order.
        Intent rate = shadowOf(activity).getNextStartedActivity();
        activity.moreAppsButton.performClick();
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        activity.suggestionButton.performClick();
        assertStoreAndMail(rate, moreApps, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void menuItemsOpenStoreAndMail()
    {
        MainActivity activity = launch();
        // clickMenuItem goes through the activity's options-item handling, as a user tap would.
        shadowOf(activity).clickMenuItem(R.id.menuItem_RateUs);
        Intent rate = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(R.id.menuItem_moreapps);
        Intent moreApps = shadowOf(activity).getNextStartedActivity();
        shadowOf(activity).clickMenuItem(R.id.menuItem_Suggestion);
        assertStoreAndMail(rate, moreApps, shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void aboutShowsDialogThatOkCloses()
    {
        shadowOf(launch()).clickMenuItem(R.id.menuItem_About);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The about dialog must have no title bar.
        assertTrue(dialog.getWindow().hasFeature(Window.FEATURE_NO_TITLE));

        // txtOk is a view inside the dialog's own layout, and clicking it must dismiss the dialog.
        dialog.findViewById(R.id.txtOk).performClick();
        assertFalse(dialog.isShowing());
    }
}
