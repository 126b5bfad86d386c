package homefunction

import android.content.Intent
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.fragment.app.Fragment
import com.galneto.cleaner.R

/** 顶部功能页：一个列表位置承载所有顶部 fragment */
class ViewPagerItem(val fragments: List<Fragment>) : BaseFunctionBean(6)

/** 六宫格功能 */
class FunctionSixItem(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val explain: Int,
    val action: FunctionAction,
    val event: String,
    spanCount: Int = 2
) : BaseFunctionBean(spanCount)

/** 分组标题，vip 为 true 时是 VIP 专享的样式 */
class FunctionTitleItem(@StringRes val title: Int, val vip: Boolean) : BaseFunctionBean(6)

/** 深度优化卡片 */
class FunctionDeepItem(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    val intent: Intent,
    val event: String,
    spanCount: Int = 2
) : BaseFunctionBean(spanCount) {

    /** 重复清理卡片：自带图标、标题和事件 */
    constructor(intent: Intent, spanCount: Int) :
        this(R.drawable.icon_home_repeat_clean, R.string.home_repeat_clean, intent, "repeat_clean", spanCount)
}

/**
 * VIP 专享卡片。clickEvent, when given, is reported instead of event; action, when given, runs
 * instead of starting intent. A dynamicTest card shows its lock while the user is not VIP.
 */
class FunctionHighItem(
    @DrawableRes val background: Int,
    @StringRes val title: Int,
    @StringRes val explain: Int,
    val intent: Intent,
    val event: String,
    val clickEvent: Pair<String, String>? = null,
    spanCount: Int = 3,
    val action: FunctionAction? = null,
    val dynamicTest: Boolean = false
) : BaseFunctionBean(spanCount)

/** 广告位 */
class AdPlaceholderItem : BaseFunctionBean(6)

/** 手机优化：一行一个，带按钮 */
class FunctionBoostItem(
    @DrawableRes val icon: Int,
    @StringRes val title: Int,
    @StringRes val explain: Int,
    @StringRes val button: Int,
    val intent: Intent,
    val event: String
) : BaseFunctionBean(6)
