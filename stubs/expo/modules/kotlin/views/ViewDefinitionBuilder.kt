// Stand-in for expo-modules-core's view definition: what a module's View(...) { } block declares,
// and the host's part of it, creating the view and setting props by name from JS values.
package expo.modules.kotlin.views

import android.content.Context
import android.view.View
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.lang.reflect.InvocationTargetException
import kotlin.reflect.KClass
import kotlin.reflect.KType
import kotlin.reflect.typeOf

class ViewDefinitionBuilder<T : View>(private val viewClass: KClass<T>) {
  private var events: Set<String> = emptySet()
  @PublishedApi internal val props = HashMap<String, (T, Any?) -> Unit>()

  fun Events(vararg names: String) {
    events = names.toSet()
  }

  @Suppress("UNCHECKED_CAST")
  inline fun <reified P> Prop(name: String, noinline body: (view: T, prop: P) -> Unit) {
    val type = typeOf<P>()
    props[name] = { view, value -> body(view, fromJs(value, type) as P) }
  }

  /** Throws what the view's constructor throws. */
  fun createView(context: Context, appContext: AppContext): T =
    try {
      viewClass.java.getConstructor(Context::class.java, AppContext::class.java)
        .newInstance(context, appContext)
        .also { (it as? ExpoView)?.declaredEvents = events }
    } catch (e: InvocationTargetException) {
      throw e.targetException
    }

  /** value is what JS sends: null, a number, a string, a list, or an object as a Map. */
  @Suppress("UNCHECKED_CAST")
  fun setProp(view: View, name: String, value: Any?) = props.getValue(name)(view as T, value)

  @PublishedApi internal fun fromJs(value: Any?, type: KType): Any? =
    if (value is List<*>) value.map { fromJs(it, type.arguments.single().type!!) }
    else fromJs(value, (type.classifier as KClass<*>).java)

  private fun fromJs(value: Any?, cls: Class<*>): Any? = when {
    value is Number && cls.kotlin == Int::class -> value.toInt()
    value is Number && cls.kotlin == Double::class -> value.toDouble()
    value is Map<*, *> && Record::class.java.isAssignableFrom(cls) ->
      cls.getDeclaredConstructor().newInstance().also { record ->
        // Keys that JS leaves out keep the record's default values.
        for (field in cls.declaredFields) {
          if (!field.isAnnotationPresent(Field::class.java) || !value.containsKey(field.name)) continue
          field.isAccessible = true
          field.set(record, fromJs(value[field.name], field.type))
        }
      }
    else -> value
  }
}
