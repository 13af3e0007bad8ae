// Stand-in for the Kakao Maps SDK's MapView: it draws nothing, and hands a new KakaoMap to the
// ready callback from the main looper, as a real map is ready only after start returns.
package com.kakao.vectormap

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.View
import com.kakao.vectormap.camera.CameraPosition

class MapView(context: Context) : View(context) {
  /** The map once it is ready, for the host to read and to tap. */
  var map: KakaoMap? = null
    private set

  fun start(lifeCycleCallback: MapLifeCycleCallback, readyCallback: KakaoMapReadyCallback) {
    Handler(Looper.getMainLooper()).post {
      val map = KakaoMap(CameraPosition(readyCallback.getPosition(), readyCallback.getZoomLevel()))
      this.map = map
      readyCallback.onMapReady(map)
    }
  }
}

abstract class MapLifeCycleCallback {
  abstract fun onMapDestroy()
  abstract fun onMapError(e: Exception?)
}

abstract class KakaoMapReadyCallback {
  abstract fun onMapReady(map: KakaoMap)
  abstract fun getPosition(): LatLng
  abstract fun getZoomLevel(): Int
}
