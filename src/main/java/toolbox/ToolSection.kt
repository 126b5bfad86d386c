/*
 * Models the toolbox list as headers and rows; each row holds several tools, each with its own
 * click action.
 */
package toolbox

import androidx.annotation.DrawableRes

/** 工具箱列表的一项：分组标题或一行工具 */
sealed class ToolSection

class ToolHeader(val title: String) : ToolSection()

class ToolRow(val options: List<ToolOption>) : ToolSection()

/** 一个工具，点击时运行 onClick */
class ToolOption(val name: String, @DrawableRes val icon: Int, val onClick: () -> Unit)
