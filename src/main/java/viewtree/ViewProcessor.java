package viewtree;

import android.view.View;

import org.json.JSONObject;

/**
 * One step of the view-tree walk: it gives a view's attributes and hands its children on.
 */
public interface ViewProcessor {

    JSONObject getAttributes(View view);

    void iterateChildren(View view, JSONObject info, ViewCallback callback, boolean isRoot, boolean isStop);

    /**
     * Receives each child with the processor that walks it.
     */
    interface ViewCallback {
        void onChildView(View child, ViewProcessor processor, JSONObject parentInfo, boolean isStop);
    }
}
