// Stand-in for the Kakao Maps SDK's KakaoMap: it keeps the camera, labels and shapes for the host
// to read, and lets the host stand in for a finger with tap(...).
package com.kakao.vectormap

import com.kakao.vectormap.camera.CameraPosition
import com.kakao.vectormap.camera.CameraUpdate
import com.kakao.vectormap.label.Label
import com.kakao.vectormap.label.LabelLayer
import com.kakao.vectormap.label.LabelManager
import com.kakao.vectormap.shape.ShapeManager

class KakaoMap(cameraPosition: CameraPosition) {
  var cameraPosition = cameraPosition
    private set
  val labelManager: LabelManager? = LabelManager()
  val shapeManager: ShapeManager? = ShapeManager()

  private var mapClickListener: OnMapClickListener? = null
  private var labelClickListener: OnLabelClickListener? = null
  private var cameraMoveEndListener: OnCameraMoveEndListener? = null

  fun setOnMapClickListener(listener: OnMapClickListener) {
    mapClickListener = listener
  }

  fun setOnLabelClickListener(listener: OnLabelClickListener) {
    labelClickListener = listener
  }

  fun setOnCameraMoveEndListener(listener: OnCameraMoveEndListener) {
    cameraMoveEndListener = listener
  }

  /** Moves at once, so the move ends here. */
  fun moveCamera(update: CameraUpdate) {
    cameraPosition = CameraPosition(update.position, update.zoomLevel)
    cameraMoveEndListener?.onCameraMoveEnd(this, cameraPosition, null)
  }

  fun tap(position: LatLng) {
    mapClickListener?.onMapClicked(this, position, null, null)
  }

  fun tap(label: Label) {
    labelClickListener?.onLabelClicked(this, label.layer, label)
  }

  // The nullable parameters are what this stand-in doesn't have: screen point, POI, gesture.
  fun interface OnMapClickListener {
    fun onMapClicked(kakaoMap: KakaoMap, position: LatLng, screenPoint: Any?, poi: Any?)
  }

  fun interface OnLabelClickListener {
    fun onLabelClicked(kakaoMap: KakaoMap, layer: LabelLayer, label: Label): Boolean
  }

  fun interface OnCameraMoveEndListener {
    fun onCameraMoveEnd(kakaoMap: KakaoMap, cameraPosition: CameraPosition, gesture: Any?)
  }
}
