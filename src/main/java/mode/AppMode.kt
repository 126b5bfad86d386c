package mode

import velmetro.GlobalConfig

object AppMode {

    /** 简洁模式：配置 simple_mode 为 1 时开启，首页隐藏部分功能 */
    @JvmStatic
    fun isSimple(): Boolean = GlobalConfig.INSTANCE.config?.optInt("simple_mode", 0) == 1
}
