/*
 * Embeds a Kakao vector map in an Expo view, draws point labels and one ring polygon from JS
 * props, and sends taps, label taps, camera stops and init results back to JS as events. Props can
 * arrive before the map exists, so each setter stores its value in a pending field and applies it
 * only once `onMapReady` has set `kakaoMap`; `onMapReady` then replays the stored camera, markers
 * and ring. Label styles are drawn as bitmaps on first use per kind and cached. The SDK is
 * initialized once per process from the manifest app key before the map starts.
 */
package expo.modules.kakaomap

import android.content.Context
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import com.kakao.vectormap.KakaoMap
import com.kakao.vectormap.KakaoMapReadyCallback
import com.kakao.vectormap.KakaoMapSdk
import com.kakao.vectormap.LatLng
import com.kakao.vectormap.MapLifeCycleCallback
import com.kakao.vectormap.MapView
import com.kakao.vectormap.camera.CameraUpdateFactory
import com.kakao.vectormap.label.LabelOptions
import com.kakao.vectormap.label.LabelStyle
import com.kakao.vectormap.label.LabelStyles
import com.kakao.vectormap.shape.MapPoints
import com.kakao.vectormap.shape.Polygon
import com.kakao.vectormap.shape.PolygonOptions
import com.kakao.vectormap.shape.PolygonStyles
import com.kakao.vectormap.shape.PolygonStylesSet
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.viewevent.EventDispatcher
import expo.modules.kotlin.views.ExpoView
import kotlin.math.cos
import kotlin.math.sin

/**
 * 카카오맵 네이티브 뷰.
 * 차량 핀/단속 카메라/근처카메라2/학교존 점 라벨, 현재위치 차량 핀,
 * 경고 링(폴리곤), 카메라 idle·탭·마커탭 이벤트를 JS로 전달.
 */
class KakaoMapView(context: Context, appContext: AppContext) : ExpoView(context, appContext) {

    /**
     * `kind` selects the label look: "me" gets the car pin, and every other value gets a dot
     * styled by `dotBitmap`.
     */
    data class Marker(val id: String, val lat: Double, val lng: Double, val kind: String)
    /**
     * `radius` is in meters; `applyCircle` converts it to degree offsets.
     */
    data class Circle(val lat: Double, val lng: Double, val radius: Double)

    // JS 쪽으로 발화하는 이벤트 (Expo Modules event dispatcher)
    private val onCameraIdle by EventDispatcher<Map<String, Any>>()
    private val onMapTap by EventDispatcher<Map<String, Any>>()
    private val onMarkerTap by EventDispatcher<Map<String, Any>>()
    // 지도 초기화 성공(ok=true)/실패(ok=false, message) 전달.
    private val onMapReady by EventDispatcher<Map<String, Any>>()

    /**
     * This is the only child view; `onLayout` stretches it over this view's bounds.
     */
    private val mapView = MapView(context)
    private var kakaoMap: KakaoMap? = null
    private var ready = false

    /**
     * These hold the latest prop values: they seed the first camera through
     * `getPosition`/`getZoomLevel`, and `onMapReady` replays them.
     */
    private var pendingCenter: LatLng? = null
    private var pendingZoom: Int? = null
    private var pendingMarkers: List<Marker> = emptyList()
    private var pendingCircle: Circle? = null

    /**
     * Only one ring exists at a time; it is kept so the next `applyCircle` can remove it.
     */
    private var circlePolygon: Polygon? = null
    /**
     * Maps a marker kind to its registered styles, so each kind's bitmap is drawn and added to the
     * label manager once.
     */
    private val styleCache = HashMap<String, LabelStyles>()

    init {
        // The SDK must be initialized before `mapView.start`; a missing app key throws here and
        // construction fails.
        ensureSdk(context)
        addView(mapView)

        mapView.start(object : MapLifeCycleCallback() {
            override fun onMapDestroy() {}

            // SDK 초기화 실패(인증 등) — 빈 지도로만 보이지 않게 JS에 사유 전달.
            override fun onMapError(e: Exception?) {
                // If the exception or its message is null, a fixed Korean fallback message is sent
                // instead.
                onMapReady(mapOf("ok" to false, "message" to (e?.message ?: "지도를 불러오지 못했습니다")))
            }
        }, object : KakaoMapReadyCallback() {
            override fun onMapReady(map: KakaoMap) {
                kakaoMap = map
                ready = true

                map.setOnMapClickListener { _, latLng, _, _ ->
                    onMapTap(mapOf("lat" to latLng.latitude, "lng" to latLng.longitude))
                }
                map.setOnLabelClickListener { _, _, label ->
                    val pos = label.position
                    // Labels without an id are reported with an empty-string id.
                    onMarkerTap(mapOf("id" to (label.labelId ?: ""), "lat" to pos.latitude, "lng" to pos.longitude))
                    true
                }
                map.setOnCameraMoveEndListener { _, cameraPosition, _ ->
                    onCameraIdle(
                        mapOf(
                            "lat" to cameraPosition.position.latitude,
                            "lng" to cameraPosition.position.longitude,
                            "zoomLevel" to cameraPosition.zoomLevel
                        )
                    )
                }

                // 생성 전에 받아둔 카메라/마커/링을 적용
                pendingCenter?.let { map.moveCamera(CameraUpdateFactory.newCenterPosition(it, pendingZoom ?: 16)) }
                // Markers and the ring set before the map was ready are drawn now; the camera
                // moves only if `setInitialCamera` already ran.
                applyMarkers(pendingMarkers)
                applyCircle(pendingCircle)

                // The label targets the view's event dispatcher rather than this callback's own
                // `onMapReady`.
                this@KakaoMapView.onMapReady(mapOf("ok" to true))
            }

            override fun getPosition(): LatLng {
                // These fixed coordinates are used as the start center when no initial camera has
                // been set.
                return pendingCenter ?: LatLng.from(37.5665, 126.9780)
            }

            override fun getZoomLevel(): Int {
                // 16 is the same default zoom used when `onMapReady` replays `pendingCenter`.
                return pendingZoom ?: 16
            }
        })
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        // Child coordinates are relative to this view, so the map fills it from (0,0).
        mapView.layout(0, 0, right - left, bottom - top)
    }

    // ── JS에서 호출되는 setter (Expo prop setter로 연결) ──

    fun setInitialCamera(lat: Double, lng: Double, zoom: Int) {
        pendingCenter = LatLng.from(lat, lng)
        pendingZoom = zoom
        // Before the map is ready `kakaoMap` is null, so the call only stores the values for later
        // use.
        kakaoMap?.moveCamera(CameraUpdateFactory.newCenterPosition(pendingCenter!!, zoom))
    }

    fun setMarkers(list: List<Marker>) {
        pendingMarkers = list
        // Before the map is ready the list is only stored; `onMapReady` draws whichever list was
        // set last.
        if (ready) applyMarkers(list)
    }

    fun setCircle(c: Circle?) {
        pendingCircle = c
        if (ready) applyCircle(c)
    }

    // ── 라벨(마커) ──

    private fun carPinBitmap(): Bitmap {
        // The outer circle (center y=48, radius 42) spans y 6–90, and the tail runs from y=84 down
        // to 118, so its tip sits near the bottom edge that the (0.5, 1.0) anchor points to.
        val w = 96
        val h = 122
        val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        val cx = w / 2f
        // 꼬리 (핀 아래 뾰족한 부분)
        p.color = Color.WHITE
        val tail = Path().apply {
            moveTo(cx - 13f, 84f)
            lineTo(cx, h - 4f)
            lineTo(cx + 13f, 84f)
            close()
        }
        c.drawPath(tail, p)
        // 외곽 원
        p.color = Color.WHITE
        c.drawCircle(cx, 48f, 42f, p)
        // 내부 원
        p.color = Color.rgb(16, 31, 66)
        c.drawCircle(cx, 48f, 37f, p)
        // 차 본체
        p.color = Color.WHITE
        p.style = Paint.Style.FILL
        c.drawRoundRect(cx - 22f, 44f, cx + 22f, 63f, 7f, 7f, p)
        c.drawRoundRect(cx - 14f, 31f, cx + 14f, 50f, 6f, 6f, p)
        // 창문
        p.color = Color.rgb(16, 31, 66)
        c.drawRoundRect(cx - 10f, 35f, cx + 10f, 46f, 4f, 4f, p)
        // 바퀴
        p.color = Color.WHITE
        c.drawCircle(cx - 13f, 65f, 4.5f, p)
        c.drawCircle(cx + 13f, 65f, 4.5f, p)
        return bmp
    }

    /**
     * Sizes in pixels: "here" 34, "cam" 26, any other kind 22.
     */
    private fun dotBitmap(kind: String): Bitmap {
        val size = when (kind) {
            "here" -> 34
            "cam" -> 26
            else -> 22
        }
        // "sch", "cam2" and "cam" get translucent fills; any other kind, including "here", is
        // opaque white.
        val fillArgb = when (kind) {
            "sch" -> Color.argb(80, 184, 115, 13)
            "cam2" -> Color.argb(70, 194, 110, 40)
            "cam" -> Color.argb(90, 168, 50, 44)
            else -> Color.WHITE
        }
        val strokeRgb = when (kind) {
            "sch" -> Color.rgb(184, 115, 13)
            "cam2" -> Color.rgb(194, 110, 40)
            "cam" -> Color.rgb(168, 50, 44)
            else -> Color.rgb(27, 63, 160)
        }
        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888)
        val c = Canvas(bmp)
        val cx = size / 2f
        val p = Paint(Paint.ANTI_ALIAS_FLAG)
        p.style = Paint.Style.FILL
        p.color = fillArgb
        // A radius of cx−3 leaves a 3 px margin, so the stroke drawn on the same circle is not
        // clipped: even the 5 px "here" stroke extends only 2.5 px outward.
        c.drawCircle(cx, cx, cx - 3f, p)
        p.style = Paint.Style.STROKE
        p.strokeWidth = if (kind == "here") 5f else 3f
        p.color = strokeRgb
        c.drawCircle(cx, cx, cx - 3f, p)
        return bmp
    }

    private fun styleFor(kind: String): LabelStyles {
        styleCache[kind]?.let { return it }
        // `applyMarkers` calls this only after `kakaoMap` is set, so this throw is not reached
        // from there.
        val map = kakaoMap ?: throw IllegalStateException("map not ready")
        val bitmap = if (kind == "me") carPinBitmap() else dotBitmap(kind)
        val style =
            if (kind == "me") {
                // 차량 핀은 꼬리 끝이 좌표를 가리키도록 하단 앵커
                LabelStyle.from(bitmap).setAnchorPoint(0.5f, 1.0f)
            } else {
                LabelStyle.from(bitmap)
            }
        // The style id is "dot_" plus the kind, for "me" as well.
        val styles = LabelStyles.from("dot_$kind", style)
        val added = map.labelManager!!.addLabelStyles(styles)!!
        styleCache[kind] = added
        return added
    }

    private fun applyMarkers(list: List<Marker>) {
        val map = kakaoMap ?: return
        val layer = map.labelManager?.layer ?: return
        // Each call replaces every label on the layer, so an empty list simply clears the map.
        layer.removeAll()
        if (list.isEmpty()) return
        val options = ArrayList<LabelOptions>(list.size)
        for (m in list) {
            options.add(
                LabelOptions.from(m.id, LatLng.from(m.lat, m.lng))
                    .setStyles(styleFor(m.kind))
            )
        }
        layer.addLabels(options)
    }

    // ── 경고 링(폴리곤) ──

    private fun applyCircle(c: Circle?) {
        val map = kakaoMap ?: return
        val shapeManager = map.shapeManager ?: return
        val layer = shapeManager.layer ?: return
        // Any previous ring is removed first, so passing null only clears it.
        circlePolygon?.remove()
        circlePolygon = null
        if (c == null) return

        // 72 segments of 5° each. Because the loop includes i=n, the 73rd point repeats the first
        // and closes the ring.
        val n = 72
        val points = ArrayList<LatLng>(n + 1)
        val latRad = Math.toRadians(c.lat)
        // About 111,320 m per degree of latitude, and longitude degrees shrink by cos(lat). For
        // example, radius 500 at lat 60 gives dlat ≈ 0.00449 and dlng ≈ 0.00898.
        val dlat = c.radius / 111320.0
        val dlng = c.radius / (111320.0 * cos(latRad))
        for (i in 0..n) {
            val t = Math.toRadians(i * (360.0 / n))
            // Sine drives latitude and cosine drives longitude, so point 0 lies due east of the
            // center and later points go counterclockwise.
            points.add(LatLng.from(c.lat + dlat * sin(t), c.lng + dlng * cos(t)))
        }

        val stylesSet = shapeManager.addPolygonStyles(
            PolygonStylesSet.from(
                "ring",
                PolygonStyles.from(Color.argb(28, 27, 63, 160), 2f, Color.rgb(27, 63, 160))
            )
        )
        circlePolygon = layer.addPolygon(
            PolygonOptions.from(MapPoints.fromLatLng(points), stylesSet)
        )
    }

    companion object {
        @Volatile private var sdkInitialized = false

        @Synchronized
        fun ensureSdk(context: Context) {
            if (sdkInitialized) return
            val ai =
                context.packageManager.getApplicationInfo(
                    context.packageName,
                    PackageManager.GET_META_DATA
                )
            // The key is read from the application's manifest meta-data.
            val appKey = ai.metaData?.getString("com.kakao.vectormap.APP_KEY")
                ?: throw IllegalStateException("AndroidManifest에 com.kakao.vectormap.APP_KEY 가 없습니다")
            KakaoMapSdk.init(context.applicationContext, appKey)
            sdkInitialized = true
        }
    }
}
