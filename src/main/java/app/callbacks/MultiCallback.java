package app.callbacks;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowInsetsController;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.appcompat.widget.f2_2;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.x0_2;
import androidx.profileinstaller.ProfileInstallReceiver;

import app.dispatch.ActionRunnable;
import app.dispatch.ClientSession;
import app.ui.task.Call;
import app.ui.task.Callback;
import app.ui.task.GenericGFPoly;
import app.ui.task.HttpResponse;
import app.ui.task.ResponseBody;
import app.ui.task.TaskRunnable;

import checks.Validation;
import codes.CodeInfo;
import comparators.ReportComparator;

import com.google.android.material.internal.l0_2;
import com.google.android.material.internal.p0_2;
import com.google.android.material.internal.q0_2;
import com.google.android.material.navigationrail.NavigationRailView;

import app.fragment.DialogShowTask;
import dialogs.ScrollEndHandler;
import events.EventCallback;
import history.HistoryItem;

import hk.lanberel.ketradepro.marketinfo.models.CoInfoRelatedItem;
import hk.com.lanberel.ExtendedApplication;
import hk.com.lanberel.ObservableWebView;
import hk.com.lanberel.istar.trade.R;
import hk.com.lanberel.manager.AccountManager;
import hk.com.lanberel.manager.AccountRunnable;
import hk.com.lanberel.manager.AccountStatus;
import hk.com.lanberel.manager.DatePickerManager;
import hk.com.lanberel.manager.LanguageManager;
import hk.com.lanberel.manager.WatchlistManager;
import hk.com.lanberel.ui.ExtendedActivity;
import hk.com.lanberel.ui.activity.LanberelChartActivity;
import hk.com.lanberel.ui.activity.BeforeLoginMainActivity;
import hk.com.lanberel.ui.fragment.LanberelSettingFragment;
import hk.com.lanberel.ui.fragment.ChartFragment;
import hk.com.lanberel.ui.fragment.HistoryTask;
import hk.com.lanberel.ui.fragment.ProfileFragment;
import hk.com.lanberel.ui.fragment.QuoteTask;
import hk.com.lanberel.ui.fragment.RelatedInfoFragment;
import hk.com.lanberel.ui.fragment.SettingsFragment;
import hk.com.lanberel.xml.model.system_feature_response;

import keyboard.KeyboardCallback;
import app.auth.ui.MultiActionClickListener;

import menu.BrowserHolder;
import menu.CoInfoProfileTab;
import menu.Connection;
import menu.FocusChangeListener;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import org.acra.ACRA;
import org.acra.file.ReportLocator;
import org.json.JSONArray;
import org.json.JSONObject;
import org.simpleframework.xml.core.Persister;

import profile.ResultCallback;
import quotes.QuoteItem;
import reedsolomon.GenericGF;
import reedsolomon.ReedSolomonException;
import scroll.ScrollListener;
import tasks.CompleteListener;
import tasks.FailureListener;
import tasks.SuccessListener;
import threading.AppContext;
import viewcompat.InsetsControllerImpl;
import viewcompat.ViewCallback;
import viewcompat.WindowInsetsCompat;
import viewmodel.CreationExtras;
import viewmodel.ViewModelInitializer;

/**
 * One instance backs many callback interfaces. type selects the branch in onFailure and
 * onResponse, and target's runtime class must match it: 2 AccountManager, 3 AccountStatus, 4
 * RelatedInfoFragment, 5 ProfileFragment, 7 SettingsFragment, 8 ChartFragment, 9 QuoteTask, 10
 * HistoryTask, 28 LanberelChartActivity. Type 24 does not read target, and any other type expects
 * BeforeLoginMainActivity. The remaining interface methods cast target to a fixed class without
 * checking type, so a mismatch surfaces as ClassCastException.
 */
public class MultiCallback implements x0_2, Callback, EventCallback, f2_2, ViewCallback, SuccessListener, ResultCallback,
        CompleteListener, FailureListener, ScrollListener, p0_2, KeyboardCallback
{
    public final int type;
    public Object target;
    
    /**
     * target stays null until a caller assigns it.
     */
    public MultiCallback(final int type)
    {
        this.type = type;
    }

    /**
     * Type 21 with an insets wrapper that holds the controller and no view.
     */
    public MultiCallback(final WindowInsetsController insetsController) {
        this.type = 21;
        final InsetsControllerImpl target = new InsetsControllerImpl(null, 20);
        target.controller = insetsController;
        this.target = target;
    }
    
    /**
     * Type 1: the array is searched by f().
     */
    public MultiCallback(final ViewModelInitializer[] g) {
        this.type = 1;
        this.target = g;
    }
    
    public MultiCallback(final Object target, final int type) {
        this.type = type;
        this.target = target;
    }
    
    /**
     * Type 19: the locator is used by trimReports.
     */
    public MultiCallback(final Context context) {
        this.type = 19;
        this.target = new ReportLocator(context);
    }
    
    // From API 30 on the platform insets controller is used; older versions fall back to the view itself.
    public MultiCallback(final View view) {
        this.type = 21;
        if (Build.VERSION.SDK_INT >= 30) {
            final InsetsControllerImpl target = new InsetsControllerImpl(view, 20);
            target.view = view;
            this.target = target;
        }
        else {
            this.target = new MultiCallback(view, 20);
        }
    }
    
    @Override
    public void onResultReceived(final int i, final Serializable obj) {
        String str = "";
        switch (i) {
            case 1: {
                str = "RESULT_INSTALL_SUCCESS";
                break;
            }
            case 2: {
                str = "RESULT_ALREADY_INSTALLED";
                break;
            }
            case 3: {
                str = "RESULT_UNSUPPORTED_ART_VERSION";
                break;
            }
            case 4: {
                str = "RESULT_NOT_WRITABLE";
                break;
            }
            case 5: {
                str = "RESULT_DESIRED_FORMAT_UNSUPPORTED";
                break;
            }
            case 6: {
                str = "RESULT_BASELINE_PROFILE_NOT_FOUND";
                break;
            }
            case 7: {
                str = "RESULT_IO_EXCEPTION";
                break;
            }
            case 8: {
                str = "RESULT_PARSE_EXCEPTION";
                break;
            }
            case 10: {
                str = "RESULT_INSTALL_SKIP_FILE_SUCCESS";
                break;
            }
            case 11: {
                str = "RESULT_DELETE_SKIP_FILE_SUCCESS";
                break;
            }
        }
        // Only the failure codes 6, 7 and 8 cast obj to Throwable. Unlisted codes, such as 9, keep
        // the empty label and are still forwarded as the result code.
        if (i == 6 || i == 7 || i == 8) {
            Log.e("ProfileInstaller", str, (Throwable)obj);
        }
        ((ProfileInstallReceiver)this.target).setResultCode(i);
    }
    
    /**
     * Cancels only callbacks posted with this tab as their token, such as the delayed one from
     * b().
     */
    @Override
    public void d(final CoInfoProfileTab coInfoProfileTab, final FocusChangeListener focusChangeListener) {
        ((BrowserHolder)this.target).handler.removeCallbacksAndMessages(coInfoProfileTab);
    }
    
    @Override
    public WindowInsetsCompat e(final View view, final WindowInsetsCompat windowInsetsCompat, final q0_2 relativePadding) {
        final Insets f = windowInsetsCompat.impl.getInsets(7);
        final NavigationRailView navigationRailView = (NavigationRailView)this.target;
        final Boolean m = navigationRailView.m;
        // A null override falls back to getFitsSystemWindows(). When it applies, the top inset is
        // added to the stored top padding. The bottom side follows the same rule using n.
        final boolean b = (m != null) ? m : navigationRailView.getFitsSystemWindows();
        final int b2 = relativePadding.b;
        final int b3 = f.top;
        final int b4 = b ? (b2 + b3) : b2;
        relativePadding.b = b4;
        final boolean b5 = (navigationRailView.n != null) ? navigationRailView.n : navigationRailView.getFitsSystemWindows();
        final int d = relativePadding.d;
        final int d2 = f.bottom;
        final int n = b5 ? (d + d2) : d;
        relativePadding.d = n;
        final boolean b6 = (navigationRailView.o != null) ? navigationRailView.o : navigationRailView.getFitsSystemWindows();
        final int a = relativePadding.a;
        int n2;
        if (b6) {
            // The start side takes the right inset when l0_2.m(view) is true, otherwise the left
            // inset. End padding c is passed through unchanged.
            if (l0_2.m(view)) {
                n2 = f.right;
            }
            else {
                n2 = f.left;
            }
        }
        else {
            n2 = 0;
        }
        final int n3 = a + n2;
        relativePadding.a = n3;
        // relativePadding is updated in place as well as applied, so its holder sees the padded
        // values.
        view.setPaddingRelative(n3, b4, relativePadding.c, n);
        return windowInsetsCompat;
    }
    
    @Override
    public ViewModel f(final Class clazz, final CreationExtras creationExtras) {
        final ViewModelInitializer[] array = (ViewModelInitializer[])this.target;
        ViewModel viewModel = null;
        // Every initializer is checked, and the last matching one wins. A match whose result is
        // not a ViewModel resets the result to null, which ends in the exception below.
        for (final ViewModelInitializer viewModelInitializer : array) {
            if (Validation.areEqual(viewModelInitializer.getClazz$lifecycle_viewmodel_release(), clazz)) {
                final Object value = viewModelInitializer.getInitializer$lifecycle_viewmodel_release().invoke(creationExtras);
                if (value instanceof ViewModel) {
                    viewModel = (ViewModel)value;
                }
                else {
                    viewModel = null;
                }
            }
        }
        if (viewModel != null) {
            return viewModel;
        }
        throw new IllegalArgumentException("No initializer set for given class ".concat(clazz.getName()));
    }
    
    // Reed-Solomon decoding over the target field; the received words are corrected in place.
    public void correctErrors(final int[] received, final int twoS) throws ReedSolomonException {
        int[] coefficients = received;
        if (received.length == 0) {
            throw new IllegalArgumentException();
        }
        final int length = received.length;
        // Leading zeros are dropped for evaluation only. An all-zero word becomes the single
        // coefficient 0, so every syndrome is zero and the method returns. received keeps its full
        // length, and the index arithmetic below depends on that.
        if (length > 1 && received[0] == 0) {
            int firstNonZero;
            for (firstNonZero = 1; firstNonZero < length && received[firstNonZero] == 0; ++firstNonZero) {}
            if (firstNonZero == length) {
                coefficients = new int[] { 0 };
            }
            else {
                final int count = length - firstNonZero;
                coefficients = new int[count];
                System.arraycopy(received, firstNonZero, coefficients, 0, count);
            }
        }
        final int[] syndromes = new int[twoS];
        boolean noError = true;
        final GenericGF genericGF = (GenericGF)this.target;
        // Each syndrome is the word evaluated at alpha^(generatorBase + j), using Horner's rule.
        // Syndromes are stored in reverse so index 0 holds the highest-degree term. Point 0 yields
        // the constant term; point 1 yields the XOR of all coefficients.
        for (int j = 0; j < twoS; ++j) {
            final int point = genericGF.expTable[genericGF.getGeneratorBase() + j];
            int evaluation;
            if (point == 0) {
                evaluation = coefficients[coefficients.length - 1];
            }
            else if (point == 1) {
                evaluation = 0;
                for (int k = 0; k < coefficients.length; ++k) {
                    evaluation ^= coefficients[k];
                }
            }
            else {
                evaluation = coefficients[0];
                for (int l = 1; l < coefficients.length; ++l) {
                    evaluation = genericGF.multiply(point, evaluation) ^ coefficients[l];
                }
            }
            syndromes[twoS - 1 - j] = evaluation;
            if (evaluation != 0) {
                noError = false;
            }
        }
        // All syndromes zero means no detectable error, and received is left untouched.
        if (noError) {
            return;
        }
        GenericGFPoly rLast = new GenericGFPoly(genericGF, syndromes);
        if (twoS < 0) {
            throw new IllegalArgumentException();
        }
        final int[] monomial = new int[twoS + 1];
        monomial[0] = 1;
        GenericGFPoly r = new GenericGFPoly(genericGF, monomial);
        if (r.getDegree() >= rLast.getDegree()) {
            final GenericGFPoly swap = r;
            r = rLast;
            rLast = swap;
        }
        final GenericGFPoly zero = genericGF.zero;
        GenericGFPoly t = genericGF.one;
        GenericGFPoly tLast = zero;
        // Extended Euclid on x^twoS and the syndrome polynomial. The swap at the top makes the
        // previous divisor the next dividend. The loop stops once the remainder's degree drops
        // below twoS / 2. At that point t is the error locator and rLast is the error evaluator.
        while (true) {
            final GenericGFPoly swap = r;
            r = rLast;
            rLast = swap;
            if (rLast.getDegree() < twoS / 2) {
                break;
            }
            if (rLast.isZero()) {
                throw new ReedSolomonException("r_{i-1} was zero");
            }
            final int dltInverse = genericGF.inverse(rLast.getCoefficient(rLast.getDegree()));
            GenericGFPoly q = zero;
            GenericGFPoly term;
            // Long division. Each pass cancels r's leading term by subtracting
            // scale·x^degreeDiff·rLast, and q collects those monomials.
            for (; r.getDegree() >= rLast.getDegree() && !r.isZero(); r = r.addOrSubtract(term)) {
                final int degreeDiff = r.getDegree() - rLast.getDegree();
                final int scale = genericGF.multiply(r.getCoefficient(r.getDegree()), dltInverse);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                GenericGFPoly monomialTerm;
                if (scale == 0) {
                    monomialTerm = zero;
                }
                else {
                    final int[] monomialCoefficients = new int[degreeDiff + 1];
                    monomialCoefficients[0] = scale;
                    monomialTerm = new GenericGFPoly(genericGF, monomialCoefficients);
                }
                q = q.addOrSubtract(monomialTerm);
                if (degreeDiff < 0) {
                    throw new IllegalArgumentException();
                }
                final GenericGF lastField = (GenericGF)rLast.field;
                if (scale == 0) {
                    term = lastField.zero;
                }
                else {
                    final int[] lastCoefficients = (int[])rLast.coefficients;
                    final int size = lastCoefficients.length;
                    final int[] product = new int[degreeDiff + size];
                    for (int n6 = 0; n6 < size; ++n6) {
                        product[n6] = lastField.multiply(lastCoefficients[n6], scale);
                    }
                    term = new GenericGFPoly(lastField, product);
                }
            }
            final GenericGF tField = (GenericGF)t.field;
            final GenericGF qField = (GenericGF)q.field;
            if (!qField.equals(tField)) {
                throw new IllegalArgumentException("GenericGFPolys do not have same GenericGF field");
            }
            GenericGFPoly product;
            if (!q.isZero() && !t.isZero()) {
                final int[] qCoefficients = (int[])q.coefficients;
                final int qLength = qCoefficients.length;
                final int[] tCoefficients = (int[])t.coefficients;
                final int tLength = tCoefficients.length;
                final int[] productCoefficients = new int[qLength + tLength - 1];
                for (int n7 = 0; n7 < qLength; ++n7) {
                    final int qCoefficient = qCoefficients[n7];
                    for (int n9 = 0; n9 < tLength; ++n9) {
                        productCoefficients[n7 + n9] ^= qField.multiply(qCoefficient, tCoefficients[n9]);
                    }
                }
                product = new GenericGFPoly(qField, productCoefficients);
            }
            else {
                product = qField.zero;
            }
            // t_i = q·t_{i-1} + t_{i-2}. In characteristic two, subtraction is the same as
            // addition.
            final GenericGFPoly next = product.addOrSubtract(tLast);
            // A remainder whose degree is not below the divisor's means the division did not
            // reduce it. This is treated as an internal error.
            if (r.getDegree() >= rLast.getDegree()) {
                throw new IllegalStateException("Division algorithm failed to reduce polynomial?");
            }
            tLast = t;
            t = next;
        }
        // Normalises sigma so that sigma(0) is 1. Omega is divided by the same constant, so the
        // ratio Forney uses does not change.
        final int n11 = t.getCoefficient(0);
        if (n11 == 0) {
            throw new ReedSolomonException("sigmaTilde(0) was zero");
        }
        final int inverse = genericGF.inverse(n11);
        final GenericGFPoly genericGFPoly5 = t.multiply(inverse);
        final GenericGFPoly genericGFPoly6 = rLast.multiply(inverse);
        final int o2 = genericGFPoly5.getDegree();
        int[] array10;
        // With one error sigma is 1 + c·x. Its root is c^-1, so the location c is read directly
        // from the x coefficient and no search is needed.
        if (o2 == 1) {
            array10 = new int[] { genericGFPoly5.getCoefficient(1) };
        }
        else {
            array10 = new int[o2];
            int n12 = 0;
            // Chien search: every non-zero field element is tried, and the inverse of each root is
            // an error location. Finding fewer roots than the degree means the word cannot be
            // corrected.
            for (int n13 = 1; n13 < genericGF.getSize() && n12 < o2; ++n13) {
                if (genericGFPoly5.evaluateAt(n13) == 0) {
                    array10[n12] = genericGF.inverse(n13);
                    ++n12;
                }
            }
            if (n12 != o2) {
                throw new ReedSolomonException("Error locator degree does not match number of roots");
            }
        }
        final int length6 = array10.length;
        final int[] array11 = new int[length6];
        for (int n14 = 0; n14 < length6; ++n14) {
            final int a2 = genericGF.inverse(array10[n14]);
            int i3 = 1;
            for (int n15 = 0; n15 < length6; ++n15) {
                if (n14 != n15) {
                    final int b2 = genericGF.multiply(array10[n15], a2);
                    int n16;
                    // Adds one in GF(2^m). Field addition is XOR, so toggling the low bit gives 1
                    // + b2: 6 becomes 7 and 7 becomes 6. The product over all other locations is
                    // the Forney denominator for this error.
                    if ((b2 & 0x1) == 0x0) {
                        n16 = (b2 | 0x1);
                    }
                    else {
                        n16 = (b2 & 0xFFFFFFFE);
                    }
                    i3 = genericGF.multiply(i3, n16);
                }
            }
            // Forney step: the magnitude is omega evaluated at Xi^-1, divided by that product.
            // With a non-zero generator base the result is multiplied once more by Xi^-1.
            array11[n14] = genericGF.multiply(genericGFPoly6.evaluateAt(a2), genericGF.inverse(i3));
            if (genericGF.getGeneratorBase() != 0) {
                array11[n14] = genericGF.multiply(array11[n14], a2);
            }
        }
        // Corrections are XORed into received in place. If a later location throws, the positions
        // corrected before it stay changed.
        for (int n17 = 0; n17 < array10.length; ++n17) {
            final int length7 = received.length - 1;
            final int n18 = array10[n17];
            if (n18 == 0) {
                throw new IllegalArgumentException();
            }
            // Maps an error location to an array index. Coefficients are stored highest degree
            // first, so the index is length - 1 - log(location). With length 10 and log 2 the
            // index is 7. A location of 0 has no logarithm, so it is rejected before the lookup.
            final int n19 = length7 - genericGF.logTable[n18];
            if (n19 < 0) {
                throw new ReedSolomonException("Bad error location");
            }
            received[n19] ^= array11[n17];
        }
    }
    
    // Deletes all but the last n reports in sorted order.
    public void trimReports(final int n, final boolean b) {
        final ReportLocator reportLocator = (ReportLocator)this.target;
        File[] array;
        if (b) {
            array = reportLocator.getApprovedReports();
        }
        else {
            array = reportLocator.getUnapprovedReports();
        }
        Arrays.sort(array, new ReportComparator(5));
        // Everything before the last n entries in sorted order is deleted; if n is at or above the
        // count, nothing is deleted. A file that cannot be deleted is only logged and stays in
        // place.
        for (int i = 0; i < array.length - n; ++i) {
            final File file = array[i];
            if (!file.delete()) {
                final String log_TAG = ACRA.LOG_TAG;
                final StringBuilder append = new StringBuilder().append("Could not delete report : ");
                Log.w(log_TAG, append.append(file).toString());
            }
        }
    }
    
    @Override
    public void onFailure(final Call call, final IOException ex) {
        // Types without a branch here ignore the failure.
        final int type = this.type;
        if (type == 2) {
            ((AccountManager)this.target).reportError(0);
        }
        else if (type == 3) {
            // Handling is routed through ExtendedApplication.postDelayed with zero delay rather
            // than done inline.
            ExtendedApplication.instance.postDelayed(new AccountRunnable(this, 0), 0L);
        }
        else {
            if (type == 4) {
                ((RelatedInfoFragment)this.target).loading = false;
                return;
            }
            if (type == 5) {
                ex.getMessage();
                final ProfileFragment profileFragment = (ProfileFragment)this.target;
                ((ExtendedActivity)profileFragment.settingFragment.getActivity()).dismissProgressDialog(false);
                // An empty system_feature_response applies default features after a failed
                // request. The parse-failure path in onResponse for this type only dismisses the
                // dialog.
                LanberelSettingFragment.applySystemFeatures(profileFragment.settingFragment, new system_feature_response());
            }
            else if (type == 7) {
                final SettingsFragment settingsFragment = (SettingsFragment)this.target;
                DatePickerManager.showAlert(settingsFragment.getActivity(), R.string.alert_connectionerror);
                ((ExtendedActivity)settingsFragment.getActivity()).dismissProgressDialog(false);
            }
        }
    }
    
    @Override
    public void onResponse(final Call call, final HttpResponse httpResponse) throws IOException {
        switch (this.type) {
            // In this branch, unsuccessful responses and parse errors are thrown and caught inside
            // the try, so they are only logged. Only code "11000" shows a dialog. The dialog
            // cannot be cancelled and its button receives target_url.
            default: {
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    final JSONObject jsonObject = new JSONObject(httpResponse.body.string());
                    if (jsonObject.getString("code").equals("11000")) {
                        final Activity beforeLoginMainActivity = (BeforeLoginMainActivity)this.target;
                        final String string = jsonObject.getString("msg");
                        final String string2 = jsonObject.getString("target_url");
                        final AlertDialog.Builder alertDialog$Builder = new AlertDialog.Builder(beforeLoginMainActivity, android.R.style.Theme_Holo_Dialog);
                        alertDialog$Builder.setMessage(string);
                        alertDialog$Builder.setCancelable(false);
                        alertDialog$Builder.setPositiveButton(R.string.alert_ok_title, new MultiActionClickListener(beforeLoginMainActivity, string2, 9));
                        // The builder is prepared on the calling thread, and the dialog is shown
                        // on the UI thread.
                        beforeLoginMainActivity.runOnUiThread(new DialogShowTask(alertDialog$Builder, 3));
                    }
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 10: {
                this.onHistoryResponse(call, httpResponse);
                return;
            }
            case 9: {
                final QuoteTask quoteTask = (QuoteTask)this.target;
                httpResponse.isSuccessful();
                final ArrayList<String> times = new ArrayList<String>();
                final ArrayList<Double> prices = new ArrayList<Double>();
                // min starts high and max starts at zero, so the first close replaces both. If no
                // point is read, min stays above max and is reported as 0 below.
                double minPrice = 999999.0;
                double maxPrice = 0.0;
                try {
                    final JSONArray jsonArray = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8")).getJSONArray("ohlc");
                    int n3 = 0;
                    // One entry per fixed time slot; a data point is consumed when its "m" time matches the slot.
                    for (int i = 0; i < 330; ++i) {
                        final String s = ChartFragment.timeSlots[i];
                        times.add(s);
                        // Slots past the end of the data add a time label but no price, so times
                        // can end up longer than prices.
                        if (n3 < jsonArray.length()) {
                            final double double1 = jsonArray.getJSONObject(n3).getDouble("c");
                            final double double2 = jsonArray.getJSONObject(n3).getDouble("c");
                            final double double3 = jsonArray.getJSONObject(n3).getDouble("c");
                            if (double2 > maxPrice) {
                                maxPrice = double2;
                            }
                            if (double3 < minPrice) {
                                minPrice = double3;
                            }
                            final String string3 = jsonArray.getJSONObject(n3).getString("m");
                            quoteTask.fragment.currentQuote = new QuoteItem();
                            final boolean matches = s.equals(string3);
                            final ChartFragment chartFragment = quoteTask.fragment;
                            if (matches) {
                                prices.add(jsonArray.getJSONObject(n3).getDouble("c"));
                                // Prices are kept as thousandths truncated to long: 12.5 becomes
                                // 12500.
                                chartFragment.currentQuote.setNewPrice((long)(jsonArray.getJSONObject(n3).getDouble("c") * 1000.0));
                                chartFragment.currentQuote.setTotal((long)jsonArray.getJSONObject(n3).getDouble("to"));
                                quoteTask.items.add(chartFragment.currentQuote);
                                jsonArray.getJSONObject(n3).getDouble("c");
                                ++n3;
                            }
                            else {
                                prices.add(double1);
                                chartFragment.currentQuote.setNewPrice((long)(double1 * 1000.0));
                                chartFragment.currentQuote.setTotal(0L);
                                quoteTask.items.add(chartFragment.currentQuote);
                            }
                        }
                    }
                    quoteTask.items.size();
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                }
                final double n5 = (minPrice > maxPrice) ? 0.0 : minPrice;
                quoteTask.fragment.volumeChart.setPriceVolItems(quoteTask.items);
                final ChartFragment chartFragment = quoteTask.fragment;
                chartFragment.volumeChart.refresh();
                chartFragment.priceChart.setMinPrice(n5);
                chartFragment.priceChart.setMaxPrice(maxPrice);
                chartFragment.priceChart.setTimeArray(times);
                chartFragment.priceChart.setPriceArray(prices);
                if (chartFragment.stockInfoView != null) {
                    AppContext.post(new TaskRunnable(this, 26), chartFragment.chartContainer);
                }
                return;
            }
            case 8: {
                httpResponse.isSuccessful();
                String price;
                String primaryName;
                String secondaryName;
                String prevClose;
                int currentAppLangauge;
                try {
                    final JSONObject optJSONObject = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
                    price = optJSONObject.optString("1");
                    primaryName = optJSONObject.optString("24");
                    secondaryName = optJSONObject.optString("25");
                    prevClose = optJSONObject.optString("66");
                    currentAppLangauge = LanguageManager.INSTANCE.getCurrentAppLangauge();
                }
                catch (Exception ex4) {
                    ex4.printStackTrace();
                    return;
                }
                final ChartFragment chartFragment = (ChartFragment)this.target;
                try {
                    // Language 1 shows primaryName; any other language shows secondaryName.
                    if (currentAppLangauge == 1) {
                        chartFragment.stockName = primaryName;
                    }
                    else {
                        chartFragment.stockName = secondaryName;
                    }
                    chartFragment.stockInfoView.setAnyPersent(null);
                    float float1 = 0.0f;
                    float parseFloat;
                    // If either string fails to parse, both values end up 0, because the catch
                    // also resets the price.
                    try {
                        parseFloat = Float.parseFloat(price);
                        float1 = Float.parseFloat(prevClose);
                    }
                    catch (Throwable t) {
                        parseFloat = 0.0f;
                    }
                    chartFragment.stockInfoView.setNewPrice(parseFloat);
                    chartFragment.stockInfoView.setPrevClosePrice(float1);
                    chartFragment.stockInfoView.setStockName(chartFragment.stockName);
                    CodeInfo codeInfo;
                    // The exchange is compared case-insensitively. Non-"us" product codes must be
                    // numeric; otherwise Integer.parseInt throws, the outer catch logs it, and no
                    // follow-up task starts.
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
                        codeInfo = new CodeInfo("8451", Integer.parseInt(chartFragment.productCode));
                    }
                    else {
                        codeInfo = new CodeInfo(chartFragment.productCode, 0);
                    }
                    chartFragment.stockInfoView.setCodeInfo(codeInfo);
                    chartFragment.stockInfoView.setExchange(chartFragment.exchange);
                    // Non-us exchanges load intraday quotes; "us" loads history instead.
                    if (!chartFragment.exchange.equalsIgnoreCase("us")) {
                        new QuoteTask(chartFragment, ChartFragment.buildQuoteUrl(chartFragment), chartFragment.productCode, chartFragment.exchange).execute(new String[0]);
                        return;
                    }
                    new HistoryTask(chartFragment, ChartFragment.buildHistoryUrl(chartFragment), chartFragment.productCode).execute(new String[0]);
                }
                catch (Exception ex) {
                    ex.printStackTrace();
                }
                return;
            }
            case 7: {
                try {
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    final system_feature_response system_feature_response = new Persister().read(system_feature_response.class, new ByteArrayInputStream(httpResponse.body.bytes()));
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                    // The manual input view stays visible only when the flag is "Y" and no trade
                    // session is logged in. Otherwise it is set to View.GONE.
                    if ("Y".equals(system_feature_response.EnableManualInputDomain) && !ClientSession.TradeServerConfig.isLoggedIn()) {
                        ExtendedApplication.currentActivity.runOnUiThread(new TaskRunnable(this, 24));
                    }
                    else {
                        ((TextView)((SettingsFragment)this.target).getView().findViewById(R.id.manuInputIPandPortView)).setVisibility(8);
                    }
                }
                catch (Exception ex3) {
                    ex3.printStackTrace();
                    ((ExtendedActivity)((SettingsFragment)this.target).getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            case 5: {
                final ResponseBody body = httpResponse.body;
                final ProfileFragment target = (ProfileFragment)this.target;
                try {
                    body.toString();
                    if (!httpResponse.isSuccessful()) {
                        throw new IOException("Unexpected code " + httpResponse);
                    }
                    // On failure the dialog is dismissed but no features are applied, unlike
                    // onFailure for this type.
                    final system_feature_response p3 = new Persister().read(system_feature_response.class, new ByteArrayInputStream(body.bytes()));
                    ((ExtendedActivity)target.settingFragment.getActivity()).dismissProgressDialog(false);
                    LanberelSettingFragment.applySystemFeatures(target.settingFragment, p3);
                }
                catch (Exception ex2) {
                    ex2.printStackTrace();
                    ((ExtendedActivity)target.settingFragment.getActivity()).dismissProgressDialog(false);
                }
                return;
            }
            case 4: {
                final RelatedInfoFragment relatedInfoFragment = (RelatedInfoFragment)this.target;
                // loading is cleared before parsing, so a failed parse does not leave it set.
                relatedInfoFragment.loading = false;
                httpResponse.isSuccessful();
                try {
                    final JSONObject jsonObject2 = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8"));
                    // items is cleared before the mode check. A mode other than 3 or 4, or a
                    // missing value, returns with the list empty and no refresh posted.
                    relatedInfoFragment.items.clear();
                    final int mode = relatedInfoFragment.mode;
                    String f;
                    if (mode == 3) {
                        f = RelatedInfoFragment.findValue(relatedInfoFragment, jsonObject2, "204");
                    }
                    else {
                        if (mode != 4) {
                            return;
                        }
                        f = RelatedInfoFragment.findValue(relatedInfoFragment, jsonObject2, "205");
                    }
                    if (f != null) {
                        final ArrayList<String> list2 = new ArrayList<String>();
                        final ArrayList<String> list3 = new ArrayList<String>();
                        final String[] split = f.split(",");
                        // Entries are sorted by their 'c' (99) or 'p' (112) marker; the text before it is kept.
                        for (int i = 0; i < split.length; ++i) {
                            final String s9 = split[i];
                            if (s9.indexOf(99) != -1) {
                                list2.add(s9.substring(0, s9.indexOf(99)));
                            }
                            else if (s9.indexOf(112) != -1) {
                                list3.add(s9.substring(0, s9.indexOf(112)));
                            }
                        }
                        list2.size();
                        list3.size();
                        // Each row takes three entries from each list, and missing slots are
                        // padded with "". For example, 4 'c' and 2 'p' entries give two rows. The
                        // second row holds one 'c' entry and no 'p' entries.
                        for (int j = 0; j < list2.size() || j < list3.size(); j += 3) {
                            final String s11 = (j < list2.size()) ? list2.get(j) : "";
                            final String s12 = (j + 1 < list2.size()) ? list2.get(j + 1) : "";
                            final String s13 = (j + 2 < list2.size()) ? list2.get(j + 2) : "";
                            final String s15 = (j < list3.size()) ? list3.get(j) : "";
                            final String s16 = (j + 1 < list3.size()) ? list3.get(j + 1) : "";
                            final String s17 = (j + 2 < list3.size()) ? list3.get(j + 2) : "";
                            final CoInfoRelatedItem coInfoRelatedItem = new CoInfoRelatedItem(s11, s12, s13, s15, s16, s17);
                            relatedInfoFragment.items.add(coInfoRelatedItem);
                        }
                        relatedInfoFragment.items.size();
                        relatedInfoFragment.getActivity().runOnUiThread(new TaskRunnable(this, 20));
                        return;
                    }
                }
                catch (Exception ex5) {
                    ex5.printStackTrace();
                }
                return;
            }
            case 3: {
                // An unsuccessful response is thrown out of onResponse and nothing is posted to
                // the listener. Only exceptions inside the try post the error runnable.
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder sb4 = new StringBuilder();
                    sb4.append("Unexpected code ").append(httpResponse);
                    throw new IOException(sb4.toString());
                }
                try {
                    final JSONObject jsonObject3 = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8"));
                    final String e = AccountManager.current.sessionToken;
                    // Without a session token the plain parse is used and the runnable gets tag 2.
                    // With a token, parseWithSession is used and the tag is 1.
                    if (e == null) {
                        if (((AccountStatus)this.target).parse(jsonObject3)) {
                            final AccountStatus accountStatus = (AccountStatus)this.target;
                            String str;
                            // Code -9999 or any positive code maps to "S"; every other code maps
                            // to "D".
                            if (accountStatus.code == -9999 || accountStatus.code > 0) {
                                str = "S";
                            }
                            else {
                                str = "D";
                            }
                            // When there is no listener, nothing is posted.
                            if (accountStatus.listener != null) {
                                ExtendedApplication.instance.postDelayed(new AccountRunnable(this, str, 2), 0L);
                            }
                        }
                    }
                    else if (((AccountStatus)this.target).parseWithSession(jsonObject3)) {
                        final AccountStatus accountStatus2 = (AccountStatus)this.target;
                        String str2;
                        if (accountStatus2.code == -9999 || accountStatus2.code > 0) {
                            str2 = "S";
                        }
                        else {
                            str2 = "D";
                        }
                        if (accountStatus2.listener != null) {
                            ExtendedApplication.instance.postDelayed(new AccountRunnable(this, str2, 1), 0L);
                        }
                    }
                }
                catch (Exception ex6) {
                    ex6.getMessage();
                    ex6.printStackTrace();
                    ExtendedApplication.instance.postDelayed(new AccountRunnable(this, 3), 0L);
                }
                return;
            }
            case 2: {
                final boolean successful = httpResponse.isSuccessful();
                final AccountManager accountManager = (AccountManager)this.target;
                if (!successful) {
                    accountManager.reportError(0);
                    return;
                }
                try {
                    final JSONObject jsonObject4 = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8"));
                    // error 0 means success. Values 1 to 3 pass through to reportError. Any other
                    // value, or a parse failure, is reported as 0.
                    final int int1 = jsonObject4.getInt("error");
                    if (int1 == 0) {
                        final String string4 = jsonObject4.getString("session");
                        final JSONArray jsonArray3 = jsonObject4.getJSONArray("service list");
                        String string6 = "";
                        int n = 1;
                        // There are two scans. The first stops at the first type 2 entry. The
                        // second always restarts from the front and stops at the first type 0
                        // entry, so a type 0 entry wins. Without one, n and the expiry come from
                        // the last entry. For example, types [2, 1] end with n = 1 and no login
                        // string.
                        for (int i2 = 0; i2 < jsonArray3.length(); ++i2) {
                            final JSONObject jsonObject5 = jsonArray3.getJSONObject(i2);
                            string6 = jsonObject5.getString("expiry");
                            n = jsonObject5.getInt("type");
                            if (n == 2) {
                                break;
                            }
                        }
                        for (int i3 = 0; i3 < jsonArray3.length(); ++i3) {
                            final JSONObject jsonObject6 = jsonArray3.getJSONObject(i3);
                            string6 = jsonObject6.getString("expiry");
                            n = jsonObject6.getInt("type");
                            if (n == 0) {
                                break;
                            }
                        }
                        // n stays 1 for an empty list, so no login string is set. Type 0 builds an
                        // "R" string and type 2 an "S" string; both carry md_login and the expiry.
                        if (n != 1) {
                            String trunbleLoginStringForBond = null;
                            if (n == 0) {
                                trunbleLoginStringForBond = "HKEX|R|5|" + accountManager.loginInfo.md_login + "|" + string6;
                            }
                            else if (n == 2) {
                                trunbleLoginStringForBond = "HKEX|S|5|" + accountManager.loginInfo.md_login + "|" + string6;
                            }
                            if (trunbleLoginStringForBond != null) {
                                ClientSession.TradeServerConfig.setLoginString(trunbleLoginStringForBond);
                            }
                        }
                        // The session is recorded and state is set to 3 even when no login string
                        // was built.
                        accountManager.sessions.add(string4);
                        accountManager.state = 3;
                        return;
                    }
                    if (int1 >= 1 && int1 <= 3) {
                        accountManager.reportError(int1);
                    }
                    else {
                        accountManager.reportError(0);
                    }
                }
                catch (Exception ex7) {
                    ex7.printStackTrace();
                    accountManager.reportError(0);
                }
                return;
            }
            case 28: {
                this.onChartQuoteResponse(call, httpResponse);
                return;
            }
            case 24: {
                if (!httpResponse.isSuccessful()) {
                    final StringBuilder sb5 = new StringBuilder();
                    sb5.append("Unexpected code ").append(httpResponse);
                    throw new IOException(sb5.toString());
                }
                JSONObject jsonObject7;
                try {
                    jsonObject7 = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8"));
                }
                catch (Exception ex8) {
                    ex8.printStackTrace();
                    return;
                }
                try {
                    // "c" holds JSON encoded as a string, so it is parsed a second time.
                    final JSONObject jsonObject8 = new JSONObject(jsonObject7.getString("c"));
                    WatchlistManager.instance.update(jsonObject8);
                }
                catch (Throwable t2) {
                    // a missing or malformed "c" payload is ignored
                }
                return;
            }
        }
    }
    
    /**
     * Each "hist" entry is appended to historyItems, which is not cleared here. Prices are scaled
     * by priceScale and truncated to int: 12.5 with a scale of 100 gives 1250.
     */
    private final void onHistoryResponse(final Call call, final HttpResponse httpResponse) {
        final HistoryTask historyTask = (HistoryTask)this.target;
        httpResponse.isSuccessful();
        try {
            historyTask.history = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8")).getJSONArray("hist");
            int i = 0;
            while (true) {
                final int length = historyTask.history.length();
                final ChartFragment chartFragment = historyTask.fragment;
                if (i < length) {
                    (historyTask.item = new HistoryItem()).setDate(historyTask.history.getJSONObject(i).getInt("d"));
                    historyTask.item.setOpenPrice((int)(historyTask.history.getJSONObject(i).getDouble("o") * chartFragment.priceScale));
                    historyTask.item.setClosePrice((int)(historyTask.history.getJSONObject(i).getDouble("c") * chartFragment.priceScale));
                    historyTask.item.setMaxPrice((int)(historyTask.history.getJSONObject(i).getDouble("h") * chartFragment.priceScale));
                    historyTask.item.setMinPrice((int)(historyTask.history.getJSONObject(i).getDouble("l") * chartFragment.priceScale));
                    historyTask.item.setTotal((long)historyTask.history.getJSONObject(i).getDouble("to"));
                    chartFragment.historyItems.add(historyTask.item);
                    ++i;
                    continue;
                }
                // The refresh is posted and the dialog dismissed only after every entry is read.
                // On an exception the dialog is not dismissed here, and the entries read so far
                // stay in historyItems.
                AppContext.post(new TaskRunnable(chartFragment, 25), chartFragment.chartContainer);
                ((ExtendedActivity)chartFragment.getActivity()).dismissProgressDialog(false);
                return;
            }
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    private final void onChartQuoteResponse(final Call call, final HttpResponse httpResponse) {
        httpResponse.isSuccessful();
        String price;
        String primaryName;
        String secondaryName;
        String prevClose;
        int currentAppLangauge;
        try {
            final JSONObject jsonObject = new JSONObject(new String(httpResponse.body.bytes(), "UTF-8")).getJSONArray("p").optJSONObject(0).optJSONObject("d");
            price = jsonObject.optString("1");
            primaryName = jsonObject.optString("24");
            secondaryName = jsonObject.optString("25");
            prevClose = jsonObject.optString("66");
            currentAppLangauge = LanguageManager.INSTANCE.getCurrentAppLangauge();
        }
        catch (Exception ex) {
            ex.printStackTrace();
            return;
        }
        final LanberelChartActivity chartActivity = (LanberelChartActivity)this.target;
        try {
            // "us" always shows primaryName; other exchanges show it only for language 1.
            if (currentAppLangauge != 1 && !chartActivity.exchange.equalsIgnoreCase("us")) {
                chartActivity.stockName = secondaryName;
            }
            else {
                chartActivity.stockName = primaryName;
            }
            // Up to two leading comma-separated parts are dropped: "A,B,C" becomes "C" and "A,B"
            // becomes "B".
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            if (chartActivity.stockName.contains(",")) {
                final String name = chartActivity.stockName;
                chartActivity.stockName = name.substring(name.indexOf(",") + 1);
            }
            float float1 = 0.0f;
            float parseFloat;
            // As in the type 8 branch, a failed parse leaves both values at 0.
            try {
                parseFloat = Float.parseFloat(price);
                float1 = Float.parseFloat(prevClose);
            }
            catch (Throwable t) {
                parseFloat = 0.0f;
            }
            chartActivity.stockInfoView.setAnyPersent(null);
            chartActivity.stockInfoView.setNewPrice(parseFloat);
            chartActivity.stockInfoView.setPrevClosePrice(float1);
            chartActivity.stockInfoView.setStockName(chartActivity.stockName);
            // Non-us product codes must parse as int. A failure is caught below, and the chart
            // view is then not updated.
            final CodeInfo codeInfo = chartActivity.exchange.equalsIgnoreCase("us") ? new CodeInfo(chartActivity.productCode, 0) : new CodeInfo("8451", Integer.parseInt(chartActivity.productCode));
            chartActivity.stockInfoView.setCodeInfo(codeInfo);
            chartActivity.stockInfoView.setExchange(chartActivity.exchange);
            chartActivity.chartView.setExchange(chartActivity.exchange);
            chartActivity.chartView.setProduct(chartActivity.productCode);
            AppContext.post(new ActionRunnable(this, 3), chartActivity.chartContainer);
        }
        catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    
    @Override
    public void b(final CoInfoProfileTab coInfoProfileTab, final FocusChangeListener focusChangeListener) {
        final BrowserHolder holder = (BrowserHolder)this.target;
        // Every pending callback on the handler is cancelled, not just this tab's.
        holder.handler.removeCallbacksAndMessages(null);
        final ArrayList connections = holder.connections;
        final int size = connections.size();
        int currentIndex = 0;
        // Tabs are matched by identity. An unknown tab returns after the cancellation without
        // posting anything.
        while (true) {
            if (currentIndex >= size) {
                currentIndex = -1;
                break;
            }
            if (coInfoProfileTab == ((Connection)connections.get(currentIndex)).tab) {
                break;
            }
            ++currentIndex;
        }
        if (currentIndex == -1) {
            return;
        }
        final int nextIndex = currentIndex + 1;
        Connection next;
        // The last connection gets null as its successor.
        if (nextIndex < connections.size()) {
            next = (Connection)connections.get(nextIndex);
        }
        else {
            next = null;
        }
        final androidx.media.k_2 pending = new androidx.media.k_2(this, next, focusChangeListener, coInfoProfileTab, 3);
        // The runnable runs 200 ms later on the uptime clock. It is posted with the tab as its
        // token, which lets d() cancel it.
        final long n4 = SystemClock.uptimeMillis() + 200L;
        holder.handler.postAtTime(pending, coInfoProfileTab, n4);
    }
    
    /**
     * The comparison is exact: the end is flagged only when the range equals height plus i.
     * Nothing here resets the flag to false.
     */
    public void checkScrollEnd(final WebView webView, final int i) {
        final int computeVerticalScrollRange = ((ObservableWebView)webView).computeVerticalScrollRange();
        final int measuredHeight = webView.getMeasuredHeight();
        if (computeVerticalScrollRange == measuredHeight + i) {
            ((ScrollEndHandler)this.target).setReachedEnd(true);
        }
    }
    
    public void focusFirstInput() {
        final View view = (View)this.target;
        if (view == null) {
            return;
        }
        View target;
        // A text editor, or a view in edit mode, takes focus itself. Otherwise the window's
        // currently focused view is used, then the content view.
        if (!view.isInEditMode() && !view.onCheckIsTextEditor()) {
            target = view.getRootView().findFocus();
        }
        else {
            view.requestFocus();
            target = view;
        }
        View findViewById = target;
        if (findViewById == null) {
            findViewById = view.getRootView().findViewById(android.R.id.content);
        }
        // The post happens only when the chosen view's window has focus.
        if (findViewById != null && findViewById.hasWindowFocus()) {
            findViewById.post(new com.google.android.material.bottomappbar.a_2(findViewById, 2));
        }
    }
    
    public void hideKeyboard() {
        final View view = (View)this.target;
        // A null target does nothing. The window token comes from the target view.
        if (view != null) {
            ((InputMethodManager)view.getContext().getSystemService("input_method")).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
