/*
 * Click listener that closes the alert dialog handed to its constructor, whichever view was
 * clicked.
 */
package common.app.helpers;

import android.app.AlertDialog;
import android.view.View;

public class DialogOkListener implements View.OnClickListener
{
    private final AlertDialog dialog;

    public DialogOkListener(AlertDialog dialog)
    {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view)
    {
        dialog.dismiss();
    }
}
