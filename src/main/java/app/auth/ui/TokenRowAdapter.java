/*
 * Binds token rows for one of two hosts: PinEntry items for an authenticator activity in mode 0,
 * TokenEntry items for a login fragment in mode 1. Each row's user string is split on "&&". Field
 * 3 keys the session's broker logos and names, revealed tokens, countdowns and kept pins, and
 * fields 1 and 0 joined by "&&" key the cached pins and pin flags. In mode 1, visibility follows
 * the session's edit mode, the fragment's delete mode and the revealed set. A countdown timer kept
 * on the countdown text's tag is cancelled before a recycled view is rebound.
 */
package app.auth.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.dialog.ActionClickListener;
import hk.com.lanberel.LanberelAuthenticator.AuthenticatorActivity;
import hk.com.lanberel.LanberelAuthenticator.CountdownIndicator;
import hk.com.lanberel.istar.trade.R;
import app.session.AppSession;

import java.util.ArrayList;

/**
 * Adapter for token rows shown by two hosts. `mode` picks the `getView` branch and the type that
 * `host` is cast to.
 */
public final class TokenRowAdapter extends ArrayAdapter {

    // 0: rows of the authenticator activity, 1: rows of the login fragment
    public final int mode;

    /**
     * The activity in mode 0 or the fragment in mode 1; getView casts it by mode without a check.
     */
    public final Object host;

    public TokenRowAdapter(AuthenticatorActivity activity, Context context, PinEntry[] data) {
        super(context, R.layout.user_row, data);
        mode = 0;
        host = activity;
    }

    public TokenRowAdapter(LoginFragment fragment,Context context, ArrayList data) {
        super(context, R.layout.user_row, data);
        mode = 1;
        host = fragment;
    }

    /**
     * Mode 0 returns from its own branch; everything after that branch serves mode 1.
     */
    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        if (mode == 0) {
            AuthenticatorActivity authenticatorActivity = (AuthenticatorActivity) host;
            LayoutInflater layoutInflater = authenticatorActivity.getLayoutInflater();
            PinEntry entry = (PinEntry) getItem(position);

            View rowView;
            // A recycled row is reused as given; otherwise a new one is inflated without a parent.
            if (convertView != null) {
                rowView = convertView;
            } else {
                rowView = layoutInflater.inflate(R.layout.user_row, null);
            }

            TextView pinView = (TextView) rowView.findViewById(R.id.pin_value);
            TextView userView = (TextView) rowView.findViewById(R.id.current_user);
            View nextOtpView = rowView.findViewById(R.id.next_otp);
            CountdownIndicator indicator = (CountdownIndicator) rowView
                    .findViewById(R.id.countdown_icon);

            // With a next-code button, the countdown icon hides and the row's tag carries the
            // listener that ItemClickHandler runs on a row tap. Blocking descendant focus keeps
            // the focusable button from taking row clicks away from the list.
            if (entry.nextOtpVisible) {
                nextOtpView.setVisibility(View.VISIBLE);
                nextOtpView.setEnabled(entry.nextOtpEnabled);
                ((ViewGroup) rowView)
                        .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                OtpRefreshClickListener clickListener = new OtpRefreshClickListener(
                        authenticatorActivity, entry);
                nextOtpView.setOnClickListener(clickListener);
                rowView.setTag(clickListener);
                indicator.setVisibility(View.GONE);
            } else {
                // The listener and tag are cleared because rows are recycled: a view last bound to
                // a button row would otherwise keep the old entry's listener.
                nextOtpView.setVisibility(View.GONE);
                nextOtpView.setOnClickListener(null);
                rowView.setTag(null);
                indicator.setVisibility(View.VISIBLE);
                indicator.setPhase(authenticatorActivity.countdownPhase);
            }

            // The empty-pin placeholder is drawn narrower, at scale 0.87.
            if (authenticatorActivity.getString(R.string.empty_pin).equals(entry.pin)) {
                pinView.setTextScaleX(0.87f);
            } else {
                pinView.setTextScaleX(1.0f);
            }
            pinView.setText(entry.pin);
            userView.setText(entry.user);
            // as the token list shows it: a registered token by its account and registration id;
            // the code is always shown, and a long press on the name renames the account
            String[] fields = entry.user.split("&&", -1);
            TextView regIdView = (TextView) rowView.findViewById(R.id.reg_id);
            // Captions need at least five fields: "a&&b&&c&&d" gives four, so the id stays empty
            // and the name line keeps the whole user string.
            regIdView.setText(fields.length > 4 ? getContext().getString(R.string.reg_id_caption) + fields[3] : "");
            if (fields.length > 4) {
                userView.setText(getContext().getString(R.string.acc_id_caption) + fields[4]);
            }
            userView.setOnLongClickListener(v -> authenticatorActivity.showRenameDialog(entry));
            // The second detail block and the delete and drag buttons belong to mode 1 and are
            // hidden here.
            rowView.findViewById(R.id.main_detail_2).setVisibility(View.GONE);
            rowView.findViewById(R.id.delete_btn).setVisibility(View.GONE);
            rowView.findViewById(R.id.dragHandleButton).setVisibility(View.GONE);
            return rowView;
        }

        LoginFragment fragment = (LoginFragment) host;
        LayoutInflater inflater =
                LayoutInflater.from(AppSession.appContext);
         TokenEntry row = (TokenEntry) getItem(position);

        View rowView = null;
        if (convertView != null) {
            rowView = convertView;
        } else {
            rowView = inflater.inflate(R.layout.user_row, null);
        }

        ImageView deleteButton = (ImageView) rowView.findViewById(R.id.delete_btn);
        TextView regIdView = (TextView) rowView.findViewById(R.id.reg_id);
        ImageView brokerLogo = (ImageView) rowView.findViewById(R.id.broker_logo);
        ImageView rowDraggableView = (ImageView) rowView.findViewById(R.id.dragHandleButton);

        LinearLayout mainDetail1 = (LinearLayout) rowView.findViewById(R.id.main_detail_1);
        LinearLayout nextOtpLayer = (LinearLayout) rowView.findViewById(R.id.next_otp_layer);

        TextView pin1 = (TextView) rowView.findViewById(R.id.pin_value);
        TextView txtUserId = (TextView) rowView.findViewById(R.id.current_user);
        TextView txtHiddenValue = (TextView) rowView.findViewById(R.id.hidden_user_id);
        View otpView = rowView.findViewById(R.id.next_otp);
        CountdownIndicator indicator = (CountdownIndicator) rowView
                .findViewById(R.id.countdown_icon);

        LinearLayout mainDetail2 = (LinearLayout) rowView.findViewById(R.id.main_detail_2);
        TextView pin2 = (TextView) rowView.findViewById(R.id.pin_value2);

        TextView showTokenBtn = rowView.findViewById(R.id.showTokenBtn);
        TextView countdownText = (TextView) rowView.findViewById(R.id.tokenCountdown);
        ProgressBar tokenProgressBar = (ProgressBar) rowView.findViewById(R.id.progressBar);

        // Fields are separated by "&&". Field 3 is always read and field 4 only when field 3 is
        // non-empty. Trailing empty fields are kept, so "a&&b&&c&&d&&" (no masked account) yields
        // five elements.
        String[] detail = row.userDetails.split("&&", -1);
        if (detail.length < 5) {   // an account added by hand has a name of its own, no fields
            // Field 0 fills fields 2 to 4 and field 1 becomes empty, so "acct" becomes [acct, "",
            // acct, acct, acct] and the lookups below use the name as their key; any fields after
            // the first are dropped.
            detail = new String[] {detail[0], "", detail[0], detail[0], detail[0]};
        }

        // With an empty field 3, none of the logo, the name or the hidden value is set.
        if (!AppSession.getInstance().isEmpty(detail[3])) {
            String logoB64 = AppSession.brokerLogos.get(detail[3]);
            if (!AppSession.getInstance().isEmpty(logoB64)) {
                // Logos are kept as Base64 text and decoded into a bitmap on every bind.
                byte[] logoBytes = Base64.decode(logoB64, Base64.DEFAULT);
                Bitmap logo = BitmapFactory.decodeByteArray(logoBytes, 0, logoBytes.length);
                brokerLogo.setImageBitmap(logo);

            }


            String userName = AppSession.brokerNames.get(detail[3]);
            // With broker names on, the text is the broker name, a blank line, then the account
            // caption and field 4; otherwise it is only the caption and field 4. A broker absent
            // from the map starts the text with "null".
            if (AppSession.showBrokerName) {
                userName += ("\n\n");
                userName += AppSession.appContext.getResources().getString(R.string.acc_id_caption) + detail[4];
            } else {
                userName = AppSession.appContext.getResources().getString(R.string.acc_id_caption) + detail[4];
            }
            // One package name enlarges the text to 18.
            if (getContext().getPackageName().equals("hk.com.lanberel.qmis.token")) {
                txtUserId.setTextSize(18);
            }
            txtUserId.setText(userName);
            // The hidden value is field 1, "&&", field 0, which is the same key the cached pins
            // and pin flags use below.
            txtHiddenValue.setText(detail[1] + "&&" + detail[0]);
        }

        // Two package names leave the registration-id caption as it is.
        if (getContext().getPackageName().equals("hk.com.lanberel.uob.token")||(getContext().getPackageName().contains("hk.com.lanberel.css.token")))
        {

        } else {
            regIdView.setText(AppSession.appContext.getResources().getString(R.string.reg_id_caption) + detail[3]);
            if (getContext().getPackageName().equals("hk.com.lanberel.qmis.token")) {
                regIdView.setTextSize(18);
            }
        }

        deleteButton.setOnClickListener(new ActionClickListener(1, this, row));

        // The reveal button gets the second pin view, the countdown views, the fields and the row
        // to work on.
        showTokenBtn.setOnClickListener(new ShowTokenClickListener(this, pin2, showTokenBtn,
                countdownText, tokenProgressBar, detail, row));


        // A row view runs one resumed countdown at a time: the one of the token it shows now.
        if (countdownText.getTag() instanceof CountdownTimer) {
            ((CountdownTimer) countdownText.getTag()).cancel();
        }
        // Edit mode shows the first detail block and hides the second and the reveal button.
        // Otherwise the second block shows, and a token in the revealed set shows its pin and
        // countdown in place of the button.
        if (AppSession.isEditMode) {
            mainDetail1.setVisibility(View.VISIBLE);
            mainDetail2.setVisibility(View.INVISIBLE);
            showTokenBtn.setVisibility(View.INVISIBLE);
        } else {
            mainDetail1.setVisibility(View.INVISIBLE);
            mainDetail2.setVisibility(View.VISIBLE);
            showTokenBtn.setVisibility(View.VISIBLE);
            if (AppSession.shownTokens.contains(detail[3])) {
                pin2.setVisibility(View.VISIBLE);
                showTokenBtn.setVisibility(View.INVISIBLE);
                countdownText.setVisibility(View.VISIBLE);
                tokenProgressBar.setVisibility(View.VISIBLE);

                // Countdowns are kept as seconds in strings: "45" starts a 45000 ms timer whose
                // started value goes on the text's tag, where the check above finds it on the next
                // bind. A missing or "0" entry starts no timer.
                if (AppSession.tokenCountdowns.get(detail[3]) != null && !AppSession.tokenCountdowns.get(detail[3]).equals("0")) {
                    countdownText.setTag(new CountdownTimer(Integer.parseInt(AppSession.tokenCountdowns
                            .get(detail[3])) * 1000, detail, countdownText, tokenProgressBar).start());
                }
            } else {
                pin2.setVisibility(View.INVISIBLE);
                showTokenBtn.setVisibility(View.VISIBLE);
                countdownText.setVisibility(View.INVISIBLE);
                tokenProgressBar.setVisibility(View.INVISIBLE);
            }

        }

        // This runs after the mode-specific visibility above. It forces pin2 on for revealed
        // tokens, and in non-edit mode hides pin1 for tokens not revealed; otherwise pin1 shows.
        if (AppSession.shownTokens.contains(detail[3])) {


            pin2.setVisibility(View.VISIBLE);
            pin1.setVisibility(View.VISIBLE);

            nextOtpLayer.setVisibility(View.VISIBLE);


        }else {
            if(!AppSession.isEditMode) {
                pin1.setVisibility(View.INVISIBLE);
                nextOtpLayer.setVisibility(View.INVISIBLE);

            } else {
                pin1.setVisibility(View.VISIBLE);
                nextOtpLayer.setVisibility(View.VISIBLE);
            }
        }

        // Same button handling as mode 0, with the fragment and the TokenEntry given to the
        // listener.
        if (row.nextOtpVisible) {
            otpView.setVisibility(View.VISIBLE);
            otpView.setEnabled(row.nextOtpEnabled);
            ((ViewGroup) rowView)
                    .setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            OtpRefreshClickListener rowClickListener = new OtpRefreshClickListener(
                    fragment, row);
            otpView.setOnClickListener(rowClickListener);
            rowView.setTag(rowClickListener);
            indicator.setVisibility(View.GONE);
        } else {
            otpView.setVisibility(View.GONE);
            otpView.setOnClickListener(null);
            rowView.setTag(null);
            indicator.setVisibility(View.VISIBLE);
            indicator.setPhase(fragment.countdownPhase);
        }

        // The placeholder is matched here by its constant, not through the string resource.
        if (LoginFragment.EMPTY_PIN.equals(row.pin)) {
            pin1.setTextScaleX(0.87f);
        } else {
            pin1.setTextScaleX(1.0f);
        }

        // When otpInterval is 60, pin1 alternates per key between cached and fresh pins. For one
        // key, the first bind finds no flag, shows row.pin, caches it and sets the flag. The next
        // bind finds the flag and the cache, shows the cached pin and clears the flag, and the
        // third shows row.pin again. While showCachedPins is set, rows show the cache directly.
        if (AppSession.otpInterval == 60) {

            if (fragment.showCachedPins) {
                pin1.setText(LoginFragment.cachedPins.get(detail[1] + "&&" + detail[0]));
            } else {
                if (AppSession.pinFlags.get(detail[1] + "&&" + detail[0]) != null
                        && AppSession.pinFlags.get(detail[1] + "&&" + detail[0]) && LoginFragment.cachedPins.get(detail[1] + "&&" + detail[0]) != null) {
                    pin1.setText(LoginFragment.cachedPins.get(detail[1] + "&&" + detail[0]));
                    AppSession.pinFlags.put(detail[1] + "&&" + detail[0], false);
                } else {
                    pin1.setText(row.pin);
                    LoginFragment.cachedPins.put(detail[1] + "&&" + detail[0], row.pin);
                    AppSession.pinFlags.put(detail[1] + "&&" + detail[0], true);
                }
            }
        } else {
            pin1.setText(row.pin);
        }

        // pin2 shows a pin kept for field 3, else `row.pin`: the reveal keeps none, so it follows the period.
        if (!AppSession.getInstance().isEmpty(AppSession.tokenPins.
                get(detail[3]))) {
            pin2.
                    setText(AppSession.tokenPins.
                            get(detail[3]));
        } else {
            pin2.setText(row.pin);
        }


        // Delete mode is a static flag, so each bind sets the shared list's drag state to the same
        // value.
        if (LoginFragment.deleteMode) {
            deleteButton.setVisibility(View.VISIBLE);
            rowDraggableView.setVisibility(View.VISIBLE);
            LoginFragment.userList.setDragEnabled(true);

        } else {
            deleteButton.setVisibility(View.INVISIBLE);
            rowDraggableView.setVisibility(View.INVISIBLE);
            LoginFragment.userList.setDragEnabled(false);
        }

        // Binding the last position turns showCachedPins off, so later binds return to the flag
        // logic above.
        if (getCount() == position + 1)
            fragment.showCachedPins = false;
        return rowView;
    }
}
