// Stand-in for the Kakao Maps SDK's coordinate.
package com.kakao.vectormap

data class LatLng(val latitude: Double, val longitude: Double) {
  companion object {
    fun from(latitude: Double, longitude: Double) = LatLng(latitude, longitude)
  }
}
