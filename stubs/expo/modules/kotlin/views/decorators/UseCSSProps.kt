// Stand-in for expo-modules-core's UseCSSProps: of the style props it takes backgroundColor only,
// as a colour int.
package expo.modules.kotlin.views.decorators

import android.graphics.Color
import android.view.View
import expo.modules.kotlin.views.ViewDefinitionBuilder

fun <T : View> ViewDefinitionBuilder<T>.UseCSSProps() {
  Prop<Int?>("backgroundColor") { view, color -> view.setBackgroundColor(color ?: Color.TRANSPARENT) }
}
