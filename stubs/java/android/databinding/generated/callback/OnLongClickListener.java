/* Stand-in for the data binding runtime (not served): the generated long-click callback that a binding hands to a view. */
package android.databinding.b.a;

import android.view.View;

public final class b implements View.OnLongClickListener {
    public interface a {
        boolean a();
    }

    private final a listener;

    public b(a listener) {
        this.listener = listener;
    }

    @Override
    public boolean onLongClick(View view) {
        return listener.a();
    }
}
