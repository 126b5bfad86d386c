// Stand-in for androidx.viewbinding.ViewBinding, the view-binding runtime of the Android Gradle
// plugin (not served by Maven Central): the one member the hand-written bindings implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
