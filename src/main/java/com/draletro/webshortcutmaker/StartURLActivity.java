package com.draletro.webshortcutmaker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class StartURLActivity extends Activity
{
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Make Activity full screen. Hide Title Bar and Status Bar
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.start_url_activity);

        // Only the shortcut action opens a URL.
        if (getIntent().getAction().equals("shortcut_url"))
        {
            String webUrl = getIntent().getStringExtra("shortcut_url");
			
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// A URL typed without a scheme opens as https, the scheme the URL field starts with.
			Uri uri = Uri.parse(webUrl);
			intent.setData(uri.getScheme() != null ? uri : Uri.parse("https://" + webUrl));
			StartURLActivity.this.startActivity(intent);					
        }
		
		// Always finishes, so the activity never stays on screen.
		finish();

    }
}
