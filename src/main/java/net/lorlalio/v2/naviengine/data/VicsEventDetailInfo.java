/*
 * Holds the details of one traffic event as public mutable fields: cause, control, section ends,
 * regulation period, length and type. The constructor fills every object field, so none of them
 * start as null. The nested day and time types render themselves as Japanese text, and they give
 * an empty string when the stored value is out of range.
 */
package net.lorlalio.v2.naviengine.data;

/**
 * 交通情報（渋滞情報/規制情報/災害情報）の詳細データ
 *
 */
public class VicsEventDetailInfo {
	/**
	 * 規制の理由（＝交通情報名
	 */
	public String CauseName;
	/**
	 * 規制内容（＝詳細
	 */
	public String ControlName;

	/**
	 * 始点名（規制区間の始点）
	 */
	public String startPositionName;

	/**
	 * 終点名（規制区間の終点）
	 */
	public String endPositionName;

	/**
	 * 時間規制情報有無
	 */

	public boolean timeRegulationInfoAvailable;

	/**
	 * 規制期間日（開始日）
	 */

	public RegDayT startDay;

	/**
	 * 規制期間時刻（開始時刻）
	 */

	public RegTimeT startTime;

	/**
	 * 規制期間日（終了日）
	 */

	public RegDayT endDay;

	/**
	 * 規制期間時刻（終了時刻）
	 */

	public RegTimeT endTime;

	/**
	 * 規制長
	 */

	public int length;

	/**
	 * 規制タイプ
	 */

	public int regulationType;

	/**
	 * The strings start empty and the period parts start as default objects, so calling toString
	 * on a fresh instance returns "" and does not throw.
	 */
	public VicsEventDetailInfo() {
		CauseName = new String();
		ControlName = new String();
		endPositionName = new String();
		startPositionName = new String();
		startDay = new RegDayT();
		startTime = new RegTimeT();
		endDay = new RegDayT();
		endTime = new RegTimeT();
	}

	public static class RegDayT {
		int month;
		int day;

		RegDayT() {
			month = 0;
			day = 0;
		}

		RegDayT(int month, int day) {
			super();
			this.month = month;
			this.day = day;
		}

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			// The day is shown only inside a valid month. For example, month 3 with day 0 gives
			// "3月", and month 0 gives "".
			if (month > 0 && month <= 12) {
				str.append(Integer.toString(month));
				str.append("月");
				if (day > 0 && day <= 31) {
					str.append(Integer.toString(day));
					str.append("日");
				}
			}
			return str.toString();
		}
	}

	public static class RegTimeT {
		int hour;
		int min;

		RegTimeT() {
			// The values 26 and 70 fail the hour < 24 and min < 60 checks below, so a default time
			// renders as "".
			hour = 26;
			min = 70;
		}

		RegTimeT(int hour, int min) {
			super();
			this.hour = hour;
			this.min = min;
		}

		@Override
		public String toString() {
			StringBuilder str = new StringBuilder();
			// Only upper bounds are checked here. For example, hour 9 with min 75 gives "9時".
			if (hour < 24) {
				str.append(Integer.toString(hour));
				str.append("時");
				if (min < 60) {
					str.append(Integer.toString(min));
					str.append("分");
				}
			}
			return str.toString();
		}
	}
}
