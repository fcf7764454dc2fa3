/*
 * Holds the parameters of one payment request as plain string fields behind accessor methods.
 * Nothing here validates, parses or combines the values, so each getter returns exactly what was
 * last stored, or null before any store.
 */
package util;

/**
 * 360 支付参数
 */
public class QihooPayInfo {
	private String m_qihooUserId;
	/**
	 * The amount and the exchange rate stay strings here; any numeric conversion or arithmetic on
	 * them is left to the caller.
	 */
	private String m_moneyAmount;
	private String m_exchangeRate;
	private String m_productName;
	private String m_productId;
	/**
	 * The notify address is kept as given; this class neither builds nor checks it.
	 */
	private String m_notifyUri;
	private String m_appName;
	private String m_appUserName;
	private String m_appUserId;
	/**
	 * The two extension fields carry no meaning in this class; they are stored and returned
	 * untouched.
	 */
	private String m_appExt1;
	private String m_appExt2;
	private String m_appOrderId;

	public String getQihooUserId() {
		return m_qihooUserId;
	}

	public void setQihooUserId(String v) {
		m_qihooUserId = v;
	}

	public String getMoneyAmount() {
		return m_moneyAmount;
	}

	public void setMoneyAmount(String v) {
		m_moneyAmount = v;
	}

	public String getExchangeRate() {
		return m_exchangeRate;
	}

	public void setExchangeRate(String v) {
		m_exchangeRate = v;
	}

	public String getProductName() {
		return m_productName;
	}

	public void setProductName(String v) {
		m_productName = v;
	}

	public String getProductId() {
		return m_productId;
	}

	public void setProductId(String v) {
		m_productId = v;
	}

	public String getNotifyUri() {
		return m_notifyUri;
	}

	public void setNotifyUri(String v) {
		m_notifyUri = v;
	}

	public String getAppName() {
		return m_appName;
	}

	public void setAppName(String v) {
		m_appName = v;
	}

	public String getAppUserName() {
		return m_appUserName;
	}

	public void setAppUserName(String v) {
		m_appUserName = v;
	}

	public String getAppUserId() {
		return m_appUserId;
	}

	public void setAppUserId(String v) {
		m_appUserId = v;
	}

	public String getAppExt1() {
		return m_appExt1;
	}

	public void setAppExt1(String v) {
		m_appExt1 = v;
	}

	public String getAppExt2() {
		return m_appExt2;
	}

	public String getAppOrderId() {
		return m_appOrderId;
	}

	public void setAppOrderId(String v) {
		m_appOrderId = v;
	}
}
