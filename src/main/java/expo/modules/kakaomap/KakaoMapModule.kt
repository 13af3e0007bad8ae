/*
 * Registers a native map view with Expo, declaring its events and translating incoming prop
 * records into calls on KakaoMapView setters.
 */
package expo.modules.kakaomap

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import expo.modules.kotlin.views.decorators.UseCSSProps

class KakaoMapModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("KakaoMap")

    View(KakaoMapView::class) {
      UseCSSProps()

      Events("onMapTap", "onMarkerTap", "onCameraIdle", "onMapReady")

      // A null center leaves the camera untouched; otherwise the zoom is always 16.
      Prop<CenterRecord?>("initialCenter") { view, center ->
        center?.let { view.setInitialCamera(it.lat, it.lng, 16) }
      }

      // Accepted but ignored; the initial camera always uses a fixed zoom
      Prop<Int?>("initialZoom") { _, _ -> }

      // A null list is passed on as an empty list rather than skipped.
      Prop<List<MarkerRecord>?>("markers") { view, markers ->
        view.setMarkers((markers ?: emptyList()).map { m ->
          KakaoMapView.Marker(m.id, m.lat, m.lng, m.kind)
        })
      }

      // Unlike initialCenter, a null circle is still forwarded to setCircle.
      Prop<CircleRecord?>("circle") { view, circle ->
        view.setCircle(circle?.let { KakaoMapView.Circle(it.lat, it.lng, it.radius) })
      }
    }
  }
}
