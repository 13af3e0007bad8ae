// Stand-in for expo-modules-core's AppContext: the Expo host is a React Native runtime that can't
// run on the JVM. Here it only carries the host's listener for the events that views send to JS.
package expo.modules.kotlin

import android.view.View

class AppContext {
  /** Set by the host (the example or a test); gets each declared view event with its body. */
  var onViewEvent: ((view: View, name: String, body: Any?) -> Unit)? = null
}
