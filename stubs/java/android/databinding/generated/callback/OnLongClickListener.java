/* Stand-in for the data binding runtime (not served): the generated long-click callback that a binding hands to a view. */
package android.databinding.generated.callback;

import android.view.View;

public final class OnLongClickListener implements View.OnLongClickListener {
    public interface Listener {
        boolean _internalCallbackOnLongClick();
    }

    private final Listener listener;

    public OnLongClickListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener._internalCallbackOnLongClick();
    }
}
