/*
 * Launcher splash built on SplashAdLauncherActivity. It picks a launch mode, shows an agreement
 * dialog when the base class asks, and names MainActivity as the next screen. Each agreement
 * callback records has_show_agreement in MMKV before letting the launch chain continue.
 */
package com.obsadex.play.ui.splash

import android.content.Intent
import com.obsadex.play.ui.main.MainActivity
import com.jallenia.base.util.MMKVUtil
import com.hncj.android.ad.core.splash.SplashAdLauncherActivity
import unnamed.LocaleUtil
import unnamed.AgreementDialog
import unnamed.LaunchChain

class SplashActivity : SplashAdLauncherActivity() {


    /**
     * Returns 2 when any listed LocaleUtil check is true, otherwise 1. The base class decides what
     * each value does.
     */
    override fun getLaunchMode(): Int =
        if (
            LocaleUtil.t() ||
            LocaleUtil.w() ||
            LocaleUtil.v() ||
            LocaleUtil.l() ||
            LocaleUtil.k() ||
            LocaleUtil.f() ||
            LocaleUtil.y() ||
            LocaleUtil.e() ||
            LocaleUtil.x() ||
            LocaleUtil.o()) {
            2
        } else {
            1
        }

    override fun showAgreement(chain: LaunchChain, agreement: Boolean) {
        // agreement true shows the strict-mode dialog; false shows the privacy dialog. Both then
        // follow the same save-then-proceed steps.
        if (agreement){
            AgreementDialog.showStrictMode(this,true){
                // The flag is saved before chain.proceed, so it is already stored when the next
                // launch step runs.
                MMKVUtil.save("has_show_agreement",true)
                chain.proceed {  }
            }
        }else{
            AgreementDialog.showPrivacy(this,true){
                MMKVUtil.save("has_show_agreement",true)
                chain.proceed {  }
            }
        }
    }

    override fun getNextIntent(): Intent = Intent(this, MainActivity::class.java)
}
