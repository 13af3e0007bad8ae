// Stand-in for expo-modules-core's ExpoView, the base of a module's native view (a LinearLayout,
// as in Expo).
package expo.modules.kotlin.views

import android.content.Context
import android.widget.LinearLayout
import expo.modules.kotlin.AppContext

open class ExpoView(context: Context, val appContext: AppContext) : LinearLayout(context) {
  /** The event names that the view's definition declares; the host drops the others. */
  internal var declaredEvents: Set<String> = emptySet()
}
