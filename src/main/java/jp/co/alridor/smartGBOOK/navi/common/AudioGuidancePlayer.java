/*
 * Plays one voice-guidance audio file at a time, taking the file path from the native navigation
 * engine through NaviRun. Each play stops and deletes the previous file, then loads the new path
 * into a MediaPlayer that is reused across calls. Start, finish, stop and error are all reported
 * to two native play-state setters (DG and WG). stop deletes the current file, and release drops
 * the player so that the next play builds a new one.
 */
package jp.co.alridor.smartGBOOK.navi.common;

import android.media.MediaPlayer;
import android.util.Log;

import java.io.File;
import java.io.IOException;

import jp.co.alridor.smartGBOOK.navi.common.displayaudio.DAController;
import jp.co.alridor.smartGBOOK.navi.data.JNILong;
import jp.co.alridor.smartGBOOK.navi.data.JNIString;
import jp.co.alridor.smartGBOOK.navi.data.NaviRun;

/**
 * 音声ガイドの再生.
 */
public class AudioGuidancePlayer {
    /**
     * ログデバッグタグ.
     */
    private static final String LOG_TAG = "AudioGuidancePlayer";
    /**
     * ログデバッグオンオフ
     */
    private static final boolean DEBUG = true;

    /**
     * この再生機能のインスタンス
     */
    private static AudioGuidancePlayer mAudioGuidancePlayer;

    /**
     * 音声プレイヤー.
     */
    private MediaPlayer mPlayer = null;
    /**
     * Path of the file currently loaded. While it is non-null, stop will delete that file and then
     * set this back to null.
     */
    private static String  mWavFile;

    /**
     * Codes passed to both native play-state setters on each state change.
     */
    private static final int PLAYING		= 1;
    private static final int PLAY_FINISH	= 2;
    private static final int PLAY_STOP		= 3;

    /**
     * インスタンスを取得します.
     *
     * @return インスタンス
     */
    public static AudioGuidancePlayer getInstance() {

        // Created on the first call and returned unchanged after that, so every caller shares one
        // player and one current file.
        if(mAudioGuidancePlayer == null) {
            mAudioGuidancePlayer = new AudioGuidancePlayer();
        }
        return mAudioGuidancePlayer;
    }

    /**
     * 音声ガイドを再生します.
     */
    public void play() {

      if (DEBUG)  Log.d(LOG_TAG, "[AudioGuidancePlayer] play() ");

        // Returns before fetching a file name or touching any state, so no file is read or deleted
        // while Display Audio is connected.
        if(DAController.getInstance().isDAConnected()){
            if(DEBUG) Log.d(LOG_TAG, "[AudioGuidancePlayer] play return: DA connected.");
            return;
        }

        // In the background, playback goes ahead only if one of the two speak-voice flags is true.
        if( CommonLib.isBIsBackground() && !CommonLib.isSpeakVoiceOK() && !CommonLib.isSpeakVoiceOK_ActivityChanging()) {
        	Log.d(LOG_TAG, "[AudioGuidancePlayer] play return: application background.");
            return;
        }
        
        // The previous file is stopped and deleted before its path is overwritten, so a new play
        // does not leave an old file behind.
        if(mWavFile != null){
        	stop();
        }

        // ファイルが生成されていない場合は再生しない。
		JNIString vsFileName = new JNIString();
		NaviRun.GetNaviRunObj().JNI_Java_GetVSFileName(vsFileName);
		mWavFile =  vsFileName.getM_StrAddressString();

    	if (mWavFile == null){
            Log.e(LOG_TAG, "[AudioGuidancePlayer] play mWavFile == null");
    		return;
    	}

    	// Listeners are attached only when the player is created; on reuse, stop and reset put it
    	// back to the idle state so setDataSource can be called again.
    	if( mPlayer == null){
    		mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener(){
				public void onCompletion(MediaPlayer mp){
					/*********************************************************/
					/* 音声再生状態を再生終了に設定 */
					NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_FINISH);
					NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_FINISH);
					// The state goes to PLAY_FINISH first; stop then sets PLAY_STOP and deletes
					// the finished file.
					stop();
				}
			});

			mPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener(){
				public boolean onError(MediaPlayer mp, int what, int extra) {
					/*********************************************************/
					/* 音声再生状態を再生停止に設定 */
					NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_STOP);
					NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_STOP);

					if( DEBUG) Log.e(LOG_TAG, "[AudioGuidancePlayer] onError()");
					release();
					// Returning true tells MediaPlayer the error is handled, so the completion
					// listener is not called as well; the player is released and play will create
					// a new one.
					return true;
				}
			});
    	} else {
			mPlayer.stop();
			mPlayer.reset();
    	}

    	boolean prepared = false;
    	try{
			/*********************************************************/
			/* 音声再生用のボリュームスケール取得 */
        	JNILong volumeScale = new JNILong();
        	NaviRun.GetNaviRunObj().JNI_GetVolumeScale(volumeScale);
        	// The native scale is a percentage turned into the 0.0–1.0 range setVolume expects;
        	// for example, 80 becomes 0.8f.
        	float	volume = volumeScale.getLcount()/100f;
        	if (DEBUG) Log.d(LOG_TAG, "[AudioGuidancePlayer] setVolume volume=" + volume);
			mPlayer.setVolume(volume, volume);

		/*********************************************/
		/* ファイルパス設定 */
        if (DEBUG) Log.d(LOG_TAG, "[AudioGuidancePlayer] setDataSource mWavFile=" + mWavFile);
		mPlayer.setDataSource(mWavFile);

			/********************************************************************************/
			/* 再生準備 */
			mPlayer.prepare();
			prepared = true;
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// release runs first and nulls mPlayer, so stop only reports PLAY_STOP and deletes the
		// file.
		if (!prepared) {
			release();
			stop();
			return;
		}

		/*************************************************************************/
		/* 案内状態を再生中に設定 */
		NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAYING);
		// Both native states are set to PLAYING before start, so they are already current when
		// playback begins.
		NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAYING);

    	mPlayer.start();

    }

    /**
     * 音声ガイドを停止します.
     */
    public void stop() {

        // Reported even when nothing is playing, so the native side always ends in the stopped
        // state after this call.
        NaviRun.GetNaviRunObj().JNI_DG_SetVoicePlayState(PLAY_STOP);
        NaviRun.GetNaviRunObj().JNI_WG_SetVoicePlayState(PLAY_STOP);

        if (DEBUG)Log.d(LOG_TAG, "[AudioGuidancePlayer] stop()");
        if (null != mPlayer) {
            mPlayer.stop();
        }

        File file = null;
        if (null != mWavFile) {
            file = new File(mWavFile);
        } else {
            // With no current file there is nothing to delete, and the player is kept for reuse.
            return;
        }
        if (null != file) {
            file.delete();
            mWavFile = null;
        }
    }

    /**
     * リリースします.
     */
    public void release() {
        if( DEBUG) Log.d(LOG_TAG, "[AudioGuidancePlayer] release()");
        if (mPlayer != null) {
            mPlayer.release();
            // Nulling the field makes release safe to call twice and makes the next play create a
            // new player.
            mPlayer = null;
        }
    }

}
