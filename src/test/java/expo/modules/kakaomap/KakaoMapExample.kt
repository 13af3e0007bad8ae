/*
 * Runs the module on Robolectric as the Expo host would. It loads the module class listed first in
 * expo-module.config.json and builds its view with a listener that prints each event sent to JS.
 * It then lays the view out and sets initialCenter, markers and circle from JS-shaped values.
 * Idling the main looper lets the map become ready, so the camera, each label and the ring's point
 * count can be printed. Last, it taps one marker and one map spot so that their events print too.
 */
package expo.modules.kakaomap

import android.os.Looper
import android.view.ViewGroup
import com.kakao.vectormap.LatLng
import com.kakao.vectormap.MapView
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.modules.Module
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Plays the Expo app: loads the module as the host does, sets props as JS would, and prints what
 * reaches JS and what the map holds. Left out of the test run by its name; see the README.
 */
@RunWith(RobolectricTestRunner::class)
class KakaoMapExample {
  @Test
  fun run() {
    // Without the APP_KEY meta-data the view constructor throws, as KakaoMapAppKeyTest checks.
    KakaoMapViewTest.giveAppKey()
    // The path is relative to the working directory, so the run must start in the module's root
    // folder.
    val config = JSONObject(File("expo-module.config.json").readText())
    val moduleClass = config.getJSONObject("android").getJSONArray("modules").getString(0)
    val definition = (Class.forName(moduleClass).getDeclaredConstructor().newInstance() as Module)
      .definition().viewDefinition!!
    val appContext = AppContext().apply { onViewEvent = { _, name, body -> println("event $name $body") } }
    val view = definition.createView(RuntimeEnvironment.getApplication(), appContext) as ViewGroup
    view.layout(0, 0, 1080, 1920)

    definition.setProp(view, "initialCenter", mapOf("lat" to 37.4979, "lng" to 127.0276))
    definition.setProp(view, "markers", listOf(
      mapOf("id" to "car", "lat" to 37.4979, "lng" to 127.0276, "kind" to "me"),
      mapOf("id" to "here", "lat" to 37.4981, "lng" to 127.0279, "kind" to "here"),
      mapOf("id" to "cam-1", "lat" to 37.5002, "lng" to 127.0301, "kind" to "cam"),
      mapOf("id" to "cam-2", "lat" to 37.4951, "lng" to 127.0248, "kind" to "cam2"),
      mapOf("id" to "school", "lat" to 37.4990, "lng" to 127.0220, "kind" to "sch"),
      mapOf("id" to "no-kind", "lat" to 37.4960, "lng" to 127.0320),
    ))
    definition.setProp(view, "circle", mapOf("lat" to 37.4979, "lng" to 127.0276, "radius" to 500))

    // The map is handed over by a callback posted to the main looper, so MapView.map stays null
    // until this runs.
    shadowOf(Looper.getMainLooper()).idle()
    val map = (view.getChildAt(0) as MapView).map!!
    val camera = map.cameraPosition
    println("camera ${camera.position.latitude}, ${camera.position.longitude} zoom ${camera.zoomLevel}")
    val labels = map.labelManager!!.layer!!.labels
    for (label in labels) {
      println("label ${label.labelId} at ${label.position.latitude}, ${label.position.longitude} style ${label.styles!!.styleId}")
    }
    println("ring ${map.shapeManager!!.layer!!.polygons.single().points.size} points")

    // The id is one of the marker ids set above; first throws if no label has it.
    map.tap(labels.first { it.labelId == "cam-1" })
    map.tap(LatLng.from(37.4970, 127.0290))
  }
}
