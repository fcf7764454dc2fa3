/*
 * Holds the user id taken from the server's JSON reply. parseUserInfo reads it from the "id" key,
 * and isValid needs that id to be non-null and non-empty.
 */
package util;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 360 用户信息 (应用服务器返回的 JSON)
 */
public class QihooUserInfo {
	private String m_id;

	public static QihooUserInfo parseUserInfo(JSONObject jo) throws JSONException {
		QihooUserInfo info = new QihooUserInfo();
		info.m_id = jo.getString("id");
		return info;
	}

	public String getId() {
		return m_id;
	}

	public void setId(String id) {
		m_id = id;
	}

	public boolean isValid() {
		return m_id != null && m_id.length() > 0;
	}
}
