/*
 * Reply with a day offset and holiday counts for each exchange. Both getters fall back to "0"
 * instead of returning null, so callers always get text.
 */
package hk.com.lanberel.xml.model;

public class exchange_holiday_count_response extends XMLApiResponseMessage {
    public String day_offset;
    public java.util.ArrayList<exchange_holiday_count_response_exchange> exchange = new java.util.ArrayList<>();

    public String getDay_offset() {
        return day_offset == null ? "0" : day_offset;
    }

    /** Holidays of the exchange within the order expiry window, as text ("0" when unknown). */
    public String getExchangeHolidayCount(String exchangeCode) {
        // Scans in list order. An entry with this code but a null count is skipped, so a later
        // duplicate entry can still supply the count.
        for (exchange_holiday_count_response_exchange e : exchange) {
            if (e.exchange_code != null && e.exchange_code.equals(exchangeCode) && e.holiday_count != null) {
                return e.holiday_count;
            }
        }
        return "0";
    }
}
