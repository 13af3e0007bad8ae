package expo.modules.kakaomap

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/** JS에서 넘어오는 경고 링. radius는 미터 단위. */
class CircleRecord : Record {
    @Field var lat: Double = 0.0
    @Field var lng: Double = 0.0
    @Field var radius: Double = 0.0
}
