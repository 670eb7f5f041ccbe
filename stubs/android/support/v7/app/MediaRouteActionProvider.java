// Stand-in for the support mediarouter's MediaRouteActionProvider (not served): puts a route button in the action bar.
package android.support.v7.app;

import android.content.Context;
import android.support.v4.view.ActionProvider;
import android.view.View;

public class MediaRouteActionProvider extends ActionProvider {
    private MediaRouteDialogFactory dialogFactory = MediaRouteDialogFactory.getDefault();

    public MediaRouteActionProvider(Context context) {
        super(context);
    }

    /**
     * Unlike the library's provider, this accepts null and does not pass the factory to a button
     * already made.
     */
    public void setDialogFactory(MediaRouteDialogFactory factory) {
        dialogFactory = factory;
    }

    public MediaRouteButton onCreateMediaRouteButton() {
        return new MediaRouteButton(getContext());
    }

    @Override
    public View onCreateActionView() {
        MediaRouteButton button = onCreateMediaRouteButton();
        button.setDialogFactory(dialogFactory);
        return button;
    }
}
