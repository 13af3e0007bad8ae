/*
 * Holds one marker sent from JS; any field JS omits keeps its default: empty id, zero coordinates,
 * kind "cam".
 */
package expo.modules.kakaomap

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/** JS에서 넘어오는 마커 한 개. */
class MarkerRecord : Record {
    @Field var id: String = ""
    @Field var lat: Double = 0.0
    @Field var lng: Double = 0.0
    @Field var kind: String = "cam"
}
