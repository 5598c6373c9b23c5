/*
 * Holds the login reply's user and account fields as text, plus the managed clients and the price
 * entitlements as lists that start empty. A flag field counts as set only when it is exactly "Y",
 * so null or any other value reads as false. Each lookup scans its list from the start and returns
 * the first match, so with duplicate codes the earlier entry wins. resetOnPasswordChanged is the
 * only method that writes a field.
 */
package hk.com.lanberel.xml.model;

import java.util.ArrayList;

/** Reply to client_auth: who logged in, the accounts a user may manage, and price entitlements. */
public class client_auth_response extends XMLApiResponseMessage {
    public String user_auth;
    public String user_code;
    public String client_acc_code;
    public String account_name;
    public String base_ccy;
    public String ccys;
    public String second_pwd_update;
    public String email_auth;
    public String sms_auth;
    public String pwd_change_required;
    public ArrayList<client_auth_response_client> managed_client = new ArrayList<>();
    public ArrayList<client_auth_response_entitlement> entitlement = new ArrayList<>();

    public boolean isUserAuth() {
        return "Y".equals(user_auth);
    }

    /**
     * The codes come in the same order as managed_client, so index i here matches index i of
     * managed_client_names; null codes are kept.
     */
    public String[] managed_client_codes() {
        String[] codes = new String[managed_client.size()];
        for (int i = 0; i < codes.length; i++) {
            codes[i] = managed_client.get(i).client_acc_code;
        }
        return codes;
    }

    public String[] managed_client_names() {
        String[] names = new String[managed_client.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = managed_client.get(i).name;
        }
        return names;
    }

    /**
     * Returns the first client whose code equals the argument, and null when none matches or the
     * argument is null.
     */
    public String nameOf(String clientAccCode) {
        for (client_auth_response_client client : managed_client) {
            if (client.client_acc_code != null && client.client_acc_code.equals(clientAccCode)) {
                return client.name;
            }
        }
        return null;
    }

    /**
     * Splits ccys on commas without trimming, so "HKD,USD" gives [HKD, USD]. When ccys is null or
     * empty, it returns a one-element array holding base_ccy, or "HKD" if base_ccy is null too.
     */
    public String[] currencies() {
        return ccys == null || ccys.isEmpty() ? new String[]{base_ccy == null ? "HKD" : base_ccy} : ccys.split(",");
    }

    public boolean should2ndPasswordUpdateSupported() {
        return "Y".equals(second_pwd_update);
    }

    public boolean shouldUseEmailAuthCode() {
        return "Y".equals(email_auth);
    }

    public boolean shouldUseSMSAuthCode() {
        return "Y".equals(sms_auth);
    }

    /** The password was changed, so the first-login change is no longer pending. */
    public void resetOnPasswordChanged() {
        pwd_change_required = "N";
    }

    public client_auth_response_entitlement entitlementFor(String exchangeCode) {
        for (client_auth_response_entitlement e : entitlement) {
            if (e.exchange_code != null && e.exchange_code.equals(exchangeCode)) {
                return e;
            }
        }
        return null;
    }

    /**
     * True when any entitlement with this market number has depth "Y"; an empty list gives false.
     */
    public boolean hasDepthForMarket(int market) {
        for (client_auth_response_entitlement e : entitlement) {
            if (e.market == market && "Y".equals(e.depth)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A null productType always gives false, because the check on it comes first.
     */
    public boolean hasDepthForProductType(String productType) {
        for (client_auth_response_entitlement e : entitlement) {
            if (productType != null && productType.equals(e.product_type) && "Y".equals(e.depth)) {
                return true;
            }
        }
        return false;
    }
}
