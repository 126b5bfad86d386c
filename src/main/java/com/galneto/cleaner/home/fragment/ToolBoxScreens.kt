package com.galneto.cleaner.home.fragment

import com.dashi.calendar.dream.DreamListActivity
import com.dashi.calendar.huangli.select.YijiSelectActivity
import com.galneto.cleaner.business.clean.CoolingDownActivity
import com.ludashi.newbattery.charge.ChargeProtectionActivity

// The tool box reaches these screens under other names than the home screen does; each name
// stands for the one screen.

/** 充电保护 */
typealias ChargeProtectActivity = ChargeProtectionActivity

/** 电池降温 */
typealias BatteryCoolActivity = CoolingDownActivity

/** 周公解梦 */
typealias DreamInterpretationActivity = DreamListActivity

/** 黄历吉日 */
typealias LuckyDateActivity = YijiSelectActivity
