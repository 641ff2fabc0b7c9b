/*
 * Holds one server reply's result code, trial state and trial end date, and decides success by
 * comparing the code with the success code its subclass supplies.
 */
package jp.co.alridor.smartGLINK.freetrial;

public abstract class TrialState {

    public static final String UNREGISTERED_TRIAL = "0"; // 未登録
    public static final String DURATION_OF_TRIAL = "1";  // 期間中
    public static final String UNAVAILABLE_TRIAL = "2";// トライアル終了

    /**
     * Supplied by subclasses: "013000" for registration replies, "015000" for state replies.
     */
    protected final String resultCodeSuccess;
    private final String resultCode;
    private final String trialState;
    private final String trialEndDate;

    TrialState(String resultCodeSuccess, String resultCode, String trialState, String trialEndDate){
        this.resultCodeSuccess = resultCodeSuccess;
        this.resultCode = resultCode;
        this.trialState = trialState;
        this.trialEndDate = trialEndDate;
    }

    public boolean isConnectionSuccess(){
        return resultCodeSuccess.equals(resultCode);
    }


    public String getResultCode(){
        return resultCode;
    }

    /**
     * True only for a successful reply whose state is "0", not yet registered.
     */
    public boolean canRegisterTrial() {
        return isConnectionSuccess() && UNREGISTERED_TRIAL.equals(trialState);
    }

    public boolean isEnableTrialNavi() {
      // An active trial also needs a non-empty end date; a reply without TRIALENDDATE makes this
      // false.
      return isConnectionSuccess() && DURATION_OF_TRIAL.equals(trialState) && !"".equals(trialEndDate);
    }

    public String getTrialEndDate() {
        return trialEndDate;
    }

    public String getTrialState() {
        return trialState;
    }
}
