// Stand-in for expo-modules-core's view events: `val onX by EventDispatcher<T>()` gives a
// callback that sends the event named after the property to JS, here to the host's listener,
// and only when the view's definition declares it in Events(...).
package expo.modules.kotlin.viewevent

import android.view.View
import expo.modules.kotlin.views.ExpoView
import kotlin.reflect.KProperty

fun <T> View.EventDispatcher() = ViewEventDelegate<T>(this)

class ViewEventDelegate<T>(private val view: View) {
  operator fun getValue(thisRef: Any?, property: KProperty<*>) = ViewEventCallback<T>(property.name, view)
}

class ViewEventCallback<T>(private val name: String, private val view: View) {
  operator fun invoke(arg: T) {
    val expoView = view as? ExpoView ?: return
    if (name in expoView.declaredEvents) expoView.appContext.onViewEvent?.invoke(view, name, arg)
  }
}
