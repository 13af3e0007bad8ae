// Stand-in for the Kakao Maps SDK's shapes: it keeps each polygon's points and style set for the
// host to read.
package com.kakao.vectormap.shape

import com.kakao.vectormap.LatLng

class ShapeManager {
  val layer: ShapeLayer? = ShapeLayer()

  fun addPolygonStyles(stylesSet: PolygonStylesSet) = stylesSet
}

class ShapeLayer {
  val polygons = ArrayList<Polygon>()

  fun addPolygon(options: PolygonOptions) =
    Polygon(this, options.points.points, options.stylesSet).also { polygons.add(it) }
}

class Polygon(private val layer: ShapeLayer, val points: List<LatLng>, val stylesSet: PolygonStylesSet) {
  fun remove() {
    layer.polygons.remove(this)
  }
}

class PolygonOptions(val points: MapPoints, val stylesSet: PolygonStylesSet) {
  companion object {
    fun from(points: MapPoints, stylesSet: PolygonStylesSet) = PolygonOptions(points, stylesSet)
  }
}

class MapPoints(val points: List<LatLng>) {
  companion object {
    fun fromLatLng(points: List<LatLng>) = MapPoints(points.toList())
  }
}

class PolygonStyles(val fillColor: Int, val strokeWidth: Float, val strokeColor: Int) {
  companion object {
    fun from(fillColor: Int, strokeWidth: Float, strokeColor: Int) = PolygonStyles(fillColor, strokeWidth, strokeColor)
  }
}

class PolygonStylesSet(val stylesSetId: String, val styles: List<PolygonStyles>) {
  companion object {
    fun from(stylesSetId: String, vararg styles: PolygonStyles) = PolygonStylesSet(stylesSetId, styles.toList())
  }
}
