// Stand-in for the Kakao Maps SDK's camera classes.
package com.kakao.vectormap.camera

import com.kakao.vectormap.LatLng

data class CameraPosition(val position: LatLng, val zoomLevel: Int)

class CameraUpdate(val position: LatLng, val zoomLevel: Int)

object CameraUpdateFactory {
  fun newCenterPosition(position: LatLng, zoomLevel: Int) = CameraUpdate(position, zoomLevel)
}
