/*
 * Routes app-wide broadcasts to one UI object and picks its behaviour from the integer given at
 * construction. Each receiver instance serves a single target (an activity, fragment or custom
 * view) and casts it to the type that its case expects. onReceive switches on that integer and
 * then on the intent action string, and either does the work inline or hands off to a private
 * handle method: types 11 and 14–28 go to those methods, while 1, negative values and anything
 * above 28 fall to the passcode re-registration branch. Several cases are linked through shared
 * statics of ExtendedApplication and through broadcasts sent on from here, so an action string or
 * extra key must match in both the sender and the reader.
 */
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
import app.ui.ConditionTypeItem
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

    /**
     * Chooses which branch of onReceive runs and is fixed for the receiver's lifetime, so an
     * instance only ever reacts to the actions tested in its own case.
     */
    val caseIndex = receiverType

    /**
     * The object every branch acts on. It is stored untyped and cast where used; a cast to the
     * wrong type throws ClassCastException, which most branches catch and print.
     */
    @JvmField val target = target

    /**
     * Every case ends with return, so exactly one case runs per broadcast. A null intent leads to
     * no action in every case except 28, where the non-null assertion throws out of onReceive.
     */
    override fun onReceive(context: Context?, intent: Intent?) {
        when (caseIndex) {
            0 -> {
                // Case 0 has no try block, so a wrong target type or a null selected fragment
                // throws out of onReceive instead of being printed.
                if (intent != null && intent.action == "NewsTabAction") {
                    val tabName = intent.getSerializableExtra("TabItemKey") as NewsTab?
                    (target as app.market.NewsTabHost).setCurrentTabItem(tabName)
                    var stockCode: String? = intent.getStringExtra("StockCodeKey")
                    // A non-empty stock code switches the selected news page to company news for
                    // that code and restarts it from page 1. The search box is filled and a
                    // refresh requested only once the fragment already holds a news list;
                    // otherwise only the three fields change.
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
                    // BaseFragment.editMode is static and shared by every BaseFragment, while
                    // showEditMode marks only this target. For example, a first broadcast turns
                    // edit mode from false to true and a second turns it back to false; each time
                    // this target's edit button is redrawn.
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
                    // The two actions are tested independently, but only one can match because an
                    // intent carries a single action.
                    if (intent != null && intent.action == "receive_password") {
                        (target as LanberelInputPasswordActivity).onPasswordReceived()
                    }
                    if (intent != null && intent.action == "pin_set") {
                        (target as LanberelInputPasswordActivity).finish()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return
            }
            4 -> {
                if (intent != null) {
                    target as LanberelKeyboardView
                    try {
                        // Fingerprint success closes the activity hosting the keyboard view, opens
                        // the main activity, initialises the session with the view's context and
                        // clears the typed password. The view's context must be an Activity or the
                        // cast throws and is printed. The delete variant below does the same but
                        // tags the main intent with the action "delete_user".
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
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            }
            5 -> {
                if (intent != null) {
                    try {
                        // A scan request initialises the session, makes this target the result
                        // handler of the shared scanner view and starts scanning, so decoded
                        // results are delivered to the target.
                        if (intent.action == "scanQRcode") {
                            target as LanberelQRScannerView
                            AppSession.getInstance()
                            AppSession.initSession(target.context)
                            AppSession.scannerView.setResultHandler(target)
                            AppSession.scannerView.startScanner()
                        }
                        // After a correct OTP the session is cleared at once, and follow-up work
                        // for the scanner view is queued through AppSession.runDelayed to run 300
                        // ms later.
                        if (intent.action == "scanQRcode_OTPCorrect") {
                            AppSession.getInstance()
                            AppSession.clearSession(context)
                            AppSession.getInstance()
                            AppSession.runDelayed(
                                TaskRunnable(app.auth.scan.ScanResultCallback(target as LanberelQRScannerView), 14),
                                300L
                            )
                        }
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            }
            6 -> {
                try {
                    // Restarts the login timeout of the registration view; case 7 does the same
                    // for the setting view on the same action.
                    if (intent != null && intent.action == "reset_timeout") {
                        (target as LanberelRegistrationView).setLoginTimeout()
                    }
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                return
            }
            7 -> {
                if (intent != null) {
                    target as LanberelSettingView
                    try {
                        // Going back to the setting main page records settingMode "M", shows the
                        // main settings layout and hides the fingerprint, reminder-delay and
                        // trading-password layouts, leaving one of the four visible.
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
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            }
            8 -> {
                target as SlidingTabLayout
                if (intent != null) {
                    try {
                        // Every action test below reads extras with !!, so an intent lacking the
                        // expected extra throws and the catch below ends the branch. A null
                        // adapter ends it in the same way once a loop reads a page.
                        val adapter = target.viewPager.adapter as TabPagerAdapter?
                        if (intent.action == "menuBtnClick") {
                            // A menu button selects the page whose viewPageID, compared as text,
                            // equals barID. For example, with barID "12" and the page at index 3
                            // having id 12, selectedPageId becomes 12 and the pager jumps to index
                            // 3 without animation. The loop runs over the tab strip's child count
                            // and reads that many pages from the adapter, so the two counts are
                            // expected to agree.
                            val barId = intent.extras!!["barID"]!!.toString()
                            if (barId != null) {
                                val tabs = target.tabContainer
                                var i = 0
                                while (i < tabs.childCount) {
                                    if ("" + adapter!!.getPage(i).viewPageID == barId) {
                                        target.selectedPageId = adapter.getPage(i).viewPageID
                                        target.viewPager.setCurrentItem(i, false)
                                    }
                                    i++
                                }
                            }
                        }
                        // Closing the menu returns the pager to the page remembered in
                        // selectedPageId by the menu-button branch above, again matching ids as
                        // strings.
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
                            // The switch is posted through AppContext to run 10 ms later rather
                            // than done here. The first TabSwitchRunnable argument is 0 for this
                            // layout and 1 in the matching branch of case 9.
                            val tabIndex = intent.extras!!["tabIndex"]!!.toString()
                            AppContext.postDelayed(
                                TabSwitchRunnable(
                                    0,
                                    this,
                                    adapter,
                                    tabIndex
                                ), 10L
                            )
                        }
                        if (intent.action == "goToPageIndexQueryDetail") {
                            // Sets the query sub-tab of the current market (index 0, 1 or 2) to 1
                            // before the switch is posted; any other market index leaves all three
                            // untouched. handleConditionalOrder later reads these same fields to
                            // choose the barID it broadcasts with gotoQueryDetail.
                            val fromFragment = intent.extras!!["fromFragment"]!!.toString()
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
                            // The page switch is posted 10 ms later with this receiver and the
                            // adapter, after the query tab above has been recorded.
                            AppContext.postDelayed(
                                DispatchRunnable(
                                    this,
                                    adapter,
                                    8,
                                    false
                                ), 10L
                            )
                        }
                        if (intent.action == "webViewOpened") {
                            val webViewOpened = intent.extras!!["webViewOpened"]!!.toString()
                        }
                        // The tab strip is shown again only when the hideTabbar extra equals
                        // "show"; any other value leaves it as it is.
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
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        return
                    }
                }
                return
            }
            9 -> {
                target as SlidingTabLayout2
                if (intent != null) {
                    try {
                        // Case 9 repeats case 8 for the second tab layout type but handles fewer
                        // actions: it has no goToPageIndexQueryDetail or goBackToWatchList branch.
                        val adapter = target.viewPager.adapter as TabPagerAdapter?
                        if (intent.action == "menuBtnClick") {
                            val barId = intent.extras!!["barID"]!!.toString()
                            if (barId != null) {
                                val tabs = target.tabContainer
                                var i = 0
                                while (i < tabs.childCount) {
                                    if ("" + adapter!!.getPage(i).viewPageID == barId) {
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
                            val tabIndex = intent.extras!!["tabIndex"]!!.toString()
                            AppContext.postDelayed(
                                TabSwitchRunnable(
                                    1,
                                    this,
                                    adapter,
                                    tabIndex
                                ), 10L
                            )
                        }
                        if (intent.action == "webViewOpened") {
                            val webViewOpened = intent.extras!!["webViewOpened"]!!.toString()
                        }
                        if (intent.action == "goBackToQuickOrderInput" && intent.extras!!["hideTabbar"]!!.toString() == "show") {
                            target.tabContainer.visibility = View.VISIBLE
                        }
                        // Here the strip is hidden only if some page in the adapter has viewPageID
                        // 11 or 12; with no such page the hide request has no effect.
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
                    } catch (e: Throwable) {
                        e.printStackTrace()
                        return
                    }
                }
                return
            }
            10 -> {
                if (intent != null && intent.action == "CoInfoTabAction") {
                    // Follows the shape of case 0 for the company-info fragment: it sets the tab
                    // from the serializable extra, then passes on a non-empty stock code. There is
                    // no try block, so a wrong target type throws out of onReceive.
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
                    // Clearing bid/ask data puts a fresh empty list into tableRows, hands that
                    // list to the adapter and asks the adapter to redraw.
                    if (intent != null && intent.action == "clearBidAskData") {
                        target as QuoteTableFragment
                        target.tableRows = ArrayList<Any>()
                        target.adapter.setDataObject(target.tableRows)
                        target.adapter.notifyDataSetChanged()
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                return
            }
            13 -> {
                target as TradingInputPasswordDialog
                if (intent != null) {
                    try {
                        if (intent.action == "reloadFromSearch") {
                            // loadTab gets false only when the active tab equals the market code
                            // tested here and ClientSession reports that market enabled. Every
                            // other case, including that tab while its market is disabled, gets
                            // true. Exceptions in this case are swallowed without printing.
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
                // Reached for type 1, negative types and any above 28. Fingerprint re-registration
                // cancels any open fingerprint dialog, starts the registration activity with the
                // typed passcode and action-bar flags (title and back shown, menu hidden), and
                // then finishes this activity.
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
                    } catch (e: Throwable) {
                        e.printStackTrace()
                    }
                }
                return
            }
        }
    }

    /**
     * Shows, hides and reloads the trade-condition panel of a trade-detail fragment, acting only
     * when the broadcast's market matches the fragment's. The show branch labels the condition
     * button from ConditionManager's current order_condition, stores that value in the condition
     * fragment, and hides both tables and the dummy layout; the hide branch reverses this. A
     * reload resumes the children and sends gotoQueryDetail on, which handleQueryDetail reacts to.
     */
    private fun handleConditionalOrder(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "CNshowConditionalOrder") {
                // The intent extra "market" is compared with the fragment's "currentMarket"
                // argument. A fragment without arguments compares against null, so it matches only
                // an intent that also lacks the extra.
                if (intent.getStringExtra("market") == (target as TradeDetailFragment).arguments?.getString("currentMarket")) {
                    (target.conditionFragment as TradeConditionFragment).conditionSelectButton.setText(
                        ConditionTypeItem.getLabel(
                            ConditionManager.getInstance().order_condition
                        )
                    )
                    (target.conditionFragment as TradeConditionFragment).orderCondition =
                        ConditionManager.getInstance().order_condition
                    target.conditionContainer.visibility = View.VISIBLE
                    target.table1Container.visibility = View.GONE
                    target.table2Container.visibility = View.GONE
                    target.dummyLayout.visibility = View.GONE
                }
            } else if (intent.action == "CNhideConditionalOrder") {
                if (intent.getStringExtra("market") == (target as TradeDetailFragment).arguments?.getString("currentMarket")) {
                    try {
                        // The dummy layout comes back only for the QUOTE_DLY quote type. Its own
                        // try keeps a failure here from stopping the panel and tables being
                        // restored below.
                        if (target.quoteType == "QUOTE_DLY") {
                            target.dummyLayout.visibility =
                                View.VISIBLE
                        } else {
                            target.dummyLayout.visibility =
                                View.GONE
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                    target.conditionContainer.visibility = View.GONE
                    target.table1Container.visibility = View.VISIBLE
                    target.table2Container.visibility = View.VISIBLE
                }
            } else if (intent.action == "reloadDatainTrade" || intent.action == "CNReloadStock") {
                // reloadDatainTrade also takes the product name from "currentName", while
                // CNReloadStock keeps the existing one.
                val tableMarketName = intent.getStringExtra("currentMarket")
                if (intent.action == "reloadDatainTrade") {
                    (target as TradeDetailFragment).productName =
                        intent.getStringExtra("currentName")
                }
                // A fragment matches when its market equals the intent's currentMarket, or when
                // its market is "OTHER" and ClientSession.isMarketMatch accepts the pair.
                if ((target as TradeDetailFragment).market == tableMarketName || (target.market == "OTHER" && ClientSession.isMarketMatch(
                        target.market, tableMarketName
                    ))
                ) {
                    TradeDetailFragment.currentMarketCode = target.market
                    target.resumeChildren()
                    // Picks the remembered query tab of the current market, defaulting to 0 for
                    // any index outside 0–2. For example, with currentMarketIndex 1 and
                    // secondMarketQueryTab set to 1 by case 8, the broadcast below carries barID
                    // "1".
                    var index: Int = ExtendedApplication.currentMarketIndex
                    var queryTab = 0
                    when (index) {
                        0 -> {
                            queryTab = ExtendedApplication.firstMarketQueryTab
                        }
                        1 -> {
                            queryTab = ExtendedApplication.secondMarketQueryTab
                        }
                        2 -> {
                            queryTab = ExtendedApplication.thirdMarketQueryTab
                        }
                    }
                    // A QUOTE_DLY fragment is forced back to the table view with the dummy layout
                    // shown, whatever the condition panel was showing.
                    if (target.quoteType == "QUOTE_DLY") {
                        target.conditionContainer.visibility =
                            View.GONE
                        target.table1Container.visibility =
                            View.VISIBLE
                        target.table2Container.visibility =
                            View.VISIBLE
                        target.dummyLayout.visibility = View.VISIBLE
                    }
                    // The query tab is sent as a new broadcast through the global context rather
                    // than by a direct call. handleQueryDetail receives it and shows its fixed
                    // header only for barID 2 or 3, so barID 0 or 1 hides it.
                    AppContext.getGlobalContext()
                        .sendBroadcast(
                            AppContext.buildIntent(
                                "gotoQueryDetail", "barID", "" + queryTab
                            )
                        )
                }
            } else if (intent.action == "CNReloadQuote") {
                (target as TradeDetailFragment).resumeChildren()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Handles two login-screen tasks: decoding a swapped software-token message and showing its
     * token or error, and storing token partners in preferences. A third action opens the
     * disclaimer. Any exception, including a missing extra or a malformed field, is printed and
     * ends the handler.
     */
    private fun handleTradingToken(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // A swap broadcast without extras is ignored.
            if (intent.action == "swap_tradingToken") {
                val bundle = intent.extras
                if (bundle != null) {
                    val para = bundle.getString("para")
                    // The payload is URL-decoded, then Base64-decoded without line wrapping, then
                    // decrypted with the server-provided key when the user setting holds one and
                    // with the app's own key otherwise. Either key is passed to StringUtil.decrypt
                    // as the bytes of its string.
                    val appKey = ExtendedApplication.getSoftwareTokenAESKey()
                    val serverKey =
                        ClientSession.INSTANCE.userSetting.softwareTokenEncryptionKeyAndroid
                    val decrypted: ByteArray
                    if (serverKey != null) {
                        decrypted = StringUtil.decrypt(
                            Base64.decode(
                                URLDecoder.decode(
                                    para,
                                    "UTF-8"
                                ), Base64.NO_WRAP
                            ), serverKey.toByteArray(), 2
                        )
                    } else {
                        decrypted = StringUtil.decrypt(
                            Base64.decode(
                                URLDecoder.decode(
                                    para,
                                    "UTF-8"
                                ), Base64.NO_WRAP
                            ), appKey.toByteArray(), 2
                        )
                    }
                    // The decrypted text is split on "&" into name=value fields. Each field is
                    // assigned by the first name it contains, checked in the order srcApp,
                    // resultCode, UserCode, token, time, so a field whose name contains both
                    // "token" and "time" fills only token. For example,
                    // "resultCode=0&token=123456" yields resultCode "0" and token "123456".
                    val tokenFields = String(decrypted, Charsets.UTF_8).split("&")
                    var srcApp = ""
                    var resultCode = ""
                    var customerCode = ""
                    var token = ""
                    var dateTime = ""
                    for (i in tokenFields.indices) {
                        if (tokenFields[i].contains("srcApp")) {
                            srcApp = tokenFields[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (tokenFields[i].contains("resultCode")) {
                            resultCode = tokenFields[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (tokenFields[i].contains("UserCode")) {
                            customerCode = tokenFields[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        } else if (tokenFields[i].contains("token")) {
                            // Only token tolerates an empty value: "token=" leaves token as ""
                            // because the trailing empty piece is dropped. An empty value in any
                            // other field puts index 1 out of range, and the outer catch abandons
                            // the whole message.
                            if (tokenFields[i].split("=").dropLastWhile { it.isEmpty() }.size > 1) {
                                token = tokenFields[i].split("=").dropLastWhile { it.isEmpty() }[1]
                            }
                        } else if (tokenFields[i].contains("time")) {
                            dateTime = tokenFields[i].split("=").dropLastWhile { it.isEmpty() }[1]
                        }
                    }
                    if (resultCode != null) {
                        // Result "0" writes the token into the login token field and moves the
                        // cursor to its end. "10000" and "10001" each show a non-cancelable alert
                        // with its own message, and any other code does nothing. The field is
                        // looked up on LoginFragment's static rootView, not on target.
                        if (resultCode == "0") {
                            val tokenField = LoginFragment.rootView.findViewById<EditText>(
                                R.id.tokenloginViewCode
                            )
                            if (tokenField != null) {
                                tokenField.setText(token)
                                tokenField.setSelection(tokenField.length())
                                if (ExtendedApplication.debugMode) {
                                }
                            }
                        } else if (resultCode == "10000") {
                            // The alerts are built on the target login fragment's activity, so the
                            // target must be a LoginFragment for these two codes.
                            val builder = AlertDialog.Builder((target as LoginFragment).activity)
                            builder.setMessage(target.resources.getString(R.string.uisetsecondpwviewalert_10000message))
                                .setCancelable(false)
                                .setPositiveButton(
                                    target.resources.getString(R.string.alert_ok_title),
                                    DialogActionListener(10)
                                )
                            val alert = builder.create()
                            alert.show()
                        } else if (resultCode == "10001") {
                            val builder = AlertDialog.Builder((target as LoginFragment).activity)
                            builder.setMessage(target.resources.getString(R.string.uisetsecondpwviewalert_10001message))
                                .setCancelable(false)
                                .setPositiveButton(
                                    target.resources.getString(R.string.alert_ok_title),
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

                    // Both extras must be present and non-empty; a missing one makes !! throw,
                    // which the outer catch prints. The partner code is mapped to the token in the
                    // shared tokenPartners map, and the whole map, not just the new pair, is
                    // stored as JSON in the default preferences.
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

                        // The web copy is made only while pendingWebTokenPartner is set, and the
                        // flag is cleared afterwards. Only the first qualifying broadcast after
                        // the flag is raised is therefore copied into webTokenPartners and its own
                        // preference key.
                        if (ExtendedApplication.pendingWebTokenPartner) {
                            ExtendedApplication.webTokenPartners.put(partnerCode, bioToken)
                            val webGson = Gson()
                            val webEditor =
                                PreferencesHelper.INSTANCE.getDefaultSharedPreferences().edit()
                            webEditor.putString(
                                SettingManager.OTP_WEB_TOKEN_PARTNER,
                                webGson.toJson(ExtendedApplication.webTokenPartners)
                            )
                                .apply()
                            webEditor.commit()
                            ExtendedApplication.pendingWebTokenPartner = false
                        }
                    }
                } else if (intent.action == "gotoDisclaimer") {
                    Log.e("Robin", "didLoginSuccess 999")
                    (target as LoginFragment).gotoDisclaimer()
                }
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
            return
        }
    }

    private fun handleBackToQuickOrder(context: Context?, intent: Intent?) {
        // The cast comes before the null check and outside the try, so a target of another type
        // throws out of onReceive.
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
        } catch (e: Throwable) {
            e.printStackTrace()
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
                // The footer text arrives as a serializable extra cast to String, and a missing
                // extra returns early. Any failure while setting the footer time view, such as a
                // fragment whose view is gone, returns silently without a stack trace.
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
                } catch (e: Throwable) {
                    return
                }
            } else {
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleMaximumWithdrawal(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "setMaximumWithdrawal") {
                // The balance extra is formatted with NumberFormatter.formatAmount before being
                // placed in the withdrawal field; a missing balance leaves the field unchanged.
                if (intent.getStringExtra("balance") != null) {
                    (target as MaximumWithdrawalFragment).withdrawalEditText.setText(
                        NumberFormatter.formatAmount(
                            intent.getStringExtra("balance")
                        )
                    )
                    return
                }
            } else if (intent.action == "callMaximumWithdrawalAPI") {
                // This action only registers the withdrawal fragment as the ClientSession
                // callback.
                ClientSession.INSTANCE.setCallback(target as MaximumWithdrawalFragment)
                if (ExtendedApplication.debugMode) {
                }
                return
            } else {
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Highlights one item of the bottom navigation bar per action. Each branch first calls
     * defaultStyle and then marks a single tab with its selected drawable and text colour.
     * settingActivity and webViewOpened both select the setting tab and also recolour the menu
     * background; watchlistFragment and orderTradesFragment use the same selected drawable for
     * their tabs.
     */
    private fun handleTabbarSelection(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "settingActivity") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.settingTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item6_selected)
                )
                target.settingTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_menu_text_selected)
                )
                target.tabMenuLayout.setBackgroundResource(R.color.theme1_tabfragment_tab_menu_background_selected)
            }
            if (intent.action == "webViewOpened") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.settingTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item6_selected)
                )
                target.settingTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_menu_text_selected)
                )
                target.tabMenuLayout.setBackgroundResource(R.color.theme1_tabfragment_tab_menu_background_selected)
            }
            if (intent.action == "derivativeSelectFragment") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.derivativeTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item1_selected)
                )
                target.derivativeTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "UOBOStockOptionFragment") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.stockOptionTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item3_selected)
                )
                target.stockOptionTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "watchlistFragment") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.watchlistTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item2_selected)
                )
                target.watchlistTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
            if (intent.action == "orderTradesFragment") {
                target as UOBOBottomNavigationBarFragment
                target.defaultStyle()
                target.orderTradesTabImageView.setImageDrawable(
                    target.resources.getDrawable(R.drawable.tabbar_item2_selected)
                )
                target.orderTradesTabTextView.setTextColor(
                    target.resources.getColor(R.color.theme1_tabfragment_item_text_selected)
                )
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleBackToWatchList(context: Context?, intent: Intent?) {
        // The cast comes before the try. On goBackToWatchList the fragment becomes the
        // ClientSession callback again, a transaction is committed, and its fragment manager's
        // back stack is popped.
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
                    target.fragmentManager.beginTransaction()
                transaction.remove(null).commit()
                target.fragmentManager.popBackStack()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleWillAppear(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // Both actions call resumeChildren on the fragment; senders must use the exact
            // spelling calllWillAppear.
            if (intent.action == "calllWillAppear" || intent.action == "ForceReload") {
                (target as ResumableFragment).resumeChildren()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleReloadPrice(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        if (intent.action == "CNReloadPrice") {
            // Both extras are read as serializable and cast to String. A market that
            // NumberFormatter.marketIndexOf cannot place gives a negative index, which is logged
            // and ends the handler; otherwise the trade-detail activity opens on that market's tab
            // with the price preset, the back button shown and the menu hidden. There is no try
            // here, so a wrong target type throws out of onReceive.
            val tablePrice = intent.getSerializableExtra("tablePrice") as String?
            val market = intent.getSerializableExtra("market") as String?
            val marketIndex = NumberFormatter.marketIndexOf(market)
            if (marketIndex < 0) {
                Log.e("Helper", "Cannot find market $market")
                return
            }
            val tradeIntent = Intent(target as CNMarketDetailActivity, CNTradeDetailActivity::class.java)
            tradeIntent.putExtra(ActionBarFragment.KEY_SHOW_BACK, true)
            tradeIntent.putExtra(ActionBarFragment.KEY_SHOW_MENU, false)
            tradeIntent.putExtra("initTab", marketIndex)
            tradeIntent.putExtra("initPrice", tablePrice)
            target.startActivity(tradeIntent)
        }
    }

    private fun handleActionBarTitle(context: Context?, intent: Intent?) {
        try {
            if (intent!!.action == "changeActionBarTitleText") {
                // barID is parsed as an int, so a missing or non-numeric value throws
                // NumberFormatException, which is printed and leaves the title unchanged. Items
                // 1–4 set their title and show both drawers, 5 sets its title and hides both, and
                // any other number blanks the title and leaves the drawers as they were.
                val barIndex = Integer.parseInt(intent.getStringExtra("barID"))
                target as CNTradeActivity
                when (barIndex) {
                    1 -> {
                        target.actionBarFragment.setHeaderText(
                            target.resources.getString(R.string.CN_Tabbar_item_1_sp_title_text)
                        )
                        target.actionBarFragment.setRightDrawerVisible(true)
                        target.actionBarFragment.setLeftDrawerVisible(true)
                    }
                    2 -> {
                        target.actionBarFragment.setHeaderText(
                            target.resources.getString(R.string.CN_Tabbar_item_2_title_text)
                        )
                        target.actionBarFragment.setRightDrawerVisible(true)
                        target.actionBarFragment.setLeftDrawerVisible(true)
                    }
                    3 -> {
                        target.actionBarFragment.setHeaderText(
                            target.resources.getString(R.string.CN_Tabbar_item_3_title_text)
                        )
                        target.actionBarFragment.setRightDrawerVisible(true)
                        target.actionBarFragment.setLeftDrawerVisible(true)
                    }
                    4 -> {
                        target.actionBarFragment.setHeaderText(
                            target.resources.getString(R.string.CN_Tabbar_item_4_title_text)
                        )
                        target.actionBarFragment.setRightDrawerVisible(true)
                        target.actionBarFragment.setLeftDrawerVisible(true)
                    }
                    5 -> {
                        target.actionBarFragment.setHeaderText(
                            target.resources.getString(R.string.CN_Tabbar_item_5_sp_title_text)
                        )
                        target.actionBarFragment.setRightDrawerVisible(false)
                        target.actionBarFragment.setLeftDrawerVisible(false)
                    }
                    else -> {
                        target.actionBarFragment.setHeaderText("")
                    }
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleQueryDetail(context: Context?, intent: Intent?) {
        try {
            if (intent!!.action == "gotoQueryDetail") {
                // Only barID 2 or 3 shows the fixed header. Each such broadcast builds a new
                // TradeDetailHeaderFragment that replaces whatever occupied the fixedHeader
                // container; any other number hides the header and leaves the old fragment in
                // place.
                val barIndex = Integer.parseInt(intent.getStringExtra("barID"))
                if (barIndex != 2 && barIndex != 3) {
                    (target as CNTradeDetailActivity).fixedHeader.visibility = View.GONE
                } else {
                    (target as CNTradeDetailActivity).fixedHeader.visibility = View.VISIBLE
                    val headerFragment = TradeDetailHeaderFragment()
                    headerFragment.setFragmentLiveCycle(true)
                    target.headerFragment = headerFragment
                    val transaction =
                        target.fragmentManager.beginTransaction()
                    transaction.replace(
                        R.id.fixedHeader,
                        target.headerFragment
                    )
                    transaction.commit()
                }
            } else if (intent.action == "changeMarket") {
                // Only indexes 0, 1 and 2 change marketIndex; other values leave it as it was.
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
                // The currentMarket extra is compared with the market code of the outer pager's
                // current page. On a match, the nested pager of that page's tab fragment returns
                // to its first page without animation.
                if (intent.getStringExtra("currentMarket") == ExtendedApplication.marketCodes[(target as CNTradeDetailActivity).viewPager.currentItem]) {
                    (target.tabFragments[target.viewPager.currentItem] as TabPagerFragment).getViewPager()
                        .setCurrentItem(
                            0,
                            false
                        )
                }
                return
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleWatchListReload(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // Rebuilds the saved watchlist. The stored list is emptied and saved first, then the
            // edited entries are added one by one, followed by the existing watchlist entries. If
            // emptying fails, the error is printed and the additions go onto the old contents.
            if (intent.action == "CNReloadWatchList") {
                val watchlistManager = WatchlistManager.instance
                try {
                    val watchlist = watchlistManager.watchList
                    watchlist.initEmpty()
                    watchlistManager.save(watchlist, WatchlistManager.toPath(WatchlistManager.FILE_NAME))
                } catch (e: Throwable) {
                    e.printStackTrace()
                }
                for (i in 0 until (target as CNeditWatchlistActivity).editedEntries.size) {
                    val item =
                        target.editedEntries.get(i) as CNEditWatchlistEntryModel
                    val code = item.product_code
                    val exchangeCode = item.exchange_code
                    // The list is reloaded from the file for every entry and saved only when
                    // addProduct returns true, so each addition builds on the previous save; the
                    // last two arguments are always null.
                    val watchlist = watchlistManager.load(
                        WatchlistManager.toPath(
                            WatchlistManager.FILE_NAME
                        )
                    )
                    if (watchlist.addProduct(exchangeCode, code, null, null)) {
                        watchlistManager.save(watchlist, WatchlistManager.toPath(WatchlistManager.FILE_NAME))
                    }
                }
                for (i in 0 until target.watchlistEntries.size) {
                    val entry =
                        target.watchlistEntries.get(i) as WatchlistEntryModel
                    val exchangeCode = entry.exchange_code
                    val code = entry.product_code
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
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun handlePasswordChanged(context: Context?, intent: Intent?) {
        target as ChangePasswordActivity
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "receiveCorrectMessage") {
                // The activity closes only when the message text exactly equals the localised
                // resetpassword_update_success string; any other content leaves it open.
                if (intent.getStringExtra("content") == target.resources.getString(
                        R.string.resetpassword_update_success
                    )
                ) {
                    target.finish()
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handleFingerprintPasscode(context: Context?, intent: Intent?) {
        target as GetPasscodeActivity
        if (intent == null) {
            return
        }
        try {
            if (intent.action == "receive_fingerprint_get_passcode") {
                // Any open fingerprint dialog is cancelled before onFingerprintSuccess runs.
                if (target.dialog != null) {
                    target.dialog!!.cancel()
                }
                target.onFingerprintSuccess()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    private fun handlePushMapping(context: Context?, intent: Intent?) {
        if (intent == null) {
            return
        }
        try {
            // The push activity saves its mapping only on this action; other actions are ignored.
            if (intent.action == "savePushMessageMapping") {
                (target as PushMessageActivity).savePushMapping()
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }
    }

    /**
     * Reacts to DownloadManager's completion broadcast inside the web-view redirect activity. It
     * looks up the finished download and, when it succeeded, shows a message with the local file
     * path and hands the file to a PDF opening task on PdfViewer's executor. onReceive forces
     * context and intent non-null before calling, and the lookup is outside any try, so failures
     * there throw out of onReceive.
     */
    private fun handleDownloadComplete(context: Context, intent: Intent) {
        (target as SecWebViewReDirectActivity).loadingLayout?.let {
            it.visibility = View.GONE
        }
        val executor = PdfViewer.executor
        var uriString: String? = null
        if (DownloadManager.ACTION_DOWNLOAD_COMPLETE == intent.action) {
            // A missing download id defaults to 0. Only STATUS_SUCCESSFUL produces a URI; paused,
            // pending, running and failed downloads, and a cursor with no row, all leave uriString
            // null.
            val downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0)
            val query = DownloadManager.Query()
            query.setFilterById(downloadId)
            val downloadManager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
            val cursor: Cursor = downloadManager.query(query)
            if (cursor.moveToFirst()) {
                val status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS))
                when (status) {
                    DownloadManager.STATUS_PAUSED, DownloadManager.STATUS_PENDING, DownloadManager.STATUS_RUNNING -> {}
                    DownloadManager.STATUS_SUCCESSFUL -> {
                        val columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI)
                        // A cursor without the local URI column gives "", which the empty check
                        // below treats like a failed download.
                        uriString = if (columnIndex < 0) {
                            ""
                        } else {
                            cursor.getString(columnIndex)
                        }
                    }
                    DownloadManager.STATUS_FAILED -> {}
                }
            }
            // The cursor is opened only on the completion action, and it is closed on that same
            // path.
            cursor.close()
        }
        // With no URI there is nothing to show or open, so the handler ends with the loading
        // layout hidden.
        if (TextUtils.isEmpty(uriString)) {
            return
        }
        try {
            val message = target.getString(
                R.string.have_download_s,
                URLDecoder.decode(uriString, "UTF-8").replace("file://", "")
            )
            target.loadingLayout?.let {
                it.visibility = View.VISIBLE
            }
            target.loadingProgressBar?.let {
                it.visibility = View.GONE
            }
            target.loadingText?.let {
                it.visibility = View.VISIBLE
                it.text = message
            }
        } catch (ex: Exception) {
            Log.e("Robin", "decode uriString error:${ex.message}")
        }
        // The completion task holds this receiver and is passed to the PDF task together with the
        // undecoded URI and the context.
        val task = androidx.activity.CompletionTask(this, 1)

        try {
            // Any exception while submitting to PdfViewer's executor is caught, and its message
            // and stack trace are recorded through PdfViewer.log instead of being thrown.
            executor.value.execute(OpenPdfTask(uriString, context, task, 1))
        } catch (ex: Exception) {
            var msg = "showPDFView mExecutor error: " + ex.message + "--------" + StringUtil.stackTraceOf(ex) + "\n\n"
            Log.e("d", "msg")
            PdfViewer.log(msg)
        }
    }
}
