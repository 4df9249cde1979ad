/*
 * Turns a user-entered name and web address into a home-screen shortcut that opens that address.
 * When the create view is clicked, onClick validates the two inputs and passes them to
 * createShortcut. createShortcut builds a launch intent for StartURLActivity that carries the URL
 * under the "shortcut_url" action and extra. It then chooses an install route by API level: the
 * system pin request on Android 8.0 and later, a launcher broadcast on 7.1, or
 * uninstall-then-install broadcasts below that. Text shared into the app through ACTION_SEND
 * prefills the URL field. The other buttons and the menu items forward to the Util helpers.
 */
package com.draletro.webshortcutmaker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.pm.ShortcutInfoCompat;
import androidx.core.content.pm.ShortcutManagerCompat;
import androidx.core.graphics.drawable.IconCompat;

import common.app.helpers.DialogOkListener;
import common.app.helpers.Util;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * The view fields are assigned in onCreate and stay null until then, so onClick and
     * createShortcut's callers rely on onCreate having run.
     */
    public EditText shortcutNameInput;
    public EditText urlInput;
    public LinearLayout createShortcutButton;
    public RelativeLayout rateUsButton, moreAppsButton, suggestionButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // setStatusBarColor and setNavigationBarColor exist only from API 21, and they only take
        // effect with FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS set, so the flag is added first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
        {
            Window window = this.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark));
            window.setNavigationBarColor(getResources().getColor(R.color.colorPrimaryDark));
        }

        setContentView(R.layout.main_activity);

        // Color the action bar when there is one, otherwise show the layout's own header
        RelativeLayout viewHeader = (RelativeLayout) findViewById(R.id.viewHeader);
        if (getActionBar() != null)
        {
            getActionBar().setBackgroundDrawable(new ColorDrawable(getResources().getColor(R.color.colorPrimary)));
            viewHeader.setVisibility(View.GONE);
        }
        else
        {
            viewHeader.setVisibility(View.VISIBLE);
        }

        createShortcutButton = (LinearLayout) findViewById(R.id.viewCreateShortcut);
        createShortcutButton.setOnClickListener(this);

        shortcutNameInput = (EditText) findViewById(R.id.txtShortcutName);
        urlInput = (EditText) findViewById(R.id.txtURL);
        // This prefix is also the "empty" marker in onClick, so a field still holding only the
        // prefix cannot create a shortcut.
        urlInput.setText("https://www.");

        suggestionButton = (RelativeLayout) findViewById(R.id.viewSuggestion);
        suggestionButton.setOnClickListener(this);

        rateUsButton = (RelativeLayout) findViewById(R.id.viewRateUs);
        rateUsButton.setOnClickListener(this);

        moreAppsButton = (RelativeLayout) findViewById(R.id.viewMoreApps);
        moreAppsButton.setOnClickListener(this);

        // When another app shares text with ACTION_SEND, its EXTRA_TEXT replaces the prefix
        // without checking that it is a URL. Any other action, or a share with no text, keeps the
        // prefix.
        if (getIntent() != null && getIntent().getAction() != null)
        {
            if (Intent.ACTION_SEND.equals(getIntent().getAction()))
            {
                Intent intent = getIntent();
                if (intent.hasExtra(Intent.EXTRA_TEXT))
                {
                    String webpageUrl = intent.getStringExtra(Intent.EXTRA_TEXT);
                    urlInput.setText(webpageUrl);
                }
            }
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            case R.id.viewCreateShortcut:
                boolean isNameEmpty = shortcutNameInput.getText().length() == 0;
                boolean isUrlEmpty = (urlInput.getText().length() == 0 || (urlInput.getText().toString().equalsIgnoreCase("https://www.")));

                if (isNameEmpty || isUrlEmpty)
                {
                    String errorMessage = "";
                    if (isNameEmpty)
                    {
                        errorMessage = "Please enter name for the shortcut.";
                    }
                    else if (isUrlEmpty)
                    {
                        errorMessage = "Please enter website url for the shortcut.";
                    }

                    Toast toast = Toast.makeText(this, errorMessage, Toast.LENGTH_LONG);
                    // The toast is centred horizontally near the top, offset 250 pixels down, so
                    // the on-screen keyboard is less likely to cover it.
                    toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.TOP, 0, 250);
                    toast.show();
                    break;
                }
                else
                {
                    // After a successful request, both fields go back to the state onCreate leaves
                    // them in, ready for the next shortcut.
                    createShortcut(shortcutNameInput.getText().toString(), urlInput.getText().toString());
                    shortcutNameInput.setText("");
                    urlInput.setText("https://www.");
                }
                break;

            case R.id.viewMoreApps:
                Util.showMoreApps(MainActivity.this);
                break;

            case R.id.viewRateUs:
                Util.rateApp(this.getPackageName(), MainActivity.this);
                break;

            case R.id.viewSuggestion:
                Util.showContactUs(MainActivity.this);
                break;

            default:
                break;

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Returning true makes the inflated menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // These items repeat the actions of the buttons handled in onClick. Ids not handled here
        // fall through to the superclass.
        int id = item.getItemId();
        switch (id)
        {
            case R.id.menuItem_Suggestion:
                Util.showContactUs(MainActivity.this);
                return true;

            case R.id.menuItem_RateUs:
                Util.rateApp(this.getPackageName(), MainActivity.this);
                return true;

            case R.id.menuItem_moreapps:
                Util.showMoreApps(MainActivity.this);
                return true;

            case R.id.menuItem_About:
                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                // The dialog is created before it is shown so that requestWindowFeature can still
                // remove the title. The OK listener is given this same dialog instance.
                AlertDialog ad = builder.create();

                LayoutInflater inflater = LayoutInflater.from(MainActivity.this);

                // give style to dialog to remove title bar
                ad.requestWindowFeature(Window.FEATURE_NO_TITLE);

                // custom view for the dialog
                View customLayout = inflater.inflate(R.layout.about_layout, null);

                // set custom layout
                TextView ok = (TextView) customLayout.findViewById(R.id.txtOk);
                ok.setOnClickListener(new DialogOkListener(ad));
                ad.setView(customLayout);

                // show the dialog
                ad.show();

                return true;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Icon, label and launch intent are built once and shared by all three install routes. Only
     * the route below Android 7.1 shows a success toast. On 7.1 and later without pin support,
     * only an error toast appears and nothing is installed.
     */
    public void createShortcut(String shortcutName, String shortcutUrl)
    {
        Intent homeIntent = new Intent(this, StartURLActivity.class);
        // StartURLActivity compares its action with "shortcut_url" and reads the extra of the same
        // name, so renaming either side breaks every shortcut.
        homeIntent.setAction("shortcut_url");
        // The shortcut is started from the launcher rather than from an activity, so it needs its
        // own task.
        homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        Bundle bundle = new Bundle();
        bundle.putString("shortcut_url", shortcutUrl);

        homeIntent.putExtras(bundle);

        // This intent is used only on the route below Android 7.1.
        Intent addIntent = new Intent();
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);

        Bitmap sourceBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.icn_link);

        // Generate a larger bitmap to draw sourceBitmap on, so take sourceBitmap's width and height and add some margin to it
        int margin = 30;
        // The margin is added on every side. For example, a 96x96 source icon gives a 156x156
        // bitmap. RGB_565 has no alpha, so transparent parts of the icon show the white fill drawn
        // next.
        Bitmap newBitmap = Bitmap.createBitmap(sourceBitmap.getWidth() + (margin * 2), sourceBitmap.getHeight() + (margin * 2), Config.RGB_565);

        // Fill the new bitmap with a background color and draw the original bitmap on it,
        // offset by the margin
        Canvas canvas = new Canvas(newBitmap);
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(sourceBitmap, margin, margin, null);

        if (newBitmap != null)
        {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON, newBitmap);
        }
        else
        {
            addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(this, R.mipmap.ic_launcher));
        }

        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");


        // Check Android 7.1 & higher all conditions

        Toast toast;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1)
        {
            if (ShortcutManagerCompat.isRequestPinShortcutSupported(this))
            {
                // The current time in milliseconds is appended so that two shortcuts with the same
                // name still get distinct ids, such as the name followed by "_" and that number.
                String id = shortcutName + "_" + System.currentTimeMillis();

                ShortcutInfoCompat shortcutInfo = new ShortcutInfoCompat.Builder(this, id)
                        .setIcon(IconCompat.createWithBitmap(newBitmap))
                        .setShortLabel(shortcutName)
                        .setLongLabel(shortcutName)
                        .setIntents(new Intent[] {homeIntent})
                        .build();

                // onClick already rejects an empty name, so these checks only throw when
                // createShortcut is called directly with an empty name or without intents.
                if (TextUtils.isEmpty(shortcutInfo.getShortLabel()))
                {
                    throw new IllegalArgumentException("Shortcut must have a non-empty label");
                }

                if (shortcutInfo.getIntents() == null || shortcutInfo.getIntents().length == 0)
                {
                    throw new IllegalArgumentException("Shortcut must have an intent");
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                {
                    // On Android 8.0 and later, the system handles the pin request and shows its
                    // own confirmation to the user. The null callback means no result comes back
                    // here, and no toast is shown.
                    getSystemService(ShortcutManager.class).requestPinShortcut(shortcutInfo.toShortcutInfo(), null);
                    return;
                }
                if (!ShortcutManagerCompat.isRequestPinShortcutSupported(this))
                {
                    return;
                }

                // Launcher broadcast for Android 7.1
                Intent installIntent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
                // The extra keys are the string values of EXTRA_SHORTCUT_INTENT and
                // EXTRA_SHORTCUT_NAME. The last intent in the array is the one the launcher will
                // start, and here that is homeIntent, the only one.
                installIntent.putExtra("android.intent.extra.shortcut.INTENT", shortcutInfo.getIntents()[shortcutInfo.getIntents().length - 1])
                        .putExtra("android.intent.extra.shortcut.NAME", shortcutInfo.getShortLabel().toString());

                if (shortcutInfo.getIcon() != null)
                {
                    Drawable drawable = null;
                    // The shortcut is built without setAlwaysBadged(), and ShortcutInfoCompat keeps
                    // that flag to itself, so the badge lookup below stays off.
                    boolean alwaysBadged = false;
                    if (alwaysBadged)
                    {
                        PackageManager pm = getPackageManager();
                        if (shortcutInfo.getActivity() != null)
                        {
                            try
                            {
                                drawable = pm.getActivityIcon(shortcutInfo.getActivity());
                            }
                            catch (PackageManager.NameNotFoundException e)
                            {
                                // fall back to the application icon below
                            }
                        }
                        if (drawable == null)
                        {
                            drawable = getApplicationInfo().loadIcon(pm);
                        }
                    }
                    // This writes the icon built from newBitmap into the broadcast's extras,
                    // passing the drawable that stays null while alwaysBadged is false.
                    shortcutInfo.getIcon().addToShortcutIntent(installIntent, drawable, this);
                }

                sendBroadcast(installIntent);
                return;
            }
            else
            {
                // This branch runs on Android 7.1 or later when the launcher does not report pin
                // support.
                toast = Toast.makeText(this, "Pin shortcut not available on your phone!", Toast.LENGTH_SHORT);
            }

            toast.show();
            return;
        }

        // Implementation for Android older than 7.1 to add url shortcut
        Intent removeIntent = new Intent();
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, homeIntent);
        removeIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, shortcutName);
        removeIntent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        sendBroadcast(removeIntent);
        sendBroadcast(addIntent);

        // The toast appears right after the broadcasts are sent, without any confirmation that the
        // launcher added the shortcut.
        Toast toast2 = Toast.makeText(this, "Web shortcut added to your home screen.", Toast.LENGTH_LONG);
        toast2.show();
    }
}
