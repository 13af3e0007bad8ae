/*
 * Drives KakaoMapModule's view through the same definition the host uses. Each test gets a fresh
 * view with the app key given, sets props by name as JS values, and records in events each event
 * that reaches JS. ready() idles the main looper so that the posted ready callback runs and the
 * live KakaoMap can be read. Props set before ready() are checked to take effect once the map
 * exists, and props set after it to act on the live map.
 */
package expo.modules.kakaomap

import android.os.Bundle
import android.os.Looper
import com.kakao.vectormap.KakaoMap
import com.kakao.vectormap.LatLng
import com.kakao.vectormap.MapView
import com.kakao.vectormap.camera.CameraUpdateFactory
import expo.modules.kotlin.AppContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Each job through KakaoMapModule's definition, as the host joins it. */
@RunWith(RobolectricTestRunner::class)
class KakaoMapViewTest {
  /**
   * Filled in send order by the listener set in createView, so last() is the latest event.
   */
  private val events = ArrayList<Pair<String, Any?>>()
  private val definition = KakaoMapModule().definition().viewDefinition!!
  private lateinit var view: KakaoMapView

  @Before
  fun createView() {
    giveAppKey()
    // JUnit makes a new test instance per test, so each view's listener feeds only that test's
    // events.
    val appContext = AppContext().apply { onViewEvent = { _, name, body -> events.add(name to body) } }
    view = definition.createView(RuntimeEnvironment.getApplication(), appContext) as KakaoMapView
  }

  /**
   * Runs the Prop body through fromJs, so maps become records and numbers take the prop's declared
   * type.
   */
  private fun set(prop: String, value: Any?) = definition.setProp(view, prop, value)

  private fun ready(): KakaoMap {
    // Runs the callback that MapView.start posted; before this the child MapView has no map.
    shadowOf(Looper.getMainLooper()).idle()
    return (view.getChildAt(0) as MapView).map!!
  }

  @Test
  fun showsTheMapFillingTheViewAndSaysItIsReady() {
    // Laid out at 10,20 with size 300x200, the map child must sit at 0,0 with the same size in the
    // parent's own coordinates.
    view.layout(10, 20, 310, 220)
    val mapView = view.getChildAt(0)
    assertEquals(listOf(0, 0, 300, 200), listOf(mapView.left, mapView.top, mapView.right, mapView.bottom))
    // Nothing reaches JS before the map is ready.
    assertTrue(events.isEmpty())

    val map = ready()
    assertEquals(listOf("onMapReady" to mapOf("ok" to true)), events)
    // Without initialCenter the map starts at the fixed center.
    assertEquals(LatLng.from(37.5665, 126.9780), map.cameraPosition.position)
    assertEquals(16, map.cameraPosition.zoomLevel)
  }

  @Test
  fun initialCenterSetsTheCameraWithZoom16BeforeAndAfterReady() {
    set("initialCenter", mapOf("lat" to 35.1, "lng" to 129.0))
    val map = ready()
    assertEquals(LatLng.from(35.1, 129.0), map.cameraPosition.position)
    assertEquals(16, map.cameraPosition.zoomLevel)

    set("initialZoom", 5)
    assertEquals(16, map.cameraPosition.zoomLevel)

    set("initialCenter", mapOf("lat" to 36.0, "lng" to 127.5))
    assertEquals(LatLng.from(36.0, 127.5), map.cameraPosition.position)
    assertEquals(16, map.cameraPosition.zoomLevel)
  }

  @Test
  fun markersBecomeLabelsStyledByKindAndEachListReplacesTheLast() {
    set("markers", listOf(
      mapOf("id" to "car", "lat" to 37.1, "lng" to 127.1, "kind" to "me"),
      mapOf("id" to "a", "lat" to 37.2, "lng" to 127.2, "kind" to "cam"),
      mapOf("id" to "b", "lat" to 37.3, "lng" to 127.3),
    ))
    val labels = ready().labelManager!!.layer!!.labels
    assertEquals(listOf("car", "a", "b"), labels.map { it.labelId })
    assertEquals(LatLng.from(37.2, 127.2), labels[1].position)
    // The marker without kind gets the cam style, and the next check shows both labels share one
    // LabelStyles object.
    assertEquals(listOf("dot_me", "dot_cam", "dot_cam"), labels.map { it.styles!!.styleId })
    val pin = labels[0].styles!!.styles.single()
    // An anchor at bottom centre puts the pin's tip on the coordinate.
    assertEquals(listOf(0.5f, 1.0f), listOf(pin.anchorPointX, pin.anchorPointY))
    assertSame(labels[1].styles, labels[2].styles)

    set("markers", listOf(mapOf("id" to "s", "lat" to 37.4, "lng" to 127.4, "kind" to "sch")))
    // labels is the layer's live list, so this shows the old labels were removed before the new
    // one was added.
    assertEquals(listOf("s" to "dot_sch"), labels.map { it.labelId to it.styles!!.styleId })

    set("markers", null)
    assertTrue(labels.isEmpty())
  }

  @Test
  fun circleDrawsAClosedRingOfRadiusMetresAndEachCircleReplacesTheLast() {
    val polygons = ready().shapeManager!!.layer!!.polygons
    set("circle", mapOf("lat" to 37.5, "lng" to 127.0, "radius" to 500))
    val points = polygons.single().points
    // The ring has 72 steps of 5 degrees plus a repeat of the first point to close it, so
    // points[18] is the point at 90 degrees, due north.
    assertEquals(73, points.size)
    assertEquals(points.first(), points.last())
    // For 500 m at latitude 37.5, 500 m over about 111 km per degree gives 0.00449 degrees north.
    // Dividing that by cos 37.5° (about 0.793) gives 0.00566 degrees east, so point 0 lies due
    // east of the centre.
    assertEquals(127.00566, points[0].longitude, 1e-5)
    assertEquals(37.5, points[0].latitude, 1e-9)
    assertEquals(37.50449, points[18].latitude, 1e-5)
    assertEquals(127.0, points[18].longitude, 1e-9)

    set("circle", mapOf("lat" to 36.0, "lng" to 128.0, "radius" to 100))
    // A new circle replaces the ring rather than adding a second one, so single() still holds.
    assertEquals(36.0, polygons.single().points[0].latitude, 1e-9)

    set("circle", null)
    assertTrue(polygons.isEmpty())
  }

  @Test
  fun aMapTapReachesJs() {
    ready().tap(LatLng.from(37.1, 127.2))
    assertEquals("onMapTap" to mapOf("lat" to 37.1, "lng" to 127.2), events.last())
  }

  @Test
  fun aMarkerTapReachesJs() {
    set("markers", listOf(mapOf("id" to "cam-7", "lat" to 37.3, "lng" to 127.4, "kind" to "cam")))
    val map = ready()
    map.tap(map.labelManager!!.layer!!.labels.single())
    assertEquals("onMarkerTap" to mapOf("id" to "cam-7", "lat" to 37.3, "lng" to 127.4), events.last())
  }

  @Test
  fun aCameraStopReachesJs() {
    // The stub's moveCamera ends the move at once, which fires onCameraIdle with the new centre
    // and zoom.
    ready().moveCamera(CameraUpdateFactory.newCenterPosition(LatLng.from(35.5, 129.3), 12))
    assertEquals("onCameraIdle" to mapOf("lat" to 35.5, "lng" to 129.3, "zoomLevel" to 12), events.last())
  }

  companion object {
    /** The com.kakao.vectormap.APP_KEY meta-data, as an app's manifest gives it. */
    fun giveAppKey() {
      val app = RuntimeEnvironment.getApplication()
      // Robolectric lets the package's application info be changed in place; this gives the same
      // meta-data a manifest would, which createView reads.
      shadowOf(app.packageManager).getInternalMutablePackageInfo(app.packageName).applicationInfo!!.metaData =
        Bundle().apply { putString("com.kakao.vectormap.APP_KEY", "example-key") }
    }
  }
}
