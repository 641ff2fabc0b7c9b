package jp.co.alridor.smartGLINK.net;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

import jp.co.alridor.smartGLINK.util.Log4z;
import jp.co.alridor.smartGLINK.util.Utility;

import org.json.JSONObject;

/**
 * g-bookユーザ情報
 */
public class GBookUser implements Serializable {
	/**
	 * Keep this id unchanged while the fields stay compatible, because a different id makes
	 * instances serialized earlier fail to deserialize with InvalidClassException.
	 */
	private static final long serialVersionUID = -9037513415700121317L;

	/**
	 * 電話番号の接頭辞
	 */
	public static final String TELNO_PREFIX = "0";
    /**
     * A glinkTelNo starting with this prefix counts as unregistered in isTelNoUnregistered.
     * Because it differs from TELNO_PREFIX, the same number also fails the prefix check in
     * isTelNoDisabled, so an 11-digit value beginning with "1" is both unregistered and disabled.
     */
    private static final String TELNO_PREFIX_UNREGISTERED = "1";
	/**
	 * 電話番号の長さ
	 */
	public static final int TELNO_LENGTH = 11;
	/**
	 * 電話番号の初期値
	 */
	public static final String TELNO_DEFAULT = "";
	/**
	 * 会員種別：会員
	 */
	public static final String MEMBER_REGULAR = "0";
	/**
	 * 会員種別：仮会員
	 */
	public static final String MEMBER_PRE = "1";
	/**
	 * ESPO利用可否：利用可
	 */
	public static final String ESPO_ENABLED = "0";
	/**
	 * ESPO利用可否：利用不可
	 */
	public static final String ESPO_DISABLED = "1";
	/**
	 * GSEC利用可否：利用可
	 */
	public static final String G_SECURITY_ENABLED = "0";
	/**
	 * GSEC使用可否：利用不可
	 */
	public static final String G_SECURITY_DISABLED = "1";
	/**
	 * オペレータナビ利用可否：利用可
	 */
	public static final String OPS_NAVI_ENABLED = "0";
	/**
	 * オペレータナビ使用可否：利用不可
	 */
	public static final String OPS_NAVI_DISABLED = "1";
	/**
	 * ナビ利用可否：利用不可
	 */
	public static final String NAVI_STATUS_DISABLED = "0";
	/**
	 * ナビ利用可否：利用可
	 */
	public static final String NAVI_STATUS_ENABLED = "1";
    /**
     * ナビ利用可否：申込後未契約
     */
    public static final String NAVI_STATUS_PRE_CONTRACT = "2";
	/**
	 * ユーザーID(TOS未同意ユーザ用)
	 */
	public static final String USER_ID_FOR_TOS = "GB#S0000000000000000";
	/**
	 * パスワード(TOS未同意ユーザ用)
	 */
	public static final String PASSWORD_FOR_TOS = "YOUR_TOS_PASSWORD";
	/**
	 * ナビプラン：DCM
	 */
	public static final String NAVI_PLAN_DCM = "0";
	/**
	 * ナビプラン：スマートフォン
	 */
	public static final String NAVI_PLAN_SMARTPHONE = "1";
    /**
     * ヘルプネット加入状態：加入前
     */
    public static final String HELPNET_STATUS_DISABLED = "0";
    /**
     * ヘルプネット加入状態：加入準備中
     */
    public static final String HELPNET_STATUS_PREPARED = "1";
    /**
     * ヘルプネット加入状態：加入済み
     */
    public static final String HELPNET_STATUS_ENABLED = "2";

    /**
     * DCM型式年：SG21 MM
     */
    private static final String USER_SG21MM = "20";

    /**
     * ユーザ種別（11区画）
     */
    public static final String USER_TYPE_11 = "2";
    /**
     * ユーザ種別（13区画以降）
     */
    public static final String USER_TYPE_AFTER13 = "3";

	/**
	 * パラメータ名（jsonデータ取得）
	 */
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_ZENRYOKU_TEL	= "znnryoku_tel";

	/**
	 * パラメータ名（jsonデータ取得）
	 */
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_HYBRINAVI_TEL	= "hybridnavi_tel";

	/**
	 * パラメータ名（jsonデータ取得）
	 */
	public static final String PARAM_JSON_OPS_CENTER_TEL_NO_VA_TEL	= "va_tel";

    /**
     * TS3プレフィクス
     */
    private static final String[] TS3_PREFIX = { "TS3#", "FSS#" };

    /**
     * DCM型式年（型式コード２、３）
     */
    private String dcmModelYear = "";

    /**
     * 3G モバイル連携ナビ
     */
    private String naviPlan3g = "";

	/**
	 * ナビ利用可否
	 */
	private String naviStatus = NAVI_STATUS_DISABLED;

	/**
	 * ユーザID
	 */
	private String userId = "";

	/**
	 * 電話番号
	 */
	private String telNo = "";

	/**
	 * メールアドレス(PC)
	 */
	private String mailAddress = "";

	/**
	 * オペレータセンター電話番号
	 */
	private String opsCenterTelNo = "";

	/**
	 * eSPO使用可否
	 */
	private String espoUse = ESPO_DISABLED;

	/**
	 * カードID
	 */
	private String cardId = "";

	/**
	 * g-bookMLバージョン
	 */
	private String gbmlVersion = "";

	/**
	 * カード有効化日
	 */
	private String startDate = "";

	/**
	 * カード種別
	 */
	private String cardKind = "";

	/**
	 * 車両所有者漢字姓
	 */
	private String lastNameKnj = "";

	/**
	 * 車両所有者漢字名
	 */
	private String firstNameKnj = "";

	/**
	 * 車両所有者カナ姓
	 */
	private String lastNameKana = "";

	/**
	 * 車両所有者カナ名
	 */
	private String firstNameKana = "";

	/**
	 * 車両所有者生年月日
	 */
	private String birthDay = "";

	/**
	 * 車両所有者郵便番号
	 */
	private String postNo = "";

	/**
	 * 車両所有者住所
	 */
	private String address = "";

	/**
	 * 車両所有者性別区分
	 */
	private String sexCls = "";

	/**
	 * 車両所有者性別名称
	 */
	private String sexName = "";

	/**
	 * 車両所有者携帯電話番号
	 */
	private String celphonNo = "";

	/**
	 * 車両所有者FAX番号
	 */
	private String faxNo = "";

	/**
	 * 車両所有者ニックネーム
	 */
	private String nickName = "";

	/**
	 * 車両所有者RTA車番情報
	 */
	private String rtaCarNum = "";

	/**
	 * 車両所有者情報更新日
	 */
	private String dateUpdDate = "";

	/**
	 * 車種名称（車両名）
	 */
	private String carName = "";

	/**
	 * 車種名称（登録ナンバー）
	 */
	private String regNo = "";

	/**
	 * 車種名称（販売種別）
	 */
	private String salType = "";

	/**
	 * 法定点検
	 */
	private String motExpDate = "";

	/**
	 * g-bookユーザ登録電話番号
	 */
	private String glinkTelNo = "";

	/**
	 * g-bookユーザ登録メールアドレス
	 */
	private String glinkMailAddress = "";

    /**
     * ナビプラン
     */
    private String naviPlan = "";

    /**
     * パスワード
     */
    private String password = "";

    /**
     * 同意規約内容
     */
    private String agreementContent = "";

    /**
     * ヘルプネット加入状態 0:加入前,1:加入準備中,2:加入済み
     */
    private String helpNetStatus = HELPNET_STATUS_DISABLED;

    /**
     * ヘルプネットID
     */
    private String helpNetId = "";

    /**
     * オペレータ利用可否フラグ
     */
    private String opsNaviFlag = OPS_NAVI_DISABLED;

    /**
     * Gセキュリティ利用可否フラグ
     */
    private String gSecurityFlag = G_SECURITY_DISABLED;

    /**
     * 仮会員フラグ
     */
    private String preFlag = MEMBER_REGULAR;

    /**
     * ユーザ種別
     */
    private String userType = "";

    /**
     * 会員有効期限
     **/
    private String expirationDate = "";

    /**
     * 地図バージョン
     */
    private String mapVersion = "";

    /**
     * 地図URL
     */
    private String mapUrl = "";

    /**
     * 地図更新フラグ
     */
    private String mapUpdateFlag = "0";

    /**
     * アサーション
     */
    private String assertion = "";

    /**
     * お知らせ情報リスト
     */
    private ArrayList<Map<String,String>> newInfoList = new ArrayList<>();

    /**
     * トライアル期限
     */
    private String trialEndDate = "";

    /**
     * トライアル状態
     */
    private String trialState = "";

    /**
     * 無料期限
     */
    private String naviFreeLimitDate = "2017-11-30T14:59:59Z";

	/**
	 * Every field keeps its declared default. The navi status and the eSPO, operator and
	 * G-security flags start disabled, preFlag starts regular, helpNetStatus starts before
	 * enrollment, the other strings are empty, and newInfoList is an empty mutable list.
	 */
	public GBookUser() {
	}

	/**
	 * コンストラクタ
	 * @param naviStatus ナビ利用可否
	 * @param userId ユーザID
	 * @param telNo 電話番号
	 * @param mailAddress メールアドレス(PC)
	 * @param opsCenterTelNo オペレータセンター電話番号
	 * @param espoUse eSPO使用可否
	 * @param cardId カードID
	 * @param gbmlVersion g-bookMLバージョン
	 * @param startDate カード有効化日
	 * @param cardKind カード種別
	 * @param lastNameKnj 車両所有者漢字姓
	 * @param firstNameKnj 車両所有者漢字名
	 * @param lastNameKana 車両所有者カナ姓
	 * @param firstNameKana 車両所有者カナ名
	 * @param birthDay 車両所有者生年月日
	 * @param postNo 車両所有者郵便番号
	 * @param address 車両所有者住所
	 * @param sexCls 車両所有者性別区分
	 * @param sexName 車両所有者性別名称
	 * @param celphonNo 車両所有者携帯電話番号
	 * @param faxNo 車両所有者FAX番号
	 * @param nickName 車両所有者ニックネーム
	 * @param rtaCarNum 車両所有者RTA車番情報
	 * @param dateUpdDate 車両所有者情報更新日
	 * @param carName 車種名称（車両名）
	 * @param regNo 車種名称（登録ナンバー）
	 * @param salType 車種名称（販売種別）
	 * @param motExpDate 法定点検
	 * @param glinkTelNo g-bookユーザ登録電話番号
	 * @param glinkMailAddress g-bookユーザ登録メールアドレス
	 * @param userType ユーザ種別
	 */
	public GBookUser(String naviStatus, String userId, String telNo, String mailAddress, String opsCenterTelNo,
			String espoUse, String cardId, String gbmlVersion, String startDate, String cardKind, String lastNameKnj,
			String firstNameKnj, String lastNameKana, String firstNameKana, String birthDay, String postNo,
			String address, String sexCls, String sexName, String celphonNo, String faxNo, String nickName,
			String rtaCarNum, String dateUpdDate, String carName, String regNo, String salType, String motExpDate,
			String glinkTelNo, String glinkMailAddress, String userType) {
	    // This constructor takes no password or assertion, so unlike the longer constructor
	    // nothing here is written as asterisks.
	    Log4z.trace("### new GBookUser: naviStatus " + naviStatus
				+ ", userId " + userId
				+ ", telNo " + telNo
				+ ", mailAddress " + mailAddress
				+ ", opsCenterTelNo " + opsCenterTelNo
				+ ", espoUse " + espoUse
				+ ", cardId " + cardId
				+ ", gbmlVersion " + gbmlVersion
				+ ", startDate " + startDate
				+ ", cardKind " + cardKind
				+ ", lastNameKnj " + lastNameKnj
				+ ", firstNameKnj " + firstNameKnj
				+ ", lastNameKana " + lastNameKana
				+ ", firstNameKana " + firstNameKana
				+ ", birthDay " + birthDay
				+ ", postNo " + postNo
				+ ", address " + address
				+ ", sexCls " + sexCls
				+ ", sexName " + sexName
				+ ", celphonNo " + celphonNo
				+ ", faxNo " + faxNo
				+ ", nickName " + nickName
				+ ", rtaCarNum " + rtaCarNum
				+ ", dateUpdDate " + dateUpdDate
				+ ", carName " + carName
				+ ", regNo " + regNo
				+ ", salType " + salType
				+ ", motExpDate " + motExpDate
				+ ", glinkTelNo " + glinkTelNo
				+ ", glinkMailAddress " + glinkMailAddress
				+ ", userType " + userType);

		// Values go through the plain setters with no checks, so a null argument replaces the
		// non-null default. A null userId, for example, later makes hasNoAgreementPreEntryTOS
		// throw NullPointerException. Fields this constructor does not receive keep their declared
		// defaults, including preFlag, the help-net fields, password and the map fields.
		setNaviStatus(naviStatus);
		setUserId(userId);
		setTelNo(telNo);
		setMailAddress(mailAddress);
		setOpsCenterTelNo(opsCenterTelNo);
		setEspoUse(espoUse);
		setCardId(cardId);
		setGbmlVersion(gbmlVersion);
		setStartDate(startDate);
		setCardKind(cardKind);
		setLastNameKnj(lastNameKnj);
		setFirstNameKnj(firstNameKnj);
		setLastNameKana(lastNameKana);
		setFirstNameKana(firstNameKana);
		setBirthDay(birthDay);
		setPostNo(postNo);
		setAddress(address);
		setSexCls(sexCls);
		setSexName(sexName);
		setCelphonNo(celphonNo);
		setFaxNo(faxNo);
		setNickName(nickName);
		setRtaCarNum(rtaCarNum);
		setDateUpdDate(dateUpdDate);
		setCarName(carName);
		setRegNo(regNo);
		setSalType(salType);
		setMotExpDate(motExpDate);
		setGlinkTelNo(glinkTelNo);
		setGlinkMailAddress(glinkMailAddress);
		setUserType(userType);
	}

    /**
	 * コンストラクタ
	 * @param naviStatus ナビ利用可否
	 * @param naviPlan ナビプラン
	 * @param userId ユーザID
	 * @param password パスワード
	 * @param telNo 電話番号
	 * @param mailAddress メールアドレス(PC)
     * @param agreementContent 同意規約内容
	 * @param helpNetStatus ヘルプネット加入状態
	 * @param helpNetId ヘルプネットID
	 * @param opsCenterTelNo オペレータセンター電話番号
	 * @param opsNaviFlag オペレータ利用可否フラグ
	 * @param gSecurityFlag Gセキュリティ利用可否フラグ
	 * @param espoUse eSPO使用可否
	 * @param preFlag 仮会員フラグ
	 * @param cardId カードID
	 * @param gbmlVersion g-bookMLバージョン
	 * @param startDate カード有効化日
	 * @param cardKind カード種別
	 * @param lastNameKnj 車両所有者漢字姓
	 * @param firstNameKnj 車両所有者漢字名
	 * @param lastNameKana 車両所有者カナ姓
	 * @param firstNameKana 車両所有者カナ名
	 * @param birthDay 車両所有者生年月日
	 * @param postNo 車両所有者郵便番号
	 * @param address 車両所有者住所
	 * @param sexCls 車両所有者性別区分
	 * @param sexName 車両所有者性別名称
	 * @param celphonNo 車両所有者携帯電話番号
	 * @param faxNo 車両所有者FAX番号
	 * @param nickName 車両所有者ニックネーム
	 * @param rtaCarNum 車両所有者RTA車番情報
	 * @param dateUpdDate 車両所有者情報更新日
	 * @param carName 車種名称（車両名）
	 * @param regNo 車種名称（登録ナンバー）
	 * @param salType 車種名称（販売種別）
	 * @param motExpDate 法定点検
	 * @param glinkTelNo g-bookユーザ登録電話番号
	 * @param glinkMailAddress g-bookユーザ登録メールアドレス
	 * @param userType ユーザ種別
	 * @param assertion アサーション
     * @param newInfoList お知らせ情報リスト
     * @param expirationDate 会員有効期限
     * @param trialState トライアル状態
     * @param trialEndDate トライアル期限
     * @param naviFreeLimitDate 無料期限
	 */
	public GBookUser(String naviStatus, String naviPlan, String userId, String password, String telNo, String mailAddress,
			String agreementContent, String helpNetStatus, String helpNetId, String opsCenterTelNo, String opsNaviFlag,
			String gSecurityFlag, String espoUse, String preFlag, String cardId, String gbmlVersion, String startDate, String cardKind,
			String lastNameKnj, String firstNameKnj, String lastNameKana, String firstNameKana, String birthDay, String postNo,
			String address, String sexCls, String sexName, String celphonNo, String faxNo, String nickName,
			String rtaCarNum, String dateUpdDate, String carName, String regNo, String salType, String motExpDate,
			String glinkTelNo, String glinkMailAddress, String userType, String assertion, ArrayList<Map<String,String>> newInfoList,
			String expirationDate, String trialState, String trialEndDate, String naviFreeLimitDate) {

	    // Password and assertion appear only as fixed asterisks, so their values never reach the
	    // trace output. The list is logged by size alone, and a null newInfoList throws
	    // NullPointerException here, before any field is assigned.
	    Log4z.trace("### new GBookUser: naviStatus " + naviStatus
                + ", naviPlan " + naviPlan
                + ", userId " + userId
                + ", password ****"
                + ", telNo " + telNo
                + ", mailAddress " + mailAddress
                + ", helpNetStatus " + helpNetStatus
                + ", helpNetId " + helpNetId
                + ", opsCenterTelNo " + opsCenterTelNo
                + ", opsNaviFlag " + opsNaviFlag
                + ", gSecurityFlag " + gSecurityFlag
                + ", espoUse " + espoUse
                + ", preFlag " + preFlag
                + ", cardId " + cardId
                + ", gbmlVersion " + gbmlVersion
                + ", startDate " + startDate
                + ", cardKind " + cardKind
                + ", lastNameKnj " + lastNameKnj
                + ", firstNameKnj " + firstNameKnj
                + ", lastNameKana " + lastNameKana
                + ", firstNameKana " + firstNameKana
                + ", birthDay " + birthDay
                + ", postNo " + postNo
                + ", address " + address
                + ", sexCls " + sexCls
                + ", sexName " + sexName
                + ", celphonNo " + celphonNo
                + ", faxNo " + faxNo
                + ", nickName " + nickName
                + ", rtaCarNum " + rtaCarNum
                + ", dateUpdDate " + dateUpdDate
                + ", carName " + carName
                + ", regNo " + regNo
                + ", salType " + salType
                + ", motExpDate " + motExpDate
                + ", glinkTelNo " + glinkTelNo
                + ", glinkMailAddress " + glinkMailAddress
                + ", userType " + userType
                + ", assertion ****"
                + ", newInfoList.size " + Integer.toString(newInfoList.size())
                + ", expirationDate " + expirationDate
                + ", trialState " + trialState
                + ", trialEndDate " + trialEndDate
                + ", naviFreeLimitDate" + naviFreeLimitDate);

        // Same setter-only assignment as the shorter constructor, with no argument checked. A null
        // preFlag or userId is stored as given and later makes isPreMember or
        // hasNoAgreementPreEntryTOS throw.
        setNaviStatus(naviStatus);
        setNaviPlan(naviPlan);
        setUserId(userId);
        setPassword(password);
        setTelNo(telNo);
        setMailAddress(mailAddress);
        setAgreementContent(agreementContent);
        setHelpNetStatus(helpNetStatus);
        setHelpNetId(helpNetId);
		setOpsCenterTelNo(opsCenterTelNo);
		setOpsNaviFlag(opsNaviFlag);
    	setGSecurityFlag(gSecurityFlag);
		setEspoUse(espoUse);
		setPreFlag(preFlag);
		setCardId(cardId);
		setGbmlVersion(gbmlVersion);
		setStartDate(startDate);
		setCardKind(cardKind);
		setLastNameKnj(lastNameKnj);
		setFirstNameKnj(firstNameKnj);
		setLastNameKana(lastNameKana);
		setFirstNameKana(firstNameKana);
		setBirthDay(birthDay);
		setPostNo(postNo);
		setAddress(address);
		setSexCls(sexCls);
		setSexName(sexName);
		setCelphonNo(celphonNo);
		setFaxNo(faxNo);
		setNickName(nickName);
		setRtaCarNum(rtaCarNum);
		setDateUpdDate(dateUpdDate);
		setCarName(carName);
		setRegNo(regNo);
		setSalType(salType);
		setMotExpDate(motExpDate);
		setGlinkTelNo(glinkTelNo);
		setGlinkMailAddress(glinkMailAddress);
		setUserType(userType);
		// The map version, URL and update flag do not come from the arguments and are reset to "0"
		// on every construction through this path. The other two constructors leave mapVersion and
		// mapUrl empty instead.
		setMapVersion("0");
		setMapUrl("0");
		setMapUpdateFlag("0");
		setAssertion(assertion);
		// The caller's list is stored by reference, so later addInfo calls also change the list
		// the caller still holds.
		setNewInfo(newInfoList);
		setExpirationDate(expirationDate);
        setTrialState(trialState);
        setTrialEndDate(trialEndDate);
        setNaviFreeLimitDate(naviFreeLimitDate);
	}

	/**
	 * ナビ利用可否設定
	 * @param naviStatus ナビ利用可否
	 */
	public void setNaviStatus(String naviStatus) {
		// In the NAVI_STATUS_* constants "0" means disabled and "1" means enabled, which is the
		// reverse of the ESPO, G_SECURITY and OPS_NAVI flags, where "0" means enabled.
		this.naviStatus = naviStatus;
	}

	/**
	 * ナビ利用可否取得
	 */
	public String getNaviStatus() {
	    return naviStatus;
	}

	/**
     * ナビプラン設定
     * @param naviPlan ナビプラン
     */
    public void setNaviPlan(String naviPlan) {
        this.naviPlan = naviPlan;
    }

    /**
     * ナビプラン取得
     */
    public String getNaviPlan() {
        return naviPlan;
    }

	/**
	 * ユーザID設定
	 * @param userId ユーザID
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * ユーザID取得
	 */
	public String getUserId() {
	    return userId;
	}

	/**
	 * TOS未同意ユーザ判定
     * 
     * @return TOS未同意の場合true
     */
    public boolean hasNoAgreementPreEntryTOS() {
        // This is an exact, case-sensitive match against USER_ID_FOR_TOS. Unlike isTS3User it has
        // no null guard, so a null userId throws NullPointerException.
        return userId.equals(USER_ID_FOR_TOS);
    }

    /**
     * TS3ログインユーザ判定
     * 
     * @return TS3ログインユーザの場合true
     */
    public boolean isTS3User() {
        // The result is true when userId begins with any TS3_PREFIX entry, ignoring case. A null
        // or empty userId yields false.
        boolean ret = false;

        if (this.userId != null) {
            for (String pre : TS3_PREFIX) {
                // Upper-casing the id lets lowercase input such as "fss#123" match "FSS#", so the
                // entries in TS3_PREFIX must stay upper case for this to work.
                if (this.userId.toUpperCase().startsWith(pre)) {
                    return true;
                }
            }
        }
        return ret;
    }

	/**
	 * パスワード設定
	 * @param password パスワード
	 */
	public void setPassword(String password) {
		// The password is a plain field, so it is part of the serialized form of this object.
		this.password = password;
	}

	/**
	 * パスワード取得
	 */
	public String getPassword() {
	    return password;
	}

	/**
	 * 電話番号設定
	 * @param telNo 電話番号
	 */
	public void setTelNo(String telNo) {
		// The tel-number checks in isTelNoDisabled and isTelNoUnregistered read glinkTelNo, not
		// this field.
		this.telNo = telNo;
	}

	/**
	 * 電話番号取得
	 */
	public String getTelNo() {
	    return telNo;
	}

	/**
     * G-Bookアプリ利用の電話番号が有効かどうか
     * @return true : 無効、false : 有効
     */
    public boolean isTelNoDisabled() {
        // The number is disabled unless glinkTelNo is non-null, non-empty, all digits as
        // Utility.isNum judges, starts with "0" and is exactly 11 characters long. The checks
        // short-circuit, so null is rejected before any method is called on it. "09012345678"
        // passes, while a 10-digit value or one starting with "1" is disabled.
        return (glinkTelNo == null ||
            glinkTelNo.equals(GBookUser.TELNO_DEFAULT) ||
            !Utility.isNum(glinkTelNo) ||
            !glinkTelNo.startsWith(GBookUser.TELNO_PREFIX) ||
            glinkTelNo.length() != GBookUser.TELNO_LENGTH);
    }

    /**
     * 電話番号が未登録かどうか
     * @return true : 未登録、false : 登録
     */
    public boolean isTelNoUnregistered() {
        // This is null-guarded and looks only at the first character. An empty string returns
        // false, and any value starting with "1" returns true whatever its length.
        return glinkTelNo != null && getGlinkTelNo().startsWith(GBookUser.TELNO_PREFIX_UNREGISTERED);
    }

	/**
	 * メールアドレス設定
	 * @param mailAddress メールアドレス
	 */
	public void setMailAddress(String mailAddress) {
		this.mailAddress = mailAddress;
	}

	/**
	 * メールアドレス取得
	 */
	public String getMailAddress() {
	    return mailAddress;
	}

	/**
     * 同意規約内容設定
     * @param agreementContent 同意規約内容
     */
    public void setAgreementContent(String agreementContent) {
        this.agreementContent = agreementContent;
    }

    /**
     * 同意規約内容取得
     */
    public String getAgreementContent() {
        return agreementContent;
    }


    /**
     * ヘルプネット加入状態設定
     * @param helpNetStatus ヘルプネット加入状態
     */
    public void setHelpNetStatus(String helpNetStatus) {
        this.helpNetStatus = helpNetStatus;
    }

    /**
     * ヘルプネット加入状態取得
     */
    public String getHelpNetStatus() {
        return helpNetStatus;
    }

    /**
     * ヘルプネットID設定
     * @param helpNetId ヘルプネットID
     */
    public void setHelpNetId(String helpNetId) {
        this.helpNetId = helpNetId;
    }

    /**
     * ヘルプネットID取得
     */
    public String getHelpNetId() {
        return helpNetId;
    }

	/**
	 * オペレータセンター電話番号設定
	 * @param opsCenterTelNo オペレータセンター電話番号
	 */
	public void setOpsCenterTelNo(String opsCenterTelNo) {
		this.opsCenterTelNo = opsCenterTelNo;
	}

	/**
	 * オペレータセンター電話番号取得
	 */
	public String getOpsCenterTelNo() {
	    return opsCenterTelNo;
	}

    /**
     * オペレータ利用可否フラグ設定
     * @param opsNaviFlag オペレータ利用可否フラグ
     */
    public void setOpsNaviFlag(String opsNaviFlag) {
        this.opsNaviFlag = opsNaviFlag;
    }

    /**
     * オペレータ利用可否フラグ取得
     */
    public String getOpsNaviFlag() {
        return opsNaviFlag;
    }

    /**
     * Gセキュリティ利用可否フラグ設定
     * @param gSecurityFlag Gセキュリティ利用可否フラグ
     */
    public void setGSecurityFlag(String gSecurityFlag) {
        this.gSecurityFlag = gSecurityFlag;
    }

    /**
     * Gセキュリティ利用可否フラグ取得
     */
    public String getGSecurityFlag() {
        return gSecurityFlag;
    }

	/**
	 * eSPO使用可否設定
	 * @param espoUse eSPO使用可否
	 */
	public void setEspoUse(String espoUse) {
		this.espoUse = espoUse;
	}

	/**
	 * eSPO使用可否取得
	 */
	public String getEspoUse() {
	    return espoUse;
	}

	/**
	 * 仮会員フラグ設定
	 * @param preFlag 仮会員フラグ
	 */
	public void setPreFlag(String preFlag) {
		this.preFlag = preFlag;
	}

	/**
	 * 仮会員フラグ取得
	 */
	public String getPreFlag() {
	    return preFlag;
	}

	/**
	 * 仮会員判定
	 * @return 仮会員の場合true
	 */
	public boolean isPreMember() {
		// A null preFlag throws NullPointerException here. Any value other than MEMBER_PRE,
		// including an empty string, counts as not a pre-member.
		return preFlag.equals(MEMBER_PRE);
	}

	/**
     * カードID取得
     * @return カードID
     */
    public String getCardId() {
        return cardId;
    }

    /**
     * カードID設定
     * @param cardId カードID
     */
    public void setCardId(String cardId) {
        this.cardId = cardId;
    }

    /**
     * g-bookMLバージョン取得
     * @return g-bookMLバージョン
     */
    public String getGbmlVersion() {
        return gbmlVersion;
    }

    /**
     * g-bookMLバージョン設定
     * @param gbmlVersion g-bookMLバージョン
     */
    public void setGbmlVersion(String gbmlVersion) {
        this.gbmlVersion = gbmlVersion;
    }

    /**
     * カード有効化日取得
     * @return カード有効化日
     */
    public String getStartDate() {
        return startDate;
    }

    /**
     * カード有効化日設定
     * @param startDate カード有効化日
     */
    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * カード種別取得
     * @return カード種別
     */
    public String getCardKind() {
        return cardKind;
    }

    /**
     * カード種別設定
     * @param cardKind カード種別
     */
    public void setCardKind(String cardKind) {
        this.cardKind = cardKind;
    }

    /**
     * 車両所有者漢字姓取得
     * @return 車両所有者漢字姓
     */
    public String getLastNameKnj() {
        return lastNameKnj;
    }

    /**
     * 車両所有者漢字姓設定
     * @param lastNameKnj 車両所有者漢字姓
     */
    public void setLastNameKnj(String lastNameKnj) {
        this.lastNameKnj = lastNameKnj;
    }

    /**
     * 車両所有者漢字名取得
     * @return 車両所有者漢字名
     */
    public String getFirstNameKnj() {
        return firstNameKnj;
    }

    /**
     * 車両所有者漢字名設定
     * @param firstNameKnj 車両所有者漢字名
     */
    public void setFirstNameKnj(String firstNameKnj) {
        this.firstNameKnj = firstNameKnj;
    }

    /**
     * 車両所有者カナ姓取得
     * @return 車両所有者カナ姓
     */
    public String getLastNameKana() {
        return lastNameKana;
    }

    /**
     * 車両所有者カナ姓設定
     * @param lastNameKana 車両所有者カナ姓
     */
    public void setLastNameKana(String lastNameKana) {
        this.lastNameKana = lastNameKana;
    }

    /**
     * 車両所有者カナ名取得
     * @return 車両所有者カナ名
     */
    public String getFirstNameKana() {
        return firstNameKana;
    }

    /**
     * 車両所有者カナ名設定
     * @param firstNameKana 車両所有者カナ名
     */
    public void setFirstNameKana(String firstNameKana) {
        this.firstNameKana = firstNameKana;
    }

    /**
     * 車両所有者生年月日取得
     * @return 車両所有者生年月日
     */
    public String getBirthDay() {
        return birthDay;
    }

    /**
     * 車両所有者生年月日設定
     * @param birthDay 車両所有者生年月日
     */
    public void setBirthDay(String birthDay) {
        this.birthDay = birthDay;
    }

    /**
     * 車両所有者郵便番号取得
     * @return 車両所有者郵便番号
     */
    public String getPostNo() {
        return postNo;
    }

    /**
     * 車両所有者郵便番号設定
     * @param postNo 車両所有者郵便番号
     */
    public void setPostNo(String postNo) {
        this.postNo = postNo;
    }

    /**
     * 車両所有者住所取得
     * @return 車両所有者住所
     */
    public String getAddress() {
        return address;
    }

    /**
     * 車両所有者住所設定
     * @param address 車両所有者住所
     */
    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * 車両所有者性別区分取得
     * @return 車両所有者性別区分
     */
    public String getSexCls() {
        return sexCls;
    }

    /**
     * 車両所有者性別区分設定
     * @param sexCls 車両所有者性別区分
     */
    public void setSexCls(String sexCls) {
        this.sexCls = sexCls;
    }

    /**
     * 車両所有者性別名称取得
     * @return 車両所有者性別名称
     */
    public String getSexName() {
        return sexName;
    }

    /**
     * 車両所有者性別名称設定
     * @param sexName 車両所有者性別名称
     */
    public void setSexName(String sexName) {
        this.sexName = sexName;
    }

    /**
     * 車両所有者携帯電話番号取得
     * @return 車両所有者携帯電話番号
     */
    public String getCelphonNo() {
        return celphonNo;
    }

    /**
     * 車両所有者携帯電話番号設定
     * @param celphonNo 車両所有者携帯電話番号
     */
    public void setCelphonNo(String celphonNo) {
        this.celphonNo = celphonNo;
    }

    /**
     * 車両所有者FAX番号取得
     * @return 車両所有者FAX番号
     */
    public String getFaxNo() {
        return faxNo;
    }

    /**
     * 車両所有者FAX番号設定
     * @param faxNo 車両所有者FAX番号
     */
    public void setFaxNo(String faxNo) {
        this.faxNo = faxNo;
    }

    /**
     * 車両所有者ニックネーム取得
     * @return 車両所有者ニックネーム
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * 車両所有者ニックネーム設定
     * @param nickName 車両所有者ニックネーム
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * 車両所有者RTA車番情報取得
     * @return 車両所有者RTA車番情報
     */
    public String getRtaCarNum() {
        return rtaCarNum;
    }

    /**
     * 車両所有者RTA車番情報設定
     * @param rtaCarNum 車両所有者RTA車番情報
     */
    public void setRtaCarNum(String rtaCarNum) {
        this.rtaCarNum = rtaCarNum;
    }

    /**
     * 車両所有者情報更新日取得
     * @return 車両所有者情報更新日
     */
    public String getDateUpdDate() {
        return dateUpdDate;
    }

    /**
     * 車両所有者情報更新日設定
     * @param dateUpdDate 車両所有者情報更新日
     */
    public void setDateUpdDate(String dateUpdDate) {
        this.dateUpdDate = dateUpdDate;
    }

    /**
     * 車種名称（車両名）取得
     * @return 車種名称（車両名）
     */
    public String getCarName() {
        return carName;
    }

    /**
     * 車種名称（車両名）設定
     * @param carName 車種名称（車両名）
     */
    public void setCarName(String carName) {
        this.carName = carName;
    }

    /**
     * 車種名称（登録ナンバー）取得
     * @return 車種名称（登録ナンバー）
     */
    public String getRegNo() {
        return regNo;
    }

    /**
     * 車種名称（登録ナンバー）設定
     * @param regNo 車種名称（登録ナンバー）
     */
    public void setRegNo(String regNo) {
        this.regNo = regNo;
    }

    /**
     * 車種名称（販売種別）取得
     * @return 車種名称（販売種別）
     */
    public String getSalType() {
        return salType;
    }

    /**
     * 車種名称（販売種別）設定
     * @param salType 車種名称（販売種別）
     */
    public void setSalType(String salType) {
        this.salType = salType;
    }

    /**
     * 法定点検取得
     * @return 法定点検
     */
    public String getMotExpDate() {
        return motExpDate;
    }

    /**
     * 法定点検設定
     * @param motExpDate 法定点検
     */
    public void setMotExpDate(String motExpDate) {
        this.motExpDate = motExpDate;
    }

    /**
     * g-bookユーザ登録メールアドレス設定
     * @param glinkMailAddress g-bookユーザ登録メールアドレス
     */
    public void setGlinkMailAddress(String glinkMailAddress) {
        this.glinkMailAddress = glinkMailAddress;
    }

    /**
     * g-bookユーザ登録メールアドレス取得
     */
    public String getGlinkMailAddress() {
        return glinkMailAddress;
    }

    /**
     * g-bookユーザ登録電話番号設定
     * @param glinkTelNo g-bookユーザ登録電話番号
     */
    public void setGlinkTelNo(String glinkTelNo) {
        // No validation happens on set; isTelNoDisabled and isTelNoUnregistered judge the value
        // only when they are called.
        this.glinkTelNo = glinkTelNo;
    }

    /**
     * g-bookユーザ登録電話番号取得
     */
    public String getGlinkTelNo() {
        return glinkTelNo;
    }

    /**
     * ユーザ種別設定
     * @param userType ユーザ種別
     */
    public void setUserType(String userType) {
        this.userType = userType;
    }

    /**
     * ユーザ種別取得
     */
    public String getUserType() {
        return userType;
    }

    /**
     * 会員有効期限設定
     * @param expirationDate 会員有効期限
     */
    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    /**
     * 会員有効期限取得
     */
    public String getExpirationDate() {
        return expirationDate;
    }

    /**
     * 地図バージョン設定
     * @param mapVersion 地図バージョン
     */
    public void setMapVersion(String mapVersion) {
        this.mapVersion = mapVersion;
    }

    /**
     * 地図バージョン取得
     */
    public String getMapVersion() {
        return mapVersion;
    }

    /**
     * 地図URL設定
     * @param mapUrl 地図URL
     */
    public void setMapUrl(String mapUrl) {
        this.mapUrl = mapUrl;
    }

    /**
     * 地図URL取得
     */
    public String getMapUrl() {
        return mapUrl;
    }

    /**
     * 地図更新フラグ設定
     * @param mapUpdateFlag 地図更新フラグ
     */
    public void setMapUpdateFlag(String mapUpdateFlag) {
        this.mapUpdateFlag = mapUpdateFlag;
    }

    /**
     * 地図更新フラグ取得
     */
    public String getMapUpdateFlag() {
        return mapUpdateFlag;
    }

    /**
     * Among the constructors, only the full one logs this value, and it logs it as asterisks.
     */
    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }
    public String getAssertion() {
        return assertion;
    }

    /**
     * お知らせ情報追加
     * @param info　お知らせ情報
     */
	public void addInfo(Map<String,String> info) {
        // This appends to whichever list is currently held, which after setNewInfo is the caller's
        // own list. If setNewInfo was given null, this throws NullPointerException.
        newInfoList.add(info);
    }

    /**
     * お知らせ情報取得
     * @return お知らせ情報リスト
     */
    public ArrayList<Map<String,String>> getNewInfo() {
		// This returns the live list, not a copy, so changes a caller makes show up in this user's
		// notices.
		return newInfoList;
	}

    /**
     * お知らせ情報設定
     * @param newInfoList お知らせ情報リスト
     */
	public void setNewInfo(ArrayList<Map<String,String>> newInfoList) {
		// Null is accepted and stored here, after which getNewInfo returns null and addInfo
		// throws.
		this.newInfoList = newInfoList;
	}

    /**
     * 画面表示用に全力電話番号を取得
     *
     * @return 全力電話番号
     */
    public String getOpsCenterTelNoForZenryokuTel() {
        // opsCenterTelNo holds JSON object text rather than a bare number. Each of these three
        // getters parses it afresh, so a value that is not such text gives "" for all of them.
        return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_ZENRYOKU_TEL);
    }

	/**
     * 画面表示用にハイブリッドナビ電話番号を取得
     *
     * @return ハイブリッドナビ電話番号
     */
	public String getOpsCenterTelNoForHybridnaviTel() {
        return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_HYBRINAVI_TEL);
    }

    /**
     * 画面表示用にVA電話番号を取得
     *
     * @return VA電話番号
     */
    public String getOpsCenterTelNoForVaTel() {
        return getOpsCenterTelNoByParam(opsCenterTelNo, PARAM_JSON_OPS_CENTER_TEL_NO_VA_TEL);
    }

	/**
     * 引数のjson文字列から指定したパラメータ名の値を取得する
     *
     * @return 指定したパラメータ名の値(取得失敗及びnullの場合は空文字)
     */
	private String getOpsCenterTelNoByParam(String json, String paramName) {
        // This never returns null. A missing key, malformed or null json text, or any other
        // failure falls back to "".
        String value = "";

		try {
		    // Text that is not a JSON object, such as a bare phone number, throws here and lands
		    // in the catch below.
		    JSONObject object = new JSONObject(json);

		    // getString throws when the key is absent, so a JSON object lacking one of the three
		    // keys yields "" only for that key.
		    value = object.getString(paramName);

		    if (value == null) {
		        value = "";
		    }
		} catch (Exception ex) {
            // Catching Exception rather than only JSONException means any failure while reading
            // shows an empty number instead of propagating to the caller.
            value = "";
		}

        return value;
    }

    /**
     * トライアル期限取得
     * @return トライアル期限
     */
    public String getTrialEndDate() {
        return trialEndDate;
    }

    /**
     * トライアル期限設定
     * @param trialEndDate
     */
    public void setTrialEndDate(String trialEndDate) {
        this.trialEndDate = trialEndDate;
    }

    /**
     * トライアル状態取得
     * @return トライアル状態
     */
    public String getTrialState() {
        return trialState;
    }

    /**
     * トライアル状態設定
     * @param trialState
     */
    public void setTrialState(String trialState) {
        this.trialState = trialState;
    }

    /**
     * 無料期限取得
     * @return 無料期限
     */
    public String getNaviFreeLimitDate() {
        return naviFreeLimitDate;
    }

    /**
     * 無料期限設定
     * @param naviFreeLimitDate
     */
    public void setNaviFreeLimitDate(String naviFreeLimitDate) {
        // The full constructor always calls this, so passing null there replaces the built-in
        // default with null.
        this.naviFreeLimitDate = naviFreeLimitDate;
    }

    /**
     * DCM型式年の取得
     * @return 型式コード
     */
    public String getDcmModelYear() {
        return dcmModelYear;
    }

    /**
     * 型式コードの設定
     * @param modelCode 型式コード
     */
    public void setDcmModelYear(String modelCode) {
        // The value is stored exactly as given, and isSG21MM compares it without trimming.
        this.dcmModelYear = modelCode;
    }

    /**
     * 3G モバイル連携ナビの取得
     * @return 3G モバイル連携ナビ
     */
    public String getNaviPlan3g() {
        return naviPlan3g;
    }

    /**
     * 3G モバイル連携ナビの設定
     * @param naviPlan3g 3G モバイル連携ナビ
     */
    public void setNaviPlan3g(String naviPlan3g) {
        this.naviPlan3g = naviPlan3g;
    }

    /**
     * SG21 MM判定
     * @return SG21 MMの場合true
     */
    public boolean isSG21MM() {
        // Putting the constant first means a null dcmModelYear returns false, and only an exact
        // match with USER_SG21MM returns true.
        return USER_SG21MM.equals(dcmModelYear);
    }
}
