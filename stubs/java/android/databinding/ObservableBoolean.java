/* Stand-in for the data binding runtime (not served): an observable boolean. */
package android.databinding;

/**
 * Lacks the library's constructor that takes a starting value.
 */
public class ObservableBoolean extends BaseObservable {
    private boolean value;

    public boolean get() {
        return value;
    }

    public void set(boolean value) {
        if (value != this.value) {
            this.value = value;
            notifyChange();
        }
    }
}
