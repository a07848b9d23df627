/*
 * Stand-in for the data binding runtime (not served): the base of the generated bindings, with the
 * members that they call. mapBindings finds a layout's views by their binding tags and ids.
 */
package android.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;

public abstract class ViewDataBinding extends BaseObservable {
    public static final CreateWeakListener CREATE_PROPERTY_LISTENER = new CreateWeakListener() {
        @Override
        public WeakListener create(ViewDataBinding binding, int localFieldId) {
            return new WeakListener(binding, localFieldId);
        }
    };

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    protected final View mRoot;
    protected final WeakListener[] mLocalFieldObservers;
    private boolean rebindPending;
    private final Runnable rebind = new Runnable() {
        @Override
        public void run() {
            rebindPending = false;
            executePendingBindings();
        }
    };

    protected ViewDataBinding(DataBindingComponent bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        mLocalFieldObservers = new WeakListener[localFieldCount];
    }

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public abstract boolean setVariable(int variableId, Object value);

    protected abstract void executeBindings();

    /** Called when observed local field localFieldId reports property fieldId; true asks for a rebind. */
    protected abstract boolean onFieldChange(int localFieldId, int fieldId);

    public View getRoot() {
        return mRoot;
    }

    public void executePendingBindings() {
        if (hasPendingBindings()) {
            executeBindings();
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executePendingBindings();
    }

    /** Runs the pending bindings on the main thread's next turn, once however often it is asked. */
    protected void requestRebind() {
        synchronized (this) {
            if (rebindPending) {
                return;
            }
            rebindPending = true;
        }
        MAIN.post(rebind);
    }

    protected void setRootTag(View view) {
        view.setTag(this);
    }

    /** Observes observable as local field 0 through a listener that creator makes. */
    protected boolean registerTo(Observable observable, CreateWeakListener creator) {
        WeakListener listener = creator.create(this, 0);
        mLocalFieldObservers[0] = listener;
        listener.setTarget(observable);
        return true;
    }

    /** Stops observing local field 0. */
    protected boolean unregisterFrom() {
        WeakListener listener = mLocalFieldObservers[0];
        if (listener == null) {
            return false;
        }
        mLocalFieldObservers[0] = null;
        return listener.unregister();
    }

    /**
     * Puts each view of the tree under root into its slot: a tag "layout/name_N" or "binding_N"
     * gives slot N, else the view's id is looked up in viewsWithIds.
     */
    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(root, bindings, viewsWithIds);
        return bindings;
    }

    private static void mapBindings(View view, Object[] bindings, SparseIntArray viewsWithIds) {
        int index = -1;
        Object tag = view.getTag();
        if (tag instanceof String) {
            String name = (String) tag;
            if (name.startsWith("layout/")) {
                index = Integer.parseInt(name.substring(name.lastIndexOf('_') + 1));
            } else if (name.startsWith("binding_")) {
                index = Integer.parseInt(name.substring("binding_".length()));
            }
        }
        if (index < 0 && viewsWithIds != null && view.getId() != View.NO_ID) {
            index = viewsWithIds.get(view.getId(), -1);
        }
        if (index >= 0 && bindings[index] == null) {
            bindings[index] = view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                mapBindings(group.getChildAt(i), bindings, viewsWithIds);
            }
        }
    }

    public static class IncludedLayouts {
    }

    public interface CreateWeakListener {
        WeakListener create(ViewDataBinding binding, int localFieldId);
    }

    /** Tells its binding when the observable that it watches changes. */
    public static class WeakListener extends Observable.OnPropertyChangedCallback {
        private final ViewDataBinding binding;
        private final int localFieldId;
        public Object mTarget;

        WeakListener(ViewDataBinding binding, int localFieldId) {
            this.binding = binding;
            this.localFieldId = localFieldId;
        }

        void setTarget(Observable target) {
            mTarget = target;
            target.addOnPropertyChangedCallback(this);
        }

        boolean unregister() {
            boolean registered = mTarget != null;
            if (registered) {
                ((Observable) mTarget).removeOnPropertyChangedCallback(this);
                mTarget = null;
            }
            return registered;
        }

        @Override
        public void onPropertyChanged(Observable sender, int fieldId) {
            if (binding.onFieldChange(localFieldId, fieldId)) {
                binding.requestRebind();
            }
        }
    }
}
