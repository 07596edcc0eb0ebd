/*
 * Shows an error title and message in a title-less dialog with one OK button that closes it,
 * optionally restarting the owning activity first. The views are looked up and filled in onCreate,
 * which runs when the dialog is first created or shown, so btnOk and getBtnOk are null before
 * that.
 */
package garverel.android.ui.screens.dialogs;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;

import garverel.android.R;

/**
 * By default, the OK button only dismisses the dialog. To also restart the activity on click,
 * call: setRefreshActivity(true)
 */
public class ErrorDialog extends Dialog {
    public Activity activity;
    public TextView txtTitle,txtMessage;
    public Button btnOk;
    public String titleString, messageString;

    /**
     * Read at click time, so it can be changed any time before the user presses OK.
     */
    public boolean refreshActivity = false;

    public ErrorDialog(@NonNull Activity activity, String titleString, String messageString) {
        super(activity);
        this.activity = activity;
        this.titleString = titleString;
        this.messageString = messageString;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);


        setContentView(R.layout.dialog_error);
        txtTitle = (TextView) findViewById(R.id.errorMessageTitle_txt);
        txtMessage = (TextView) findViewById(R.id.errorMessage_txt);
        btnOk = (Button) findViewById(R.id.errorDialog_OkBtn);
        txtTitle.setText(titleString);
        txtMessage.setText(messageString);

        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish followed by startActivity with the same intent replaces the activity with
                // a fresh instance.
                if(refreshActivity){
                    activity.finish();
                    activity.startActivity(activity.getIntent());
                }
                dismiss();
            }
        });
    }

    public void setRefreshActivity(boolean refreshActivity) {
        this.refreshActivity = refreshActivity;
    }

    public Button getBtnOk() {
        return btnOk;
    }
}
