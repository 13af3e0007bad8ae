package expo.modules.kakaomap

import expo.modules.kotlin.AppContext
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Its own class, so its own process: the SDK is set up once a process. */
@RunWith(RobolectricTestRunner::class)
class KakaoMapAppKeyTest {
  @Test
  fun anAppWithoutTheAppKeyCannotCreateTheView() {
    val definition = KakaoMapModule().definition().viewDefinition!!
    val e = assertThrows(IllegalStateException::class.java) {
      definition.createView(RuntimeEnvironment.getApplication(), AppContext())
    }
    assertTrue(e.message!!.contains("com.kakao.vectormap.APP_KEY"))
  }
}
