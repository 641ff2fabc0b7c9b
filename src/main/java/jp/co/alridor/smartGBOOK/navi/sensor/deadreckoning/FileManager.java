/*
 * Base class for line-oriented text log readers, with one append helper. openFile, or setFilePath
 * followed by openFile(null), binds a File. getReader opens a BufferedReader on it, and the
 * readData, readTargetLine and readTarget methods then read forward from that shared reader. Each
 * search therefore resumes where the previous one stopped, and earlier lines stay unreachable
 * until getReader is called again to restart from the top. readStartCount and writeData open their
 * own streams and leave the shared reader's position alone. I/O errors are swallowed, so the
 * readers report them as null.
 */
package jp.co.alridor.smartGBOOK.navi.sensor.deadreckoning;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;

public class FileManager {
	private String mFileFullPath = null;
	/**
	 * mFile and mReader are package-visible; a non-null mFile only means a path was bound, not
	 * that the file exists.
	 */
	File mFile = null;
	private String mTargetHeader = null;
	private String mTargetSentence = null;
	
	BufferedReader mReader = null;
		
	/**
	 * Reports only that a path is bound; a missing file first shows up when getReader returns
	 * false.
	 */
	protected boolean isOpenFile(){
		if(mFile != null){
			return true;
		}
		return false;
	}
	
	/**
	 * setTargetHeader and setTargetSentence supply the two patterns readTarget requires, and
	 * readStartCount also matches against the header, so both setters should run before those
	 * calls.
	 */
	protected void setTargetHeader(String str){
		this.mTargetHeader = str;
	}
	
	protected void setTargetSentence(String str){
		this.mTargetSentence = str;
	}
	
	/**
	 * ログファイルのパスを登録。
	 * @param filePath ファイルフルパス
	 */	
	protected void setFilePath(String filePath) {
		mFileFullPath = filePath;
	}
	
	/**
	 * ファイルオジェクトを取得
	 * @param filePath ファイルフルパス
	 * @return 值: true 成功/ false 失敗
	 */
	protected boolean openFile(String filePath) {
		// A null argument falls back to the path from setFilePath; if neither is set, no file is
		// bound and false is returned.
		if(filePath == null) {
			if(mFileFullPath  == null)
				return false;
			filePath = mFileFullPath;
		}
		/* Fileクラスのインタンス生成 */
		mFile = new File(filePath);
		if(mFile == null)
			return false;
		return true;
	}
	/**
	 * ファイルを読むイタート作成
	 * @return 值: true 成功/ false 失敗
	 */
	protected boolean getReader() {
		if(mFile == null)
			return false;
		
		// Closing any earlier reader before opening a new one rewinds reading to the first line
		// and releases the old stream.
		if (mReader != null) {
			try {
				mReader.close();
			} catch (IOException e) {
			}
			mReader = null;
		}
		try {
			mReader = new BufferedReader(new FileReader(mFile));
		} catch (FileNotFoundException e) {
			mReader = null;
		}
		// A missing file leaves mReader null.
		if(mReader == null)
			return false;
		
		return true;
	}
	/**
	 * ファイルの先頭行を読み込み、ヘッダを含めばStringで返す
	 * @return 值: 内容
	 */
	protected String readStartCount(){
		// A separate reader keeps the shared reader's position untouched, and only the first line
		// is checked: with header "GPSCount=", a first line "GPSCount=0  090507" is returned
		// whole, and anything else gives null.
		if(mFile == null)
			return null;
		
		String msg = null;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(mFile));
			String str = br.readLine();
			if (str != null && str.indexOf(mTargetHeader) != -1) {
				msg = new String(str);
			}
		} catch (IOException ex) {
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (IOException e) {
				}
			}
		}
	    return msg;
	}
	/**
	 * ファイルを読み込み、読んだ内容をStringに保存
	 * @return 值: 内容
	 */
	protected String readData(String target) {
		// Returns the first remaining line that contains target anywhere in it and consumes that
		// line. Matching is by substring, so target "GPSCount=1" also matches a later
		// "GPSCount=12" line when no earlier line contains it. Reaching the end leaves the reader
		// exhausted.
		if( mFile == null || target == null || mReader == null)
			return null;
		
		try {
            /* 無限LOOP */
            for(;;) {
                /* ファイルから1行ずつ順にデータを読み出す。*/
                String str = mReader.readLine();
                /* 全てのデータを読み出すとLOOPを抜ける。 */
                if(str == null) break;
                /*
                 * 読み出したデータに, ヘッダカウントと一致するデータが存在すれば、データを抜け出す。
                 * （例：行頭が"SpeedCount="で始まる行）
                 */
                if(str.indexOf(target) != -1) {
                	/* 見つかった場合、データを記録する */
                	String c = new String(str);
                	return c;
         		}
            }
		} catch(IOException e) {
        }
		
		return null;
	}
	/**
	 * ファイルを読み込む、読んだ内容をStringに保存
	 * @return 值: 内容
	 */
	protected String readData(String target, String endStr) {
		// After the target line, this skips every line until one contains endStr and returns that
		// line; if endStr never follows, the scan reaches end of file and null is returned.
		if( mFile == null || target == null || endStr == null || mReader == null)
			return null;
		
		 try {
            /* 無限LOOP */
            for(;;) {
                /* ファイルから1行ずつ順にデータを読み出す。*/
                String str = mReader.readLine();
                /* 全てのデータを読み出すとLOOPを抜ける。 */
                if(str == null) break;
                /*
                 * 読み出したデータに, ヘッダカウントと一致するデータが存在すれば、データを抜けてい出す。
                 * （例：行頭が"SpeedCount="で始まる行）
                 */
                if(str.indexOf(target) != -1) {
                	/* 見つかった場合、データが始まる限り次の行を読み続ける */
                	for(;;) {// データを読み出す。
                		str = mReader.readLine();// データが見つかった場合、データが記録する
                		if(str == null) break;
                		if(str.indexOf(endStr) != -1) {
                			String c = new String(str);
                        	return c;
                		}
                	}
         		}
            }
		} catch(IOException e) {
        }
		return null;
	}
	/**
	 * ファイルを読み込む、読んだ内容をStringに保存
	 * @return 值: 内容
	 */
	protected String readData(String target, String endStr, String subStr) {
		// Searches for subStr only between the target line and the next line containing endStr.
		// With target "GPSCount=3", endStr "GPSCount=4" and subStr "[speed", it returns the first
		// "[speed" line inside record 3, or null if record 4's header comes first. In that case
		// the end line has already been consumed.
		if( mFile == null || target == null || endStr == null || subStr == null|| mReader == null)
			return null;
		
        try {
           /* 無限LOOP */
           for(;;) {
               /* ファイルから1行ずつ順にデータを読み出す。*/
               String str = mReader.readLine();
               /* 全てのデータを読み出すとLOOPを抜ける。 */
               if(str == null) break;
               /*
                * 読み出したデータに, ヘッダカウントと一致するデータが存在すれば、データを抜けい出す。
                * （例：行頭が"SpeedCount="で始まる行）
                */
               if(str.indexOf(target) != -1) {
            	   /* 見つかった場合、データが始まる限り次の行を読み続ける */
            	   for(;;) {
                		// データを読み出す。
                   		str = mReader.readLine();
                   		// データが見つかった場合、データが記録する
                   		if(str == null) break;
                   		if(str.indexOf(endStr) != -1) return null;
                   		if(str.indexOf(subStr) != -1) {
                   			String c = new String(str);
                   			return c;
                   		}
                	}
        		}
           }
		} catch(IOException e) {
        }
       
		return null;
	}
	/**
	 * ファイルに1行追記する
	 * @return 值: ファイルがあれば true
	 */
	protected boolean writeData(String str){
		// Appends str and a line separator, creating the file if needed; returns true whenever a
		// file is bound, even if the write failed.
		if(mFile == null)
			return false;
		
		PrintWriter logWriter= null;
		try {
			logWriter = new PrintWriter(new BufferedWriter(new FileWriter(mFile,true)),true);
			logWriter.println(str);
			logWriter.flush();
			logWriter.close();
		} catch (IOException e) {
		}
		return true;
	}
	
	/**
	 * 指定行目を読み込む、読んだ内容をStringに保存
	 * @return 值: 内容
	 */
	protected String readTargetLine(int lineCount) {
		 // Reads lineCount further lines from the current position and returns the last one, so 3
		 // on a fresh reader returns the third line; 0, or running out of lines first, returns
		 // null.
		 if( mFile == null || lineCount == 0 || mReader == null)
			 return null;
		 
		 try {
	            int i = 0;
	            String str = null;
	            /* 無限LOOP */
	            for(;;) {
	                if(i >= lineCount) {
		                	String c = new String(str);
		                	return c;
		                }
	                /* ファイルから1行ずつ順にデータを読み出す。*/
	                str = mReader.readLine();
	                /* 全てのデータを読み出すとLOOPを抜ける。 */
	                if(str == null) return null;
	                i++;
	            	}
	            
		} catch(IOException e) {
        }
			return null;
	}
	/**
	 * ファイルを読み込む、読んだ内容をStringに保存
	 * @return 值: 内容
	 */
	protected String readTarget(int target) {
		// Builds the record header from mTargetHeader plus the number, so "SpeedCount=" and 5 give
		// "SpeedCount=5", and returns the first later line containing mTargetSentence. Any line
		// containing mTargetHeader before that ends the record and yields null.
		if( mFile == null || mTargetHeader == null || mTargetSentence == null|| mReader == null)
			return null;
		String subTarget = mTargetHeader + String.valueOf(target);
		
		try {
          /* 無限LOOP */
          for(;;) {
              /* ファイルから1行ずつ順にデータを読み出す。*/
              String str = mReader.readLine();
          /* 全てのデータを読み出すとLOOPを抜ける。 */
              if(str == null) break;
              /*
               * 読み出したデータに, ヘッダカウントと一致するデータが存在すれば、データを抜けい出す。
               * （例：行頭が"SpeedCount="で始まる行）
               */
              if (str.indexOf(subTarget) != -1) {
            	  /* 見つかった場合、データが始まる限り次の行を読み続ける */
            	  for(;;) {
                		// データを読み出す。
                   		str = mReader.readLine();
                   		// データが見つかった場合、データが記録する
                   		if(str == null) break;
                   		if(str.indexOf(mTargetHeader) != -1) return null;
                   		if(str.indexOf(mTargetSentence) != -1) {
                   			String c = new String(str);
                   			return c;
                   		}
                	}
    		}
       }
		} catch(IOException e) {
        }
	   return null;
	}
}
