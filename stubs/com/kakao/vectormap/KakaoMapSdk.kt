// Stand-in for the Kakao Maps SDK v2, which is served only from its maker's repository and is a
// map renderer: it checks no key and draws nothing.
package com.kakao.vectormap

import android.content.Context

object KakaoMapSdk {
  fun init(context: Context, appKey: String) {}
}
