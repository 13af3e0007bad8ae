// Stand-in for expo-modules-core's Module and its definition DSL: the host reads the module's
// name and its native view's definition from here.
package expo.modules.kotlin.modules

import android.view.View
import expo.modules.kotlin.views.ViewDefinitionBuilder
import kotlin.reflect.KClass

abstract class Module {
  abstract fun definition(): ModuleDefinitionData
}

fun ModuleDefinition(body: ModuleDefinitionData.() -> Unit) = ModuleDefinitionData().apply(body)

class ModuleDefinitionData {
  var name: String? = null
    private set
  var viewDefinition: ViewDefinitionBuilder<*>? = null
    private set

  fun Name(name: String) {
    this.name = name
  }

  fun <T : View> View(viewClass: KClass<T>, body: ViewDefinitionBuilder<T>.() -> Unit) {
    viewDefinition = ViewDefinitionBuilder(viewClass).apply(body)
  }
}
