package adunit

/** What a shown ad tells its host: one call per event, with the code and message of a failure. */
fun interface AdEventListener {
    fun onAdEvent(ad: AdWrapper, event: String, code: Int, msg: String)

    companion object {
        const val SHOW = "show"
        const val CLICK = "click"
        const val CLOSE = "close"
        const val SKIP = "skip"
        const val COMPLETE = "complete"
        const val REWARD = "reward"
        const val RENDER_SUCCESS = "render_success"
        const val RENDER_FAIL = "render_fail"
        const val SHOW_FAIL = "show_fail"
    }
}
