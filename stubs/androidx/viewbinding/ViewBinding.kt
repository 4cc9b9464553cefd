// Stand-in for View binding's androidx.viewbinding.ViewBinding, which the registry does not serve:
// the one-method interface that generated bindings implement.
package androidx.viewbinding

import android.view.View

interface ViewBinding {
    val root: View
}
