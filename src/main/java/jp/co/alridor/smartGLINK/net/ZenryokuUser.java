/*
 * Serializable holder of a user ID and a status string, where status "0" means usable and an unset
 * status reads as "1".
 */
package jp.co.alridor.smartGLINK.net;

import java.io.Serializable;

/**
 * ZENRYOKUユーザ情報
 * 別ナビアプリ（ZENRYOKU）の利用者IDとステータスを保持する。ステータス"0"が利用可能。
 */
public class ZenryokuUser implements Serializable {

	private static final long serialVersionUID = 1L;

	/** G-BOOK ID */
	private String gBookId = "";

	/** ステータス（未取得時は"1"） */
	private String status = "1";

	public ZenryokuUser() {
	}

	public ZenryokuUser(String gBookId, String statusOriginal) {
		setGBookId(gBookId);
		setStatus(statusOriginal);
	}

	public String getGBookId() {
		return gBookId;
	}

	public void setGBookId(String gBookId) {
		this.gBookId = gBookId;
	}

	/**
	 * 保存用ステータス（設定された値そのまま）
	 */
	public String getStatusOriginal() {
		return status;
	}

	/**
	 * ステータス取得（未設定時は"1"）
	 * @return "0":利用可能
	 */
	public String getStatus() {
		// setStatus accepts null, so this maps null to "1" while getStatusOriginal returns the
		// value as stored.
		if (status == null) {
			return "1";
		}
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}
}
