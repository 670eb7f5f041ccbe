// Stand-in for the support mediarouter's MediaRouteChooserDialog (not served): lists the cast routes; a tap selects one.
package android.support.v7.app;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.media.MediaRouter;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class MediaRouteChooserDialog extends AppCompatDialog {

    public MediaRouteChooserDialog(Context context) {
        this(context, 0);
    }

    public MediaRouteChooserDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle("Cast to");
        final List<MediaRouter.RouteInfo> routes = new ArrayList<>();
        List<String> names = new ArrayList<>();
        // The library filters by route selector and enabled state and sorts routes by name. This
        // stub lists every non-default route unsorted.
        for (MediaRouter.RouteInfo route : MediaRouter.getInstance(getContext()).getRoutes()) {
            if (!route.isDefault()) {
                routes.add(route);
                names.add(route.getName());
            }
        }
        ListView list = new ListView(getContext());
        list.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener((parent, view, position, id) -> {
            routes.get(position).select();
            dismiss();
        });
        setContentView(list);
    }
}
