// Stand-in for the androidx.databinding runtime (databinding-runtime is not served): the base of
// the binding classes that build/bindings.py writes from the layouts.
package androidx.databinding;

import android.view.View;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding {
    static final Map<View, ViewDataBinding> BOUND = new WeakHashMap<>();
    private final View mRoot;

    /**
     * Ignores bindingComponent and localFieldCount, which the library's constructor keeps.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        mRoot = root;
        BOUND.put(root, this);
    }

    public View getRoot() {
        return mRoot;
    }
}
