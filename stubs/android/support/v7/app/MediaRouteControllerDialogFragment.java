// Stand-in for the support mediarouter's MediaRouteControllerDialogFragment (not served): hosts the route controller.
package android.support.v7.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;

/**
 * Unlike the support library's fragment, this stub keeps no reference to its dialog.
 */
public class MediaRouteControllerDialogFragment extends DialogFragment {

    public MediaRouteControllerDialog onCreateControllerDialog(Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return onCreateControllerDialog(getContext(), savedInstanceState);
    }
}
