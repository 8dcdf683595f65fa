package dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * The spinner shown while an ad click is handled.
 */
public class LoadingDialog extends ProgressDialog {
    public LoadingDialog(Context context) {
        super(context);
        setIndeterminate(true);
    }
}
