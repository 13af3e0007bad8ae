// Stand-in for the Kakao Maps SDK's labels: it keeps each label's id, position and style for
// the host to read.
package com.kakao.vectormap.label

import android.graphics.Bitmap
import com.kakao.vectormap.LatLng

class LabelManager {
  val layer: LabelLayer? = LabelLayer()

  fun addLabelStyles(styles: LabelStyles): LabelStyles? = styles
}

class LabelLayer {
  val labels = ArrayList<Label>()

  fun removeAll() = labels.clear()

  fun addLabels(options: List<LabelOptions>) {
    for (o in options) labels.add(Label(this, o.labelId, o.position, o.styles))
  }
}

class Label(val layer: LabelLayer, val labelId: String?, val position: LatLng, val styles: LabelStyles?)

class LabelOptions(val labelId: String, val position: LatLng) {
  var styles: LabelStyles? = null
    private set

  fun setStyles(styles: LabelStyles) = apply { this.styles = styles }

  companion object {
    fun from(labelId: String, position: LatLng) = LabelOptions(labelId, position)
  }
}

class LabelStyle(val bitmap: Bitmap) {
  var anchorPointX = 0.5f
    private set
  var anchorPointY = 0.5f
    private set

  fun setAnchorPoint(x: Float, y: Float) = apply {
    anchorPointX = x
    anchorPointY = y
  }

  companion object {
    fun from(bitmap: Bitmap) = LabelStyle(bitmap)
  }
}

class LabelStyles(val styleId: String, val styles: List<LabelStyle>) {
  companion object {
    fun from(styleId: String, vararg styles: LabelStyle) = LabelStyles(styleId, styles.toList())
  }
}
