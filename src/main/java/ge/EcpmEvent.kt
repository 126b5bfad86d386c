package ge

import adunit.AdWrapper

/** A loaded gromore ad's eCPM (yuan cpm, -1 when unknown). */
data class EcpmEvent(val cpm: Int, val wrapper: AdWrapper)
