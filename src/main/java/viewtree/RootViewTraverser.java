/*
 * Supplies the top level of a view-tree walk: instead of a view's own children, it hands each
 * distinct root view of the active sessions' visible ad views to the callback along with the
 * delegate processor, which handles the tree beneath. Roots are gathered afresh on each call,
 * de-duplicated by identity and ordered by ascending z. The top-level node's attributes are a view
 * state built from four zeros.
 */
package viewtree;

import utils.JsonUtils;
import utils.ViewUtils;

import internal.AdSessionRegistry;

import session.AdSessionImpl;

import android.view.View;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.IdentityHashMap;
import java.util.Map;

import org.json.JSONObject;

public class RootViewTraverser implements ViewProcessor {
    public final ViewProcessor delegate;

    public RootViewTraverser(final ViewProcessor delegate) {
        this.delegate = delegate;
    }

    @Override
    public void iterateChildren(View rootView, JSONObject rootInfo, ViewProcessor.ViewCallback callback, boolean isRoot, boolean isStop) {
        for (View maybeRoot : collectRootViews()) {
            // Each root is passed with the delegate, so everything below the roots is processed by
            // the delegate rather than by this traverser.
            callback.onChildView(maybeRoot, delegate, rootInfo, isStop);
        }
    }

    /**
     * Collects the root views of the active sessions' ad views, ordered by z
     *
     * @return All root items
     * @see ViewUtils#getZ(android.view.View)
     */
    @NonNull
    public ArrayList<View> collectRootViews() {
        ArrayList<View> array = new ArrayList<>();

        AdSessionRegistry registry = AdSessionRegistry.getInstance();
        if (registry != null) {
            Collection<AdSessionImpl> sessions = registry.getActiveSessions();

            int arrayCapacity = sessions.size();
            // Sizes the map above twice the session count, so that for example 5 sessions give a
            // capacity of 13 and the map need not grow while roots are added.
            arrayCapacity = arrayCapacity * 2 + 3; // 2x elements and loadFactor

            Map<View, View> rootViews = new IdentityHashMap<>(arrayCapacity);

            for (AdSessionImpl session : sessions) {
                final View externalView = session.getAdView();
                if (externalView == null || !ViewUtils.isVisible(externalView)) {
                    continue;
                }
                View root = externalView.getRootView();
                // Sessions that share one window root add it once; with identity keys, only the
                // same root instance counts as a duplicate.
                if (root == null || rootViews.containsKey(root)) {
                    continue;
                }
                rootViews.put(root, root);
                final float z = ViewUtils.getZ(root);

                int index = array.size();
                // This is an insertion sort from the end: it steps back past roots with a greater
                // z and inserts after the last one whose z is less or equal, so roots with equal z
                // keep session order. For example, existing z values [0, 2, 5] and a new z of 2
                // give index 2, producing [0, 2, 2 (new), 5].
                for (; index > 0; index--) {
                    if (ViewUtils.getZ(array.get(index - 1)) <= z) {
                        break;
                    }
                }
                array.add(index, root);
            }
        }
        return array;
    }

    @Override
    public JSONObject getAttributes(View root) {
        return JsonUtils.createViewState(0, 0, 0, 0);
    }
}
