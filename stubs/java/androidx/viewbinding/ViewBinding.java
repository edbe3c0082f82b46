/*
 * Stand-in for androidx.viewbinding's ViewBinding (an AAR the build's registries do not serve as a
 * jar): a generated binding hands out its root view.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
