/*
 * Builds XML text through an Android XmlSerializer, and reads values out of XML strings with
 * static helpers that use XmlPullParser or plain string search. Writing keeps state across calls:
 * writeStart opens the serializer and the root element, writeNode opens an element and pushes its
 * name onto DOC_NODE_LIST, writeElement and writeElements add closed leaf elements, writeNodeEnd
 * pops and closes the last name, and writeEnd closes whatever is still open plus the root and
 * returns the text. The static readers share no state; each builds its own parser over the string
 * it is given. Errors are logged through Log4z instead of being thrown.
 */
package jp.co.alridor.smartGLINK.util;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.io.StringWriter;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlSerializer;

/**
 * 
 * XML処理基底クラス
 * 
 *
 */
public class GXmlBase {

	//XMLDoc書込処理
	protected StringWriter				DOC_IS = null;
	protected StringWriter				DOC_OS = null;
	protected String					DOC_ENCODE = "UTF-8";	//書込XMLエンコード設定
	protected String					DOC_DECODE = "UTF-8";	//読込XMLデコード動作設定
	protected String					DOC_NS = "";			//RootのNameSpace
	protected String					DOC_ROOT = "root";		//RootElement名称
	/**
	 * Stack of element names opened by writeNode. writeNodeEnd() pops the last one, so nested
	 * elements close innermost first, and writeEnd drains whatever is left.
	 */
	protected ArrayList<String> 		DOC_NODE_LIST = new ArrayList<String>(0); //ネスト対応
	
	//Android
	private XmlSerializer serializer = null;
	
	/**
	 *  書き込み開始
	 *  @param	rootNodeName
	 */
	public void writeStart(String rootNodeName){
		// Must run before any other write call, because it creates the serializer they all use. A
		// null rootNodeName keeps the current DOC_ROOT, which starts as root. Each document gets a
		// new StringWriter, but DOC_NODE_LIST is not reset here, so it is only empty if the
		// previous document was finished with writeEnd.
		Log4z.trace("### WRITE START");	//DEBUG
			//XML初期化作業
			if(rootNodeName!=null) this.DOC_ROOT = rootNodeName;
			
			//AndroidXML生成
			this.serializer = android.util.Xml.newSerializer();
			this.DOC_OS = new StringWriter( );
			try {
				this.serializer.setOutput(this.DOC_OS);
				// The second argument, true, declares the document standalone.
				this.serializer.startDocument(this.DOC_ENCODE, true);
				
				this.serializer.startTag(this.DOC_NS, this.DOC_ROOT);
				
			} catch (Exception e) {
				// Failures are only logged, so the caller is not told that the document could not
				// be started.
				Log4z.fatal(e.toString());
			}
	}
	
	/**
	 *  XMLのnodeを書き込む
	 *  @param	nodeName 
	 *  @param	attrNames
	 *  @param	attrValues
	 */
	public void writeNode(String nodeName, String[] attrNames, String[] attrValues) {
		//Node内
		if(nodeName==null) return;
		// Opens an element and leaves it open. It stays on DOC_NODE_LIST until writeNodeEnd() or
		// writeEnd closes it. A null name writes nothing and pushes nothing.
		Log4z.trace(nodeName);	//DEBUG
		try{
			//AndroidNodeを書き込む
			this.DOC_NODE_LIST.add(nodeName); //ネストを対応するために必要
			this.serializer.startTag(this.DOC_NS, nodeName);
			// Attributes are written only when both arrays are given. Names and values are paired
			// by index, and the length of attrNames drives the loop.
			if(attrNames!=null && attrValues!=null){
				for (int i=0; i<attrNames.length; i++) {
					this.serializer.attribute(this.DOC_NS, attrNames[i], attrValues[i]);
				}
			}
		} catch (Exception e) {
			Log4z.fatal(e.toString());
		}
	}
	
	/**
	 *  XMLのnodeを書き込む
	 *  @param	nodeName 
	 *  @param	attrNames
	 *  @param	attrValues
	 *  @param	value
	 */
	public void writeElement(String nodeName, String[] attrNames, String[] attrValues, String value) {
		//NodeのElement
		if(nodeName==null) return;
		// Writes a complete leaf element, text included, and closes it at once without touching
		// DOC_NODE_LIST. E.g. writeNode("a", {"id"}, {"1"}), then writeElement("b", null, null,
		// "x"), then writeEnd() produces <a id="1"><b>x</b></a> inside the root.
		Log4z.trace(nodeName);	//DEBUG
		try{
			//AndroidNodeを書き込む
			this.serializer.startTag(this.DOC_NS, nodeName);
			if(attrNames!=null && attrValues!=null){
				for (int i=0; i<attrNames.length; i++) {
					this.serializer.attribute(this.DOC_NS, attrNames[i], attrValues[i]);
				}
			}
			// The serializer escapes the value, so markup characters in it are written as text
			// rather than as tags.
			this.serializer.text(value);
			this.serializer.endTag(this.DOC_NS,  nodeName);
		} catch (Exception e) {
			Log4z.fatal(e.toString());
		}
	}
	
	/**
	 *  XMLのnodeを書き込む
	 *  @param	nodeName 
	 *  @param	values
	 */
	public void writeElements(String[] nodeName, String[] values) {
		// Writes one leaf element per name, paired by index with the value at the same position. A
		// null or empty array on either side writes nothing. E.g. {"x","y"} with {"1","2"} gives
		// <x>1</x><y>2</y>.
		if(nodeName==null || nodeName.length<1) return;
		if(values==null || values.length<1) return;
		//Node内
		try{
			//AndroidXML生成
			for (int i=0; i<nodeName.length; i++) {
				//Nodeを書き込む
				this.serializer.startTag(this.DOC_NS, nodeName[i]);
				this.serializer.text(values[i]);
				this.serializer.endTag(this.DOC_NS,  nodeName[i]);
			}
		} catch (Exception e) {
			Log4z.fatal(e.toString());
		}
	}
	
	/**
	 *  XMLのnode書込を完了
	 */
	protected void writeNodeEnd(String nodeName) {
		// Closes the named tag directly, without reading or changing DOC_NODE_LIST. If that name
		// is also still on the stack, writeNodeEnd() or writeEnd will close it again.
		if(nodeName==null) return;
		Log4z.trace(nodeName);	//DEBUG
		try{
			//AndroidNodeを書き込む
			this.serializer.endTag(this.DOC_NS, nodeName);
		} catch (Exception e) {
			Log4z.fatal(e.toString());
		}
	}

	/**
	 *  XMLのnode書込を完了
	 */
	public void writeNodeEnd() {
		// With nothing on the stack this call does nothing, so extra calls cannot close the root
		// element, which is never pushed.
		if(this.DOC_NODE_LIST.size() < 1) return;
		//使える1つ上のNode
		String nodeName = this.DOC_NODE_LIST.get(this.DOC_NODE_LIST.size()-1);
		//リストを削除
		this.DOC_NODE_LIST.remove(this.DOC_NODE_LIST.size()-1);
		//終了タグを書き込む
		writeNodeEnd(nodeName);
	}
	
	/**
	 *  書き込み終了
	 *  @return	String
	 */
	public String writeEnd() {
		// Stays empty and is returned as is when closing or serializing fails.
		String docResult = "";
		
		try {
			//Nodeをきちんと閉じる
			while (this.DOC_NODE_LIST.size() > 0) {
				// Each call removes one name, so the loop closes the stacked elements from the
				// last pushed back to the first before the root is closed.
				writeNodeEnd();
			}
			
			//Rootをクローズ
			this.serializer.endTag(this.DOC_NS, this.DOC_ROOT);
			// endDocument flushes the serializer, so DOC_OS holds the complete text only after
			// this call.
			this.serializer.endDocument();
			
			//AndroidXML解析文字列生成
			docResult = this.DOC_OS.toString();
			
       	} catch (Exception e) {
       		Log4z.fatal(e.toString());
       	} finally {
       		//AndroidXML解析クローズ
       		if(this.DOC_OS!=null ) try { this.DOC_OS.close(); } catch (Exception e){ }
        }
		Log4z.trace("### WRITE END");	//DEBUG		
		return docResult;
	}
	
	
	
	////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////
	////////////////////////////////////////////////////////////////////////////////////////////////////

	//
	//  XML文字列からタグ文字列を返す
	//
	public static String getXmlElement(String xmlDocData, String elementTag) {
		// The method returns an empty string for blank arguments or when the tag is not found. It
		// returns null only when parsing throws.
		String result = null;
		if(xmlDocData==null) return "";
		if(xmlDocData.trim().length()==0) return "";
		if(elementTag==null) return "";
		if(elementTag.trim().length()==0) return "";
		
		String parseLocalName = "";
		String parseText = "";
		String foundText = "";
		XmlPullParser parser = Xml.newPullParser();
		
		try {
			parser.setInput(new StringReader(xmlDocData));
			int eventType = parser.getEventType();
			boolean isExit = false;	//終了フラグ
			// Finds the first element named elementTag whose end tag follows its text with no
			// child start tag in between, because a child start tag overwrites parseLocalName.
			// E.g. "<r><CODE> 12 </CODE></r>" with "CODE" gives "12". A CODE element that holds
			// other elements gives no match.
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						parseLocalName = parser.getName();
						if(parseLocalName.equals(elementTag)){
							
						}
						break;
					case XmlPullParser.TEXT:
						if(parseLocalName.equals(elementTag)){
							parseText = parser.getText().trim();
						}
						break;
					case XmlPullParser.END_TAG:
						if(parseLocalName.equals(elementTag)){
							//Already
							foundText = parseText;
							isExit = true;
						} else {
							// Any other end tag clears the current name and text, so text that
							// follows it is not credited to the target.
							parseLocalName = "";
							parseText = "";
						}
						break;
				}
				if(isExit) break;
				eventType = parser.next();
			}
			result = foundText;
		} catch (IOException e) {
			Log4z.fatal(e ,"IOException");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e ,"XmlPullParserException");
		} catch (Exception e) {
			Log4z.fatal(e ,"Exception");
		}
		Log4z.trace("###  result: "+result);
		return result;
	}

	//
	//  XML文字列から指定ノードのXML分配列文字列を返す
	//
	public static ArrayList<String[][]> getXmlNode(String xmlDocData, String elementNodeName) {
		ArrayList<String[][]> result = null;
		if(xmlDocData==null) return null;
		if(xmlDocData.trim().length()==0) return null;
		if(elementNodeName==null) return null;
		if(elementNodeName.trim().length()==0) return null;

		// From here on the method returns a list, which is empty when no node matches; blank
		// arguments returned null above.
		result = new ArrayList<String[][]>(0);
		
		//指定Nodeから解析
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlDocData));
			int eventType = parser.getEventType();
			boolean isExit = false;
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String elementName = parser.getName();
						if (elementName.equals(elementNodeName)) {
							//指定Nodeで解析
							parser.next();
							// Each matching node becomes one String[n][2] of child name and text.
							// E.g. "<l><i><a>1</a><b>2</b></i><i><a>3</a></i></l>" with "i" gives
							// {{a,1},{b,2}} and {{a,3}}. getXmlElements leaves the parser on the
							// node's end tag, so the next() below moves on to the following
							// sibling.
							ArrayList<String[]> elements = getXmlElements(parser, elementNodeName);
							if(elements!=null && elements.size()>0){
								//
								//String[n][0:要素名,1:値]データから2DimentionalArrayに変換
								//
								String[][] nodeData = new String[elements.size()][2];
								for(int i=0; i<elements.size(); i++){
									String[] elementData = elements.get(i);
									nodeData[i][0] = elementData[0];	//要素名
									nodeData[i][1] = elementData[1];	//値
								}
								result.add( nodeData );
							} else {
								// A matching node with no children, or one whose children could
								// not be read, ends the whole scan, and later nodes are not
								// collected.
								isExit = true;
							}
						}
						break;
				}
				if(isExit) break;
				//次へ
				eventType = parser.next();
			}
		} catch (IOException e) {
			// After a parse failure, the nodes collected so far are still returned.
			Log4z.fatal(e ,"from Navi");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e ,"XML不整合");
		}
		Log4z.trace("###  result: "+result);
		return result;
	}
	//CallBack Subfunction
 	private static ArrayList<String[]> getXmlElements(XmlPullParser parser, String elementNodeName){
		// Reads the children of the node the parser is inside. Each start tag is paired with its
		// trimmed text via nextText and stored as {name, text}, until the end tag of
		// elementNodeName or a nested start tag with that name. The method returns null when a
		// read throws, e.g. when a child holds elements of its own, because nextText accepts only
		// text content.
		ArrayList<String[]> result = null;	//返値
		if(parser==null) return null;
		if(elementNodeName==null) return null;
		if(elementNodeName.trim().length()==0) return null;
		
		//パーサーから解析
		String parseText = "";
		String currLocalName = null;
		ArrayList<String[]> elements = new ArrayList<String[]>(0);
		try {
			int eventType = parser.getEventType();
			boolean isExit = false;
			while(eventType != XmlPullParser.END_DOCUMENT){
				switch (eventType){
					case XmlPullParser.START_TAG:
						currLocalName = parser.getName();
						//ローカル変数に格納
						parseText = parser.nextText();
						if(parseText==null) parseText = "";
						parseText =  parseText.trim();	//前後改行を削除
						
						// A nested element with the node's own name ends the collection instead of
						// being added.
						if(currLocalName.equals(elementNodeName)){
							//すでに収穫済
							isExit = true;
						} else {
							//スタートタグ絶対収穫
							elements.add( new String[]{ currLocalName,  parseText});
						}
						break;
					case XmlPullParser.TEXT:
						Log4z.trace("###  XmlPullParserTEXT: "+parseText);
						break;
					case XmlPullParser.END_TAG:
						//開始タグ＝終了タグなら即終わり
						if(parser.getName().equals(elementNodeName)){
							isExit = true;
						}
						break;
				}
				if(isExit){
					Log4z.trace("###  isExit "+parseText);
					break;
				}
				Log4z.trace("###  eventType  "+eventType);
				eventType = parser.next();
			}
			result = elements;
		} catch (IOException e) {
			Log4z.fatal(e ,"from Navi");
		} catch (XmlPullParserException e) {
			Log4z.fatal(e ,"from Navi");
		}
		Log4z.trace("###  result: "+result);
		return result;
	}

	//
	//  XML文字列から指定ノードのみを取得したXML文字列をピックアップする
	//
	public static String getXmlSubstring(String xmlDocData, String elementNodeName, boolean hasTag) {
		String result = null;
		if(xmlDocData==null) return null;
		if(xmlDocData.trim().length()==0) return null;
		if(elementNodeName==null) return null;
		if(elementNodeName.trim().length()==0) return null;
		
		//SubString
		int begin = xmlDocData.indexOf("<"+elementNodeName+">");
		if(begin<0)return null;
		int last = xmlDocData.lastIndexOf("</"+elementNodeName+">");
		if(last<0)return null;
		if(hasTag){
			//<xx>xxxx</xx>	//データ有
			last = last + (("</"+elementNodeName+">").length());
			if(last>xmlDocData.length()){
				result = xmlDocData.substring(begin);
			} else {
				result = xmlDocData.substring(begin, last);
			}
		} else {
			begin = begin + (("<"+elementNodeName+">").length());
			result = xmlDocData.substring(begin, last);
		}
		
		return result;
	}
	
	//
	//  XML文字列の書式をチェックする
	//  chkTag = (String[][]{"TAG", "MIN", "MAX"});
	//
	public static boolean checkXml(String xmlDocData, String[][] chkTag) {
		// Each chkTag row is {tag, min, max}, with min and max as decimal strings or null for no
		// bound. The result is true only when the document parses, each listed tag's text length
		// is within its bounds, and each listed tag has appeared with non-empty text. An empty
		// chkTag accepts any document that parses.
		boolean result = false;
		if(xmlDocData==null) return result;
		if(xmlDocData.trim().length()==0) return result;
		if(chkTag==null) return result;
		// checks[i] holds the trimmed text length last recorded for chkTag[i]. A zero left there
		// after parsing fails the check, even for a row with no minimum.
		int[] checks = new int[chkTag.length];
		String tagName = "";
		
		//指定Nodeから解析
		XmlPullParser parser = Xml.newPullParser();
		try {
			parser.setInput(new StringReader(xmlDocData));
			int eventType = parser.getEventType();
			boolean isError = false;
			int tmin = -1;						//最小文字数
			int tmax = -1;						//最大文字数
			int cnt = -1;						//カウンタインデックス
			String tagText = "";				//テキストあれば入れる
			result = true;	//デフォルトtrue
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
					case XmlPullParser.START_TAG:
						String elementName = parser.getName();
						//ローカル変数に格納
						tagName = "";
						for(int i=0; i<chkTag.length; i++){
							if(chkTag[i].length<3){
								result = false;//パラメータ書式不正
								isError = true;
								break;
							}
							if(elementName.equals(chkTag[i][0])){
								tagName = chkTag[i][0];
								if(chkTag[i][1]!=null){
									// A bound that is not numeric throws NumberFormatException,
									// which the final catch turns into false.
									tmin = Integer.parseInt(chkTag[i][1]);
								} else {
									tmin = -1;
								}
								if(chkTag[i][2]!=null){
									tmax = Integer.parseInt(chkTag[i][2]);
								} else {
									tmax = -1;
								}
								cnt = i;//CheckFlg
								break;
							}
						}
						break;
					case XmlPullParser.TEXT:
						// Only the latest text event is kept; the END_TAG branch measures it and
						// then clears it.
						tagText = parser.getText().trim();
						break;
					case XmlPullParser.END_TAG:
						if(cnt >= 0){
							//<xx>xxxx</xx>	//データ有
							checks[cnt] = tagText.length();	//テキスト長を記録
							
							//最大値、最小値チェック
							if(tmin>=0 && tagText.length()<tmin){
								Log4z.error("checkTag minimum error", tagName);
								result = false;
								isError = true;
							}
							if(tmax>=0 && tagText.length()>tmax){
								Log4z.error("checkTag maximum error", tagName);
								result = false;
								isError = true;
							}
							tagText = "";
							cnt = -1;
						} else {
							//未定義タグなら初期化
							tagText = "";
							// Resetting at every end tag keeps one element's text from being
							// measured against the next one.
							cnt = -1;
						}
						break;
				}
				if(isError)break;
				//次へ
				eventType = parser.next();
			}
		} catch (IOException e) {
			result = false;
			Log4z.fatal(e ,"IOException");
		} catch (XmlPullParserException e) {
			result = false;
			Log4z.fatal(e ,"XmlPullParserException");
		} catch (Exception e) {
			result = false;
			Log4z.fatal(e ,"Exception");
		}
		
		//パラメータ出現回数チェック
		for(int i=0; i<checks.length; i++){
			// This check also runs after a parse error. The first listed tag never recorded with
			// text is logged and makes the result false.
			if(checks[i]<=0){
				result = false;
				tagName = chkTag[i][0];	//未定義タグ名
				Log4z.error("checkTag undefine error", tagName);
				break;
			}
		}

		Log4z.trace("check tag", tagName);
		return result;
	}
	
	//
	//  XML文字列から指定タグ内文字列を抽出、自動展開
	//
	public static String clipXmlElement(String xmlString, String strTagName, boolean  isKeepTag){
		String result = "";
		Log4z.trace("GXmlBase:clipXmlElement ---------->>>");
		StringBuffer strXml = new StringBuffer();	//戻り値String
		boolean isClip = false;
		try{
            XmlPullParser xpp = android.util.Xml.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            // Rebuilds markup from parser events for everything inside each element named
            // strTagName. While isClip is set, start tags (with attribute values passed through
            // Utility.escape), end tags and escaped text are appended. The target's own tags are
            // included only when isKeepTag is true. Each matching element is appended in turn, and
            // <x/> comes out as <x></x> because the parser reports it as a start tag and an end
            // tag. E.g. "<r><p><b/></p></r>" with "p" gives "<b></b>", or "<p><b></b></p>" when
            // tags are kept.
            while (eventType != XmlPullParser.END_DOCUMENT) {//ファイルの終わりなら終了
                //タグ開始の場合処理
                if(eventType == XmlPullParser.START_TAG){
                	//着目対象
                	if(xpp.getName().equals(strTagName)){
	                	// The matching start tag turns clipping on whether or not the tag itself
	                	// is written.
	                	if(isKeepTag){
		                	//タグ追記
			                strXml.append("<" + xpp.getName() );
			                 //属性の追記
			                 for(int i=0; i < xpp.getAttributeCount(); i++) {
			                     strXml.append(" " + xpp.getAttributeName(i) + "=\"" + Utility.escape(xpp.getAttributeValue(i)) + "\"");
			                 }
			                 //タグ閉じ
			                 strXml.append(">");
	                	}
		                //クリップ開始
		                isClip = true;
                 	} else if(isClip){
                        //タグ追記
                        strXml.append("<" + xpp.getName() );
                         //属性の追記
                         for(int i=0; i < xpp.getAttributeCount(); i++) {
                             strXml.append(" " + xpp.getAttributeName(i) + "=\"" + Utility.escape(xpp.getAttributeValue(i)) + "\"");
                         }
                         //タグ閉じ
                         strXml.append(">");
                    }

                //タグ終了の場合処理
                } else if(eventType == XmlPullParser.END_TAG){
                	//着目対象
                	if(xpp.getName().equals(strTagName)){
 	                	// The matching end tag turns clipping off, so content after it is skipped
 	                	// until the next match.
 	                	if(isKeepTag){
		                	//タグ追記
		                	strXml.append("</" + xpp.getName() + ">");
	                	}
		                //クリップ終了
		                isClip = false;
                	} else if(isClip){
                        //タグ追記
                        strXml.append("</" + xpp.getName() + ">");
                    }
                } else if (eventType == XmlPullParser.TEXT && isClip){
                        //テキスト追記
                        strXml.append(Utility.escape(xpp.getText()));
                }
                
                //最後までループ
                eventType = xpp.next();
            }           
            result = strXml.toString();
            
		} catch (XmlPullParserException e) {
			// Any failure discards what was clipped so far and returns an empty string.
			Log4z.fatal(e);
			result = "";
		} catch (Exception e) {
			Log4z.fatal(e);
			result = "";
		}
		
		Log4z.trace("GXmlBase:clipXmlElement <<<----------");
		Log4z.trace("GXmlBase:<<<Return:"+result );
		return result;
	}

	
	//
	//  XML文字列から指定タグ内文字列を抽出、自動展開、LowerCase
	//
	public static String clipXmlElementLowerCase(String xmlString, String strTagName, boolean  isKeepTag){
		String result = "";
		Log4z.trace("GXmlBase:clipXmlElementLowerCase ---------->>>");
		StringBuffer strXml = new StringBuffer();	//戻り値String
		boolean isClip = false;
		try{
            XmlPullParser xpp = android.util.Xml.newPullParser();
            xpp.setInput(new StringReader(xmlString));
            int eventType = xpp.getEventType();
            // Same walk as clipXmlElement, but each element name written out is lower-cased. The
            // match against strTagName still uses the name as parsed, so it stays case-sensitive,
            // and attribute names keep their case.
            while (eventType != XmlPullParser.END_DOCUMENT) {//ファイルの終わりなら終了
                //タグ開始の場合処理
                if(eventType == XmlPullParser.START_TAG){
                	//着目対象
                	if(xpp.getName().equals(strTagName)){
	                	if(isKeepTag){
		                	//タグ追記
			                strXml.append("<" + xpp.getName().toLowerCase() );
			                 //属性の追記
			                 for(int i=0; i < xpp.getAttributeCount(); i++) {
			                     strXml.append(" " + xpp.getAttributeName(i) + "=\"" + Utility.escape(xpp.getAttributeValue(i)) + "\"");
			                 }
			                 //タグ閉じ
			                 strXml.append(">");
	                	}
		                //クリップ開始
		                isClip = true;
                 	} else if(isClip){
                        //タグ追記
                        strXml.append("<" + xpp.getName().toLowerCase() );
                         //属性の追記
                         for(int i=0; i < xpp.getAttributeCount(); i++) {
                             strXml.append(" " + xpp.getAttributeName(i) + "=\"" + Utility.escape(xpp.getAttributeValue(i)) + "\"");
                         }
                         //タグ閉じ
                         strXml.append(">");
                    }

                //タグ終了の場合処理
                } else if(eventType == XmlPullParser.END_TAG){
                	//着目対象
                	if(xpp.getName().equals(strTagName)){
 	                	if(isKeepTag){
		                	//タグ追記
		                	strXml.append("</" + xpp.getName().toLowerCase() + ">");
	                	}
		                //クリップ終了
		                isClip = false;
                	} else if(isClip){
                        //タグ追記
                        strXml.append("</" + xpp.getName().toLowerCase() + ">");
                    }
                } else if (eventType == XmlPullParser.TEXT && isClip){
                        //テキスト追記
                        strXml.append(Utility.escape(xpp.getText()));
                }
                
                //最後までループ
                eventType = xpp.next();
            }           
            result = strXml.toString();
            
		} catch (XmlPullParserException e) {
			// Any failure discards what was clipped so far and returns an empty string.
			Log4z.fatal(e);
			result = "";
		} catch (Exception e) {
			Log4z.fatal(e);
			result = "";
		}
		
		Log4z.trace("GXmlBase:clipXmlElementLowerCase <<<----------");
		Log4z.trace("GXmlBase:<<<Return:"+result );
		return result;
	}
}
