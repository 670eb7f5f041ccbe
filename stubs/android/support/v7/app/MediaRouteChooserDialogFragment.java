// Stand-in for the support mediarouter's MediaRouteChooserDialogFragment (not served): hosts the route chooser.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

public class MediaRouteChooserDialogFragment extends DialogFragment {

    public MediaRouteChooserDialog onCreateChooserDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteChooserDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Unlike the library's fragment, no route selector is passed to the dialog.
        return onCreateChooserDialog(getContext(), savedInstanceState);
    }
}
