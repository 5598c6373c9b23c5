package app.receiver

import android.app.Activity
import android.app.AlertDialog
import android.app.DownloadManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.text.TextUtils
import android.util.Base64
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.emoji2.text.OpenPdfTask
import com.google.gson.Gson
import app.fragment.BaseFragment
import app.auth.ui.DialogActionListener
import condition.ConditionManager
import core.AppContext
import ui.dispatch.DispatchRunnable
import format.NumberFormatter
import hk.com.lanberel.LanberelAuthenticator.LanberelFragmentMainActivity
import hk.com.lanberel.LanberelAuthenticator.LanberelInputPasswordActivity
import hk.com.lanberel.LanberelAuthenticator.LanberelKeyboardView
import hk.com.lanberel.LanberelAuthenticator.LanberelQRScannerView
import hk.com.lanberel.LanberelAuthenticator.LanberelRegistrationView
import hk.com.lanberel.LanberelAuthenticator.LanberelSettingView
import hk.com.lanberel.ExtendedApplication
import hk.com.lanberel.istar.trade.R
import hk.com.lanberel.manager.PreferencesHelper
import hk.com.lanberel.manager.SettingManager
import hk.com.lanberel.manager.WatchlistManager
import hk.com.lanberel.ui.activity.CNMarketDetailActivity
import hk.com.lanberel.ui.activity.CNTradeActivity
import hk.com.lanberel.ui.activity.CNTradeDetailActivity
import hk.com.lanberel.ui.activity.CNeditWatchlistActivity
import hk.com.lanberel.ui.activity.ChangePasswordActivity
import hk.com.lanberel.ui.activity.GetPasscodeActivity
import hk.com.lanberel.ui.activity.PushMessageActivity
import hk.com.lanberel.ui.activity.SecWebViewReDirectActivity
import hk.com.lanberel.ui.activity.SetupPasscodeActivity
import hk.com.lanberel.ui.activity.SetupPasscodeRegistrationActivity
import hk.com.lanberel.ui.fragment.ActionBarFragment
import hk.com.lanberel.ui.fragment.CoInfoFragment
import app.auth.ui.LoginFragment
import hk.com.lanberel.ui.fragment.MaximumWithdrawalFragment
import hk.com.lanberel.ui.fragment.OrderInputFragment
import hk.com.lanberel.ui.fragment.QuoteTableFragment
import hk.com.lanberel.ui.fragment.SecFooterBarFragment
import hk.com.lanberel.ui.fragment.TradeConditionFragment
import hk.com.lanberel.ui.fragment.TradeDetailFragment
import hk.com.lanberel.ui.fragment.TradeDetailHeaderFragment
import hk.com.lanberel.ui.fragment.TradingInputPasswordDialog
import hk.com.lanberel.ui.fragment.UOBOBottomNavigationBarFragment
import hk.com.lanberel.ui.fragment.WatchListFragment
import hk.com.lanberel.ui.tabbar.SlidingTabLayout
import hk.com.lanberel.ui.tabbar.SlidingTabLayout2
import hk.com.lanberel.xml.model.CNEditWatchlistEntryModel
import hk.com.lanberel.xml.model.WatchlistEntryModel
import java.net.URLDecoder
import app.ui.ConditionLabels
import app.market.NewsFragment
import app.fragment.BaseFragment as ResumableFragment
import d7.TabPagerAdapter
import d7.TabPagerFragment
import pager.TabSwitchRunnable
import pdf.PdfViewer
import app.session.AppSession
import config.CoInfoTab
import app.marketinfo.NewsTab
import app.ui.task.TaskRunnable
import app.dispatch.ClientSession
import util.StringUtil

class BroadcastDispatcher(target: Any, receiverType: Int) : BroadcastReceiver() {

    val caseIndex = receiverType

    @JvmField val target = target

    override fun onReceive(context: Context?, intent: Intent?) {
        val target = target
        when (caseIndex) {
            0 -> {
                if (intent != null && intent.action == "NewsTabAction") {
                    val tabName = intent.getSerializableExtra("TabItemKey") as NewsTab?
                    (target as app.market.NewsTabHost).setCurrentTabItem(tabName)
                    var stockCode: String? = intent.getStringExtra("StockCodeKey")
                    if (StringUtil.isNotEmpty(stockCode)) {
                        val fragment = target.selectedFragment as NewsFragment
                        fragment.newsType = NewsTab.Company
                        fragment.stockCode = stockCode
                        fragment.page = 1
                        if (fragment.newsList != null) {
                            fragment.searchInput.setText(stockCode)
                            fragment.searchInput.clearFocus()
                            fragment.refreshMarketInfo()
                        }
                    }
                }
                return
            }
            2 -> {
                try {
                    if (intent != null && intent.action == "mainEditBtnClick") {
                        target as BaseFragment
                        target.showEditMode = true
                        if (!BaseFragment.editMode) {
                            BaseFragment.editMode = true
                        } else {
                            BaseFragment.editMode = false
                        }
                        target.updateEditButtonState(true)
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return
            }
            3 -> {
                try {
                    if (intent != null && intent.action == "receive_password") {
                        (target as LanberelInputPasswordActivity).onPasswordReceived()
                    }
                    if (intent != null && intent.action == "pin_set") {
                        (target as LanberelInputPasswordActivity).finish()
                    }
                } catch (e2: Throwable) {
                    e2.printStackTrace()
                }
                return
            }
            4 -> {
                if (intent != null) {
                    target as LanberelKeyboardView
                    try {
                        if (intent.action == "receive_fingerprint") {
                            (target.context as Activity).finish()
                            val mainIntent = Intent(target.context, LanberelFragmentMainActivity::class.java)
                            target.context.startActivity(mainIntent)
                            AppSession.getInstance()
                            AppSession.initSession(target.context)
                            target.passwordField.setText(null as String?)
                            return
                        }
                        if (intent.action == "receive_fingerprint_delete") {
                            (target.context as Activity).finish()
                            val mainIntent = Intent(target.context, LanberelFragmentMainActivity::class.java)
                            mainIntent.action = "delete_user"
                            target.context.startActivity(mainIntent)
                            AppSession.getInstance()
                            AppSession.initSession(target.context)
                            target.passwordField.setText(null as String?)
                        }
                    } catch (e3: Throwable) {
                        e3.printStackTrace()
                    }
                }
                return
            }
            5 -> {
                if (intent != null) {
                    try {
                        if (intent.action == "scanQRcode") {
                            target as LanberelQRScannerView
                            AppSession.getInstance()
                            AppSession.initSession(target.context)
                            AppSession.scannerView.setResultHandler(target)
                            AppSession.scannerView.startScanner()
                        }
                        if (intent.action == "scanQRcode_OTPCorrect") {
                            AppSession.getInstance()
                            AppSession.clearSession(context)
                            AppSession.getInstance()
                            AppSession.runDelayed(
                                TaskRunnable(app.auth.scan.ScanResultCallback(target as LanberelQRScannerView), 14),
                                300L
                            )
                        }
                    } catch (e4: Throwable) {
                        e4.printStackTrace()
                    }
                }
                return
            }
            6 -> {
                try {
                    if (intent != null && intent.action == "reset_timeout") {
                        (target as LanberelRegistrationView).setLoginTimeout()
                    }
                } catch (e5: Throwable) {
                    e5.printStackTrace()
                }
                return
            }
            7 -> {
                if (intent != null) {
                    target as LanberelSettingView
                    try {
                        if (intent.action == "goBackToSettingMain") {
                            AppSession.settingMode = "M"
                            target.settingLayout.visibility = View.VISIBLE
                            target.fingerprintLayout.visibility = View.GONE
                            target.reminderDelayLayout.visibility = View.GONE
                            target.tradingPasswordLayout.visibility = View.GONE
                            return
                        }
                        if (intent.action == "reset_timeout") {
                            target.setLoginTimeout()
                            return
                        }
                        return
                    } catch (e6: Throwable) {
                        e6.printStackTrace()
                    }
                }
                return
            }
            8 -> {
                target as SlidingTabLayout
                if (intent != null) {
                    try {
                        val adapter = target.viewPager.adapter as TabPagerAdapter?
                        if (intent.action == "menuBtnClick") {
                            val info = intent.extras!!["barID"]!!.toString()
                            if (info != null) {
                                val tabs = target.tabContainer
                                var i = 0
                                while (i < tabs.childCount) {
                                    if ("" + adapter!!.getPage(i).viewPageID == info) {
                                        target.selectedPageId = adapter.getPage(i).viewPageID
                                        target.viewPager.setCurrentItem(i, false)
                                    }
                                    i++
                                }
                            }
                        }
                        if (intent.action == "menuCloseBtnClick") {
                            val tabs = target.tabContainer
                            var i = 0
                            while (i < tabs.childCount) {
                                if ("" + adapter!!.getPage(i).viewPageID == "" + target.selectedPageId) {
                                    target.viewPager.setCurrentItem(i, false)
                                }
                                i++
                            }
                        }
                        if (intent.action == "goToPageIndex") {
                            val info = intent.extras!!["tabIndex"]!!.toString()
                            AppContext.postDelayed(
                                TabSwitchRunnable(
                                    0,
                                    this,
                                    adapter,
                                    info
                                ), 10.toLong()
                            )
                        }
                        if (intent.action == "goToPageIndexQueryDetail") {
                            val info = intent.extras!!["fromFragment"]!!.toString()
                            val index: Int = ExtendedApplication.currentMarketIndex
                            when (index) {
                                0 -> {
                                    ExtendedApplication.firstMarketQueryTab = 1
                                }
                                1 -> {
                                    ExtendedApplication.secondMarketQueryTab = 1
                                }
                                2 -> {
                                    ExtendedApplication.thirdMarketQueryTab = 1
                                }
                            }
                            AppContext.postDelayed(
                                DispatchRunnable(
                                    this,
                                    adapter,
                                    8,
                                    false
                                ), 10.toLong()
                            )
                        }
                        if (intent.action == "webViewOpened") {
                            val info = intent.extras!!["webViewOpened"]!!.toString()
                        }
                        if (intent.action == "goBackToQuickOrderInput" && intent.extras!!["hideTabbar"]!!.toString() == "show") {
                            target.tabContainer.visibility = View.VISIBLE
                        }
                        if (intent.action == "goBackToWatchList" && intent.extras!!["hideTabbar"]!!.toString() == "show") {
                            target.tabContainer.visibility = View.VISIBLE
                        }
                        if (intent.action == "hideFragmentHeaderTextView" && intent.extras!!["hideTabbar"]!!.toString() == "hide") {
                            val tabs = target.tabContainer
                            var i = 0
                            while (i < tabs.childCount) {
                                if ("" + adapter!!.getPage(i).viewPageID != "11" && "" + adapter.getPage(i).viewPageID != "12" && "" + adapter.getPage(
                                        i
                                    ).viewPageID != "21" && "" + adapter.getPage(
                                        i
                                    ).viewPageID != "22"
                                ) {
                                }
                                // the tab strip is hidden for every page, whatever its id
                                target.tabContainer.visibility = View.GONE
                                i++
                            }
                        }
                        return
                    } catch (e7: Throwable) {
                        e7.printStackTrace()
                        return
                    }
                }
                return
            }
            9 -> {
                target as SlidingTabLayout2
                if (intent != null) {
                    try {
                        val adapter = target.viewPager.adapter as TabPagerAdapter?
                        if (intent.action == "menuBtnClick") {
                            val info = intent.extras!!["barID"]!!.toString()
                            if (info != null) {
                                val tabs = target.tabContainer
                                var i = 0
                                while (i < tabs.childCount) {
                                    if ("" + adapter!!.getPage(i).viewPageID == info) {
                                        target.selectedPageId = adapter.getPage(i).viewPageID
                                        target.viewPager.setCurrentItem(i, false)
                                    }
                                    i++
                                }
                            }
                        }
                        if (intent.action == "menuCloseBtnClick") {
                            val tabs = target.tabContainer
                            var i = 0
                            while (i < tabs.childCount) {
                                if ("" + adapter!!.getPage(i).viewPageID == "" + target.selectedPageId) {
                                    target.viewPager.setCurrentItem(i, false)
                                }
                                i++
                            }
                        }
                        if (intent.action == "goToPageIndex") {
                            val info = intent.extras!!["tabIndex"]!!.toString()
                            AppContext.postDelayed(
                                TabSwitchRunnable(
                                    1,
                                    this,
                                    adapter,
                                    info
                                ), 10.toLong()
                            )
                        }
                        if (intent.action == "webViewOpened") {
                            val info = intent.extras!!["webViewOpened"]!!.toString()
                        }
                        if (intent.action == "goBackToQuickOrderInput" && intent.extras!!["hideTabbar"]!!.toString() == "show") {
                            target.tabContainer.visibility = View.VISIBLE
                        }
                        if (intent.action == "hideFragmentHeaderTextView" && intent.extras!!["hideTabbar"]!!.toString() == "hide") {
                            val tabs = target.tabContainer
                            var i = 0
                            while (i < tabs.childCount) {
                                if ("" + adapter!!.getPage(i).viewPageID == "11" || "" + adapter.getPage(
                                        i
                                    ).viewPageID == "12"
                                ) {
                                    target.tabContainer.visibility = View.GONE
                                }
                                i++
                            }
                        }
                        return
                    } catch (e8: Throwable) {
                        e8.printStackTrace()
                        return
                    }
                }
                return
            }
            10 -> {
                if (intent != null && intent.action == "CoInfoTabAction") {
                    val tabName = intent.getSerializableExtra("TabItemKey") as CoInfoTab?
                    (target as CoInfoFragment).setCurrentTabItem(tabName)
                    var stockCode: String? = intent.getStringExtra("StockCodeKey")
                    if (StringUtil.isNotEmpty(stockCode)) {
                        target.setStockCode(stockCode)
                    }
                }
                return
            }
            11 -> {
                handleConditionalOrder(context, intent)
                return
            }
            12 -> {
                try {
                    if (intent != null && intent.action == "clearBidAskData") {
                        target as QuoteTableFragment
                        target.tableRows = ArrayList<Any>()
                        target.adapter.setDataObject(target.tableRows)
                        target.adapter.notifyDataSetChanged()
                    }
                } catch (e9: Exception) {
                    e9.printStackTrace()
                }
                return
            }
            13 -> {
                target as TradingInputPasswordDialog
                if (intent != null) {
                    try {
                        if (intent.action == "reloadFromSearch") {
                            if (target.activeTab == "HKEX" && ClientSession.INSTANCE.isMarketEnabled(
                                    "HKEX"
                                )
                            ) {
                                target.activeTab
                                target.loadTab(false)
                            } else {
                                target.activeTab
                                target.loadTab(true)
                            }
                        }
                    } catch (ex: Exception) {
                    }
                }
                return
            }
            14 -> {
                handleTradingToken(context, intent)
                return
            }
            15 -> {
                handleBackToQuickOrder(context, intent)
                return
            }
            16 -> {
                handleDisclaimerUpdate(context, intent)
                return
            }
            17 -> {
                handleMaximumWithdrawal(context, intent)
                return
            }
            18 -> {
                handleTabbarSelection(context, intent)
                return
            }
            19 -> {
                handleBackToWatchList(context, intent)
                return
            }
            20 -> {
                handleWillAppear(context, intent)
                return
            }
            21 -> {
                handleReloadPrice(context, intent)
                return
            }
            22 -> {
                handleActionBarTitle(context, intent)
                return
            }
            23 -> {
                handleQueryDetail(context, intent)
                return
            }
            24 -> {
                handleWatchListReload(context, intent)
                return
            }
            25 -> {
                handlePasswordChanged(context, intent)
                return
            }
            26 -> {
                handleFingerprintPasscode(context, intent)
                return
            }
            27 -> {
                handlePushMapping(context, intent)
                return
            }
            28 -> {
                handleDownloadComplete(context!!, intent!!)
                return
            }
            else -> {
                target as SetupPasscodeActivity
                if (intent != null) {
                    try {
                        if (intent.action == "receive_fingerprint_re_register") {
                            val dialog = target.fingerprintDialog
                            if (dialog != null) {
                                dialog.cancel()
                            }
                            val reRegisterIntent = Intent(target, SetupPasscodeRegistrationActivity::class.java)
                            reRegisterIntent.putExtra("setup_passcode_input_passcode", target.passcodeInput.text.toString())
                            reRegisterIntent.putExtra(ActionBarFragment.KEY_SHOW_TITLE, true)
                            reRegisterIntent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true)
                            reRegisterIntent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false)
                            target.startActivity(reRegisterIntent)
                            target.finish()
                        }
                    } catch (e10: Throwable) {
                        e10.printStackTrace()
                    }
                }
                return
            }
        }
    }

    private fun handleConditionalOrder(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "CNshowConditionalOrder") {
                if (intent.getStringExtra("market") == (target as TradeDetailFragment).arguments?.getString("currentMarket")) {
                    ((target as TradeDetailFragment).conditionFragment as TradeConditionFragment).conditionSelectButton.setText(
                        ConditionLabels.getLabel(
                            ConditionManager.getInstance().order_condition
                        )
                    )
                    ((target as TradeDetailFragment).conditionFragment as TradeConditionFragment).orderCondition =
                        ConditionManager.getInstance().order_condition
                    ((target as TradeDetailFragment).conditionContainer).visibility = View.VISIBLE
                    ((target as TradeDetailFragment).table1Container).visibility = View.GONE
                    ((target as TradeDetailFragment).table2Container).visibility = View.GONE
                    ((target as TradeDetailFragment).dummyLayout).visibility = View.GONE
                }
            } else if (intent.action == "CNhideConditionalOrder") {
                if (intent.getStringExtra("market") == (target as TradeDetailFragment).arguments?.getString("currentMarket")) {
                    try {
                        if ((target as TradeDetailFragment).quoteType == "QUOTE_DLY") {
                            ((target as TradeDetailFragment).dummyLayout).visibility =
                                View.VISIBLE
                        } else {
                            ((target as TradeDetailFragment).dummyLayout).visibility =
                                View.GONE
                        }
                    } catch (ex2: Exception) {
                        ex2.printStackTrace()
                    }
                    ((target as TradeDetailFragment).conditionContainer).visibility = View.GONE
                    ((target as TradeDetailFragment).table1Container).visibility = View.VISIBLE
                    ((target as TradeDetailFragment).table2Container).visibility = View.VISIBLE
                }
            } else if (intent.action == "reloadDatainTrade" || intent.action == "CNReloadStock") {
                val tableMarketName = intent.getStringExtra("currentMarket")
                if (intent.action == "reloadDatainTrade") {
                    (target as TradeDetailFragment).productName =
                        intent.getStringExtra("currentName")
                }
                if ((target as TradeDetailFragment).market == tableMarketName || ((target as TradeDetailFragment).market == "OTHER" && ClientSession.isMarketMatch(
                        (target as TradeDetailFragment).market, tableMarketName
                    ))
                ) {
                    TradeDetailFragment.currentMarketCode = (target as TradeDetailFragment).market
                    (target as TradeDetailFragment).resumeChildren()
                    var index: Int = ExtendedApplication.currentMarketIndex
                    var index_real = 0
                    when (index) {
                        0 -> {
                            index_real = ExtendedApplication.firstMarketQueryTab
                        }
                        1 -> {
                            index_real = ExtendedApplication.secondMarketQueryTab
                        }
                        2 -> {
                            index_real = ExtendedApplication.thirdMarketQueryTab
                        }
                    }
                    if ((target as TradeDetailFragment).quoteType == "QUOTE_DLY") {
                        ((target as TradeDetailFragment).conditionContainer).visibility =
                            View.GONE
                        (target as TradeDetailFragment).table1Container.visibility =
                            View.VISIBLE
                        (target as TradeDetailFragment).table2Container.visibility =
                            View.VISIBLE
                        (target as TradeDetailFragment).dummyLayout.visibility = View.VISIBLE
                    }
                    AppContext.getGlobalContext()
                        .sendBroadcast(
                            AppContext.buildIntent(
                                "gotoQueryDetail", "barID", "" + index_real
                            )
                        )
                }
            } else if (intent.action == "CNReloadQuote") {
                (target as TradeDetailFragment).resumeChildren()
            }
        } catch (ex2: Exception) {
            ex2.printStackTrace()
        }
    }

    private fun handleTradingToken(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "swap_tradingToken") {
                val bundle = intent.extras
                if (bundle != null) {
                    val para = bundle.getString("para")
                    val app_key = ExtendedApplication.getSoftwareTokenAESKey()
                    val server_key =
                        ClientSession.INSTANCE.userSetting.softwareTokenEncryptionKeyAndroid
                    val decrypted: ByteArray
                    if (server_key != null) {
                        decrypted = StringUtil.decrypt(
                            Base64.decode(
                                URLDecoder.decode(
                                    para,
                                    "UTF-8"
                                ), 2
                            ), server_key.toByteArray(), 2
                        )
                    } else {
                        decrypted = StringUtil.decrypt(
                            Base64.decode(
                                URLDecoder.decode(
                                    para,
                                    "UTF-8"
                                ), 2
                            ), app_key.toByteArray(), 2
                        )
                    }
                    val token_decode = String(decrypted, Charsets.UTF_8).split("&")
                    var srcApp = ""
                    var resultCode = ""
                    var customerCode = ""
                    var token = ""
                    var dateTime = ""
                    for (i in token_decode.indices) {
                        if (token_decode[i].contains("srcApp")) {
                            srcApp = token_decode[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (token_decode[i].contains("resultCode")) {
                            resultCode = token_decode[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (token_decode[i].contains("UserCode")) {
                            customerCode = token_decode[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (token_decode[i].contains("token")) {
                            if (token_decode[i].split("=").dropLastWhile { it.isEmpty() }.size > 1) {
                                token = token_decode[i].split("=").dropLastWhile { it.isEmpty() }[1]
                            }
                        } else if (token_decode[i].contains("time")) {
                            dateTime = token_decode[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        }
                    }
                    if (resultCode != null) {
                        if (resultCode == "0") {
                            val param = LoginFragment.rootView.findViewById<EditText>(
                                R.id.tokenloginViewCode
                            )
                            if (param != null) {
                                param.setText(token)
                                (param.setSelection(param.length()))
                                if (ExtendedApplication.debugMode) {
                                }
                            }
                        } else if (resultCode == "10000") {
                            val builder = AlertDialog.Builder((target as LoginFragment).activity)
                            builder.setMessage((target as LoginFragment).resources.getString(R.string.uisetsecondpwviewalert_10000message))
                                .setCancelable(false)
                                .setPositiveButton(
                                    (target as LoginFragment).resources.getString(R.string.alert_ok_title),
                                    DialogActionListener(10)
                                )
                            val alert = builder.create()
                            alert.show()
                        } else if (resultCode == "10001") {
                            val builder = AlertDialog.Builder((target as LoginFragment).activity)
                            builder.setMessage((target as LoginFragment).resources.getString(R.string.uisetsecondpwviewalert_10001message))
                                .setCancelable(false)
                                .setPositiveButton(
                                    (target as LoginFragment).resources.getString(R.string.alert_ok_title),
                                    DialogActionListener(11)
                                )
                            val alert = builder.create()
                            alert.show()
                        }
                    }
                }

            } else {
                if (intent.action == "sendToLoginPage") {
                    val bioToken = intent.getStringExtra("trading_bioAccount_base32")
                    val partnerCode = intent.getStringExtra("trading_key_client_acc")

                    if (!bioToken!!.isEmpty() && !partnerCode!!.isEmpty()) {
                        ExtendedApplication.tokenPartners.put(partnerCode, bioToken)
                        val gson = Gson()
                        val editor =
                            PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit()
                        editor.putString(
                            SettingManager.OTP_TOKEN_PARTNER,
                            gson.toJson(ExtendedApplication.tokenPartners)
                        )
                            .apply()
                        editor.commit()

                        if (ExtendedApplication.pendingWebTokenPartner) {
                            ExtendedApplication.webTokenPartners.put(partnerCode, bioToken)
                            val gson2 = Gson()
                            val editor2 =
                                PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit()
                            editor2.putString(
                                SettingManager.OTP_WEB_TOKEN_PARTNER,
                                gson2.toJson(ExtendedApplication.webTokenPartners)
                            )
                                .apply()
                            editor2.commit()
                            ExtendedApplication.pendingWebTokenPartner = false
                        }
                    }
                } else if (intent.action == "gotoDisclaimer") {
                    Log.e("Robin", "didLoginSuccess 999")
                    (target as LoginFragment).gotoDisclaimer()
                }
                return
            }
        } catch (e2: Throwable) {
            e2.printStackTrace()
            return
        }
    }

    private fun handleBackToQuickOrder(context: Context?, intent: Intent?) {
        target as OrderInputFragment
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "goBackToQuickOrderInput") {
                if (ExtendedApplication.debugMode) {
                }
                return
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
            return
        }
        return
    }

    private fun handleDisclaimerUpdate(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "AYUpdateDisclaimerAction") {
                var textStr =
                    intent.getSerializableExtra("AYUpdateDisclaimerActionKey") as String?
                if (textStr == null) {
                    return
                }
                try {
                    (target as SecFooterBarFragment).view!!.findViewById<TextView>(
                        R.id.rightFooterBarTimeTextView
                    )?.text = textStr
                    return
                } catch (e7: Throwable) {
                    return
                }
            } else {
                return
            }
        } catch (e7: Throwable) {
            e7.printStackTrace()
        }
    }

    private fun handleMaximumWithdrawal(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "setMaximumWithdrawal") {
                if (intent.getStringExtra("balance") != null) {
                    (target as MaximumWithdrawalFragment).withdrawalEditText.setText(
                        NumberFormatter.formatAmount(
                            intent.getStringExtra("balance")
                        )
                    )
                    return
                }
            } else if (intent.action == "callMaximumWithdrawalAPI") {
                ClientSession.INSTANCE.setCallback(target as MaximumWithdrawalFragment)
                if (ExtendedApplication.debugMode) {
                }
                return
            } else {
                return
            }
        } catch (e4: Throwable) {
            e4.printStackTrace()
        }
    }

    private fun handleTabbarSelection(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "settingActivity") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).settingTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item6_selected)
                )
                (target as UOBOBottomNavigationBarFragment).settingTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_menu_text_selected)
                )
                (target as UOBOBottomNavigationBarFragment).tabMenuLayout.setBackgroundResource(R.color.theme1_tabfragment_tab_menu_background_selected)
            }
            if (intent.action == "webViewOpened") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).settingTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item6_selected)
                )
                (target as UOBOBottomNavigationBarFragment).settingTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_menu_text_selected)
                )
                (target as UOBOBottomNavigationBarFragment).tabMenuLayout.setBackgroundResource(R.color.theme1_tabfragment_tab_menu_background_selected)
            }
            if (intent.action == "derivativeSelectFragment") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).derivativeTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item1_selected)
                )
                (target as UOBOBottomNavigationBarFragment).derivativeTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "UOBOStockOptionFragment") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).stockOptionTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item3_selected)
                )
                (target as UOBOBottomNavigationBarFragment).stockOptionTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "watchlistFragment") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).watchlistTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item2_selected)
                )
                (target as UOBOBottomNavigationBarFragment).watchlistTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "orderTradesFragment") {
                target as UOBOBottomNavigationBarFragment
                (target as UOBOBottomNavigationBarFragment).defaultStyle()
                (target as UOBOBottomNavigationBarFragment).orderTradesTabImageView.setImageDrawable(
                    (target as UOBOBottomNavigationBarFragment).resources.getDrawable(R.drawable.tabbar_item2_selected)
                )
                (target as UOBOBottomNavigationBarFragment).orderTradesTabTextView.setTextColor(
                    (target as UOBOBottomNavigationBarFragment).resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleBackToWatchList(context: Context?, intent: Intent?) {
        target as WatchListFragment
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "goBackToWatchList") {
                if (ExtendedApplication.debugMode) {
                }
                ClientSession.INSTANCE.setCallback(target)
                val transaction =
                    (target as WatchListFragment).fragmentManager.beginTransaction()
                transaction.remove(null).commit()
                (target as WatchListFragment).fragmentManager.popBackStack()
            }
        } catch (e4: Throwable) {
            e4.printStackTrace()
        }
    }

    private fun handleWillAppear(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "calllWillAppear" || intent.action == "ForceReload") {
                (target as ResumableFragment).resumeChildren()
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleReloadPrice(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        if (intent.action == "CNReloadPrice") {
            val table = intent.getSerializableExtra("tablePrice") as String?
            val markets = intent.getSerializableExtra("market") as String?
            val marketIndex = NumberFormatter.marketIndexOf(markets)
            if (marketIndex < 0) {
                Log.e("Helper", "Cannot find market $markets")
                return
            }
            val intent = Intent(target as CNMarketDetailActivity, CNTradeDetailActivity::class.java)
            intent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true)
            intent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false)
            intent.putExtra("initTab", marketIndex)
            intent.putExtra("initPrice", table)
            (target as CNMarketDetailActivity).startActivity(intent)
        }
    }

    private fun handleActionBarTitle(context: Context?, intent: Intent?) {
        try {
            if (intent!!.action == "changeActionBarTitleText") {
                val barIndex = Integer.parseInt(intent.getStringExtra("barID"))
                target as CNTradeActivity
                when (barIndex) {
                    1 -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText(
                            (target as CNTradeActivity).resources.getString(R.string.CN_Tabbar_item_1_sp_title_text)
                        )
                        (target as CNTradeActivity).actionBarFragment.setRightDrawerVisible(true)
                        (target as CNTradeActivity).actionBarFragment.setLeftDrawerVisible(true)
                    }
                    2 -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText(
                            (target as CNTradeActivity).resources.getString(R.string.CN_Tabbar_item_2_title_text)
                        )
                        (target as CNTradeActivity).actionBarFragment.setRightDrawerVisible(true)
                        (target as CNTradeActivity).actionBarFragment.setLeftDrawerVisible(true)
                    }
                    3 -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText(
                            (target as CNTradeActivity).resources.getString(R.string.CN_Tabbar_item_3_title_text)
                        )
                        (target as CNTradeActivity).actionBarFragment.setRightDrawerVisible(true)
                        (target as CNTradeActivity).actionBarFragment.setLeftDrawerVisible(true)
                    }
                    4 -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText(
                            (target as CNTradeActivity).resources.getString(R.string.CN_Tabbar_item_4_title_text)
                        )
                        (target as CNTradeActivity).actionBarFragment.setRightDrawerVisible(true)
                        (target as CNTradeActivity).actionBarFragment.setLeftDrawerVisible(true)
                    }
                    5 -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText(
                            (target as CNTradeActivity).resources.getString(R.string.CN_Tabbar_item_5_sp_title_text)
                        )
                        (target as CNTradeActivity).actionBarFragment.setRightDrawerVisible(false)
                        (target as CNTradeActivity).actionBarFragment.setLeftDrawerVisible(false)
                    }
                    else -> {
                        (target as CNTradeActivity).actionBarFragment.setHeaderText("")
                    }
                }
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleQueryDetail(context: Context?, intent: Intent?) {
        try {
            if (intent!!.action == "gotoQueryDetail") {
                val barIndex = Integer.parseInt(intent.getStringExtra("barID"))
                if (barIndex != 2 && barIndex != 3) {
                    (target as CNTradeDetailActivity).fixedHeader.visibility = View.GONE
                } else {
                    (target as CNTradeDetailActivity).fixedHeader.visibility = View.VISIBLE
                    val headerFragment = TradeDetailHeaderFragment()
                    headerFragment.setFragmentLiveCycle(true)
                    (target as CNTradeDetailActivity).headerFragment = headerFragment
                    val transaction =
                        (target as CNTradeDetailActivity).fragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.fixedHeader,
                        (target as CNTradeDetailActivity).headerFragment
                    )
                    transaction.commit()
                }
            } else if (intent.action == "changeMarket") {
                val index = Integer.parseInt(intent.getStringExtra("barID"))
                when (index) {
                    0 -> {
                        (target as CNTradeDetailActivity).marketIndex = 0
                    }
                    1 -> {
                        (target as CNTradeDetailActivity).marketIndex = 1
                    }
                    2 -> {
                        (target as CNTradeDetailActivity).marketIndex = 2
                    }
                }
            } else if (intent.action == "reloadDatainTrade") {
                if (intent.getStringExtra("currentMarket") == ExtendedApplication.marketCodes[(target as CNTradeDetailActivity).viewPager.currentItem]) {
                    ((target as CNTradeDetailActivity).tabFragments[(target as CNTradeDetailActivity).viewPager.currentItem] as TabPagerFragment).getViewPager()
                        .setCurrentItem(
                            0,
                            false
                        )
                }
                return
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleWatchListReload(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "CNReloadWatchList") {
                val watchlistManager = WatchlistManager.instance
                try {
                    val watchlist = watchlistManager.watchList
                    watchlist.initEmpty()
                    watchlistManager.save(watchlist, WatchlistManager.toPath(WatchlistManager.FILE_NAME))
                } catch (tr1: Throwable) {
                    tr1.printStackTrace()
                }
                for (entryModel in 0 until (target as CNeditWatchlistActivity).editedEntries.size) {
                    val item =
                        (target as CNeditWatchlistActivity).editedEntries.get(entryModel) as CNEditWatchlistEntryModel
                    val code = item.product_code
                    val exchangeCode = item.exchange_code
                    val watchlist = watchlistManager.load(
                        WatchlistManager.toPath(
                            WatchlistManager.FILE_NAME
                        )
                    )
                    if (watchlist.addProduct(exchangeCode, code, null, null)) {
                        watchlistManager.save(watchlist, WatchlistManager.toPath(WatchlistManager.FILE_NAME))
                    }
                }
                for (entryModel in 0 until (target as CNeditWatchlistActivity).watchlistEntries.size) {
                    val m =
                        (target as CNeditWatchlistActivity).watchlistEntries.get(entryModel) as WatchlistEntryModel
                    val exchangeCode = m.exchange_code
                    val code = m.product_code
                    val watchlist = watchlistManager.load(
                        WatchlistManager.toPath(
                            WatchlistManager.FILE_NAME
                        )
                    )
                    if (watchlist.addProduct(exchangeCode, code, null, null)) {
                        watchlistManager.save(watchlist, WatchlistManager.toPath(WatchlistManager.FILE_NAME))
                    }
                }
            } else if (intent.action == "reloadFromSearch") {
                (target as CNeditWatchlistActivity).onResume()
            }
        } catch (ex2: Exception) {
            ex2.printStackTrace()
        }
    }

    private fun handlePasswordChanged(context: Context?, intent: Intent?) {
        target as ChangePasswordActivity
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "receiveCorrectMessage") {
                if (intent.getStringExtra("content") == (target as ChangePasswordActivity).resources.getString(
                        R.string.resetpassword_update_success
                    )
                ) {
                    (target as ChangePasswordActivity).finish()
                }
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleFingerprintPasscode(context: Context?, intent: Intent?) {
        target as GetPasscodeActivity
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "receive_fingerprint_get_passcode") {
                if ((target as GetPasscodeActivity).dialog != null) {
                    (target as GetPasscodeActivity).dialog!!.cancel()
                }
                (target as GetPasscodeActivity).onFingerprintSuccess()
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handlePushMapping(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "savePushMessageMapping") {
                (target as PushMessageActivity).savePushMapping()
            }
        } catch (e10: Throwable) {
            e10.printStackTrace()
        }
    }

    private fun handleDownloadComplete(context: Context, intent: Intent) {
        (target as SecWebViewReDirectActivity).loadingLayout?.let {
            it.visibility = View.GONE
        }
        val mExecutor = PdfViewer.executor
        var uriString: String? = null
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            val downLoadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            val query = DownloadManager.Query()
            query.setFilterById(downLoadId)
            val dm = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val c: Cursor = dm.query(query)
            if (c.moveToFirst()) {
                val status = c.getInt(c.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {}
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val columnIndex = c.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        uriString = if (columnIndex < 0) {
                            ""
                        } else {
                            c.getString(columnIndex)
                        }
                    }
                    DownloadManager.STATUS_FAILED -> {}
                }
            }
            c.close()
        }
        if (TextUtils.isEmpty(uriString)) {
            return
        }
        try {
            val message = (target as SecWebViewReDirectActivity).getString(
                R.string.have_download_s,
                URLDecoder.decode(uriString, "UTF-8").replace("file://", "")
            )
            (target as SecWebViewReDirectActivity).loadingLayout?.let {
                it.visibility = View.VISIBLE
            }
            (target as SecWebViewReDirectActivity).loadingProgressBar?.let {
                it.visibility = View.GONE
            }
            (target as SecWebViewReDirectActivity).loadingText?.let {
                it.visibility = View.VISIBLE
                it.text = message
            }
        } catch (ex: Exception) {
            Log.e("Robin", "decode uriString error:${ex.message}")
        }
        val task = androidx.activity.CompletionTask(this, 1)

        try {
            mExecutor.value.execute(OpenPdfTask(uriString, context, task, 1))
        } catch (ex: Exception) {
            var msg = "showPDFView mExecutor error: " + ex.message + "--------" + StringUtil.stackTraceOf(ex) + "\n\n"
            Log.e("d", "msg")
            PdfViewer.log(msg)
        }
    }
}
