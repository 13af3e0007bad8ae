package expo.modules.kakaomap

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/** JS에서 넘어오는 시작 카메라 중심 좌표. */
class CenterRecord : Record {
    @Field var lat: Double = 0.0
    @Field var lng: Double = 0.0
}
