package weakref;

import android.view.View;

import java.lang.ref.WeakReference;

/**
 * A weak reference to a view, so a session does not keep an ad view alive.
 */
public class ViewRef extends WeakReference<View> {

    public ViewRef(View view) {
        super(view);
    }
}
