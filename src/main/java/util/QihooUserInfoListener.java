/*
 * Single callback that receives a QihooUserInfo object.
 */
package util;

public interface QihooUserInfoListener {
	public abstract void onGotUserInfo(QihooUserInfo userInfo);
}
