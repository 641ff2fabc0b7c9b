/*
 * Builds a Base64 request string from an XML header made by createXml and the hex text of a
 * parameter file read by getFile. getPresence returns another file's contents as hex. writeStream
 * frames the fields in a byte buffer and measures that buffer before and after zlib compression.
 * It then writes both sizes and the fields into an outer buffer, appends a CRC32 of that buffer
 * and Base64-encodes the result. Either method returns null on failure.
 */
package jp.co.alridor.smartGBOOK.navi.common.utils;

import android.os.Build;
import android.util.Xml;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.CRC32;

import org.xmlpull.v1.XmlSerializer;

public class VicsUtils {

    
    private static final String VTPATH="/sdcard/zdcpnd/TMP/VT/TravelTrack.data";
    private static final String PATH="/data/data/com.example.sample.test/vicsrequestparam.001";
    
    //走行軌跡ファイル取得
    public static String getPresence(){
        String parameter_001 = "";
        try{
            parameter_001 = getFile(VTPATH); 
        }catch(Exception e){
            e.printStackTrace();
            // Read failures are printed and give null.
            parameter_001 = null;
        }
        return parameter_001;
    }
    
    //リクエスト文字列作成
    public static String writeStream(){
        //VICSデータ
        String ret=null;
        
        //1.VICS情報取得リクエストをXML単位で作成
        //(1)最外位のデータフォーマット部分のByteStream
        ByteArrayOutputStream out=new ByteArrayOutputStream();
        DataOutputStream dos= new DataOutputStream(out);
        //(2)XML＋ファイル部分
        ByteArrayOutputStream outStream=new ByteArrayOutputStream();
        DataOutputStream dataStream= new DataOutputStream(outStream);  
        
        try{
            //DataStreamの作成
            String xml=createXml();
            //xml文字列長さを取得
            int xmlLength=xml.length();
            String vicsrequestparam=getFile(PATH);
            int paramLength=vicsrequestparam.length();
            // Both names are 13 characters, so a 200-character XML and a 64-character hex
            // parameter give 13+200+13+64 = 290.
            int totalFile=xmlFileName.length()+xmlLength+
                    vicsrequestParamName.length()+paramLength;
            
            dataStream.writeInt(2);
            dataStream.writeInt(totalFile);
            dataStream.writeBytes(xmlFileName);
            dataStream.writeBytes(vicsrequestParamName);
            dataStream.writeInt(paramLength);
            
            dataStream.writeBytes(xml);
            dataStream.writeBytes(vicsrequestparam);
            
            //データ部の圧縮前のデータサイズ
            int data_before=outStream.toByteArray().length;
            //ZLIB圧縮
            byte[] outPutBytes=ZLibUtils.compress(outStream.toByteArray());
            int data_comp=outPutBytes.length;
            
            //2.VICS情報取得リクエストデータフォーマットをXML単位で作成
            dos.writeInt(data_before);
            dos.writeInt(data_comp);
            dos.writeInt(2);
            dos.writeInt(totalFile);
            dos.writeBytes(xmlFileName);
            dos.writeBytes(vicsrequestParamName);
            dos.writeInt(paramLength);
            dos.writeBytes(xml);
            dos.writeBytes(vicsrequestparam);
            //3.VICS情報取得リクエストデータのCRC値を算出
            final CRC32 crc = new CRC32();
            // DataOutputStream writes straight through to out, so this CRC covers the two sizes
            // and all fields written so far. The CRC appended next is itself part of the encoded
            // bytes.
            crc.update(out.toByteArray());
            long CrcValue = crc.getValue();
            // The unsigned 32-bit CRC held in a long is cast to int, which keeps its low 32 bits.
            dos.writeInt((int)CrcValue);
      //4.VICS情報リクエストを1．で作成したバッファーとベースに3．までの結果を元にBase64エンコード変換
            ret= Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO
                    ? android.util.Base64.encodeToString( out.toByteArray(), android.util.Base64.DEFAULT )
                    : Base64.encodeToString( out.toByteArray(), 0 );

        }catch(IOException e){
            e.printStackTrace();
            ret=null;
        }catch(Throwable e){
            // Any other failure, including a RuntimeException from createXml, also yields null.
            ret=null;
        }finally{
            // Closing byte-array streams frees nothing here; errors are only printed.
            try{
                out.close();
                outStream.close();
                dataStream.close();
                dos.close();
            }catch(Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }
    
    /**
     * Returns the file as uppercase hex, two characters per byte, so the result is twice the file
     * size. The byte count comes from File.length before reading, and a shorter file ends in
     * EOFException.
     */
    private static String getFile(String file)throws IOException{
        File f = new File(file);
        DataInputStream dis=new DataInputStream(new FileInputStream(f));
        StringBuilder sb=new StringBuilder();
        try{
        String buf;
        long len=f.length();
        for(int i=0;i<len;i++){
            buf=String.valueOf(Integer.toHexString(dis.readByte()));
            // readByte is signed and toHexString sign-extends negatives to 8 digits: byte -128
            // gives ffffff80, which is cut to 80.
            if ( buf.length() == 8) {
                buf = buf.substring(6);
            }
            // Single-digit values are zero-padded: byte 10 gives a, which becomes 0A.
            if ( buf.length() == 1 ) {
                buf = "0" + buf;
            }
            sb.append(buf.toUpperCase());
        }
        }finally{
            dis.close();
        }
        return sb.toString();
    }
    
    private static final String xmlFileName ="TILIST001.xml";
    private static final String vicsrequestParamName ="TILIST001.001";
    
    private static long getCRC(String srt){
        final CRC32 crc = new CRC32();
        crc.update(srt.getBytes());
        return crc.getValue();
    }
    
    /**
     * Serializes a fixed element tree with the current time as MMddHHmm in the default time zone.
     * Shift_JIS is only declared in the header, since the text goes to a StringWriter. Any
     * serializer error is rethrown unchecked, and writeStream turns it into null.
     */
    private static String createXml(){
        
        //XML作成
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();
        try{
            serializer.setOutput(writer);
            serializer.startDocument("Shift_JIS", false);
            serializer.startTag("", "hdnn");
            serializer.attribute("", "version", "1.0");
            serializer.startTag("", "aut_inf");
            serializer.attribute("", "target_id", "YOUR_TARGET_ID");
            SimpleDateFormat sdf = new SimpleDateFormat("MMddHHmm");
            serializer.attribute("", "time", sdf.format(new Date()));
            serializer.endTag("", "aut_inf");
            serializer.startTag("", "srv_inf");
            serializer.startTag("", "app");
            serializer.attribute("", "name", "TI");
            serializer.endTag("", "app");
            serializer.endTag("", "srv_inf");
            serializer.endTag("", "hdnn");
            serializer.endDocument();
            return writer.toString();
        }catch(Exception e){
            throw new RuntimeException(e);
        }
    }
}
