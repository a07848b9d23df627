/* Stand-in for the data binding runtime (not served): wraps a ViewStub of a binding's layout. */
package android.databinding;

import android.view.View;
import android.view.ViewStub;

public class ViewStubProxy {
    private final ViewStub mViewStub;
    public ViewDataBinding mContainingBinding;
    public ViewDataBinding mViewDataBinding;
    private View mRoot;

    public ViewStubProxy(ViewStub viewStub) {
        mViewStub = viewStub;
    }

    /** Inflates the stub once and returns its view; later calls return the same view. */
    public View inflate() {
        if (mRoot == null) {
            mRoot = mViewStub.inflate();
        }
        return mRoot;
    }
}
