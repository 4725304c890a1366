/*
 * Downloads a book file over HTTP into the txt folder from SystemSetting, and posts simple
 * what-only messages to a Handler. downloadbookFile streams the response body to disk in 10 KB
 * chunks, closes the streams, then renames the file to add the URL's extension, returning the path
 * to use or null. FileHelperCourseInfo is a static list shared by everything that reaches this
 * class.
 */
package ebook;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.calnevio.utils.Filehelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class FileHelper {
	
	private Context context;
	
	public static List<Object> FileHelperCourseInfo = new ArrayList<Object>();
	
	public static void sendMsg(int what,Handler handler) {
		// A fresh Message carrying only what; the receiving Handler decides what each code means.
		Message msg = new Message();
		msg.what = what;
		handler.sendMessage(msg);
	}
	
	/**
	 * Saves the download into the txt folder under the name id, then renames it to id plus the URL's
	 * extension. Returns the final path, or null on any exception.
	 */
	public static String downloadbookFile(Context context, String bookUrl,String id){
	    try{
	    	URL lUrl = new URL(bookUrl);
	    	System.out.println("lUrl="+lUrl);
	      	HttpURLConnection connection = (HttpURLConnection)lUrl.openConnection();
	     	// Asks for an uncompressed body, so the bytes written to disk are the file itself
	     	// rather than a gzip stream.
	     	connection.setRequestProperty("Accept-Encoding", "identity");
	    	connection.connect();
	      	connection.getContentLength();
	      	InputStream lInput = connection.getInputStream();
	      	// GetCqDownTxt creates the CqDownVideo/txt directories if they are absent; an existing
	      	// file named id is overwritten by the FileOutputStream below.
	      	String bookPath = SystemSetting.GetCqDownTxt()+"/"+id;
	            System.out.println("mp4Path:"+bookPath);
	      	if(null == lUrl)
	      		return null;
	      	FileOutputStream lOut = new FileOutputStream(bookPath);
	      	byte[] buffer = new byte[10240];
	      	while(true){
	        	// read returns -1 at end of stream, and only the count actually read is written,
	        	// since the last chunk is usually shorter than the buffer.
	        	int count = lInput.read(buffer);
	        	if (count == -1){
	          		break;
	        	}
	        	lOut.write(buffer, 0, count);
	      	}
	      	lOut.flush();
	      	lOut.close();
	      	lInput.close();
	      	connection.disconnect();

	      	File bookFile = new File(bookPath);
	    	if(!bookFile.exists()){
	    		try {
					bookFile.createNewFile();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	
	    	// The extension comes from Filehelper applied to bookUrl; the rename is attempted only
	    	// after the streams are closed.
	    	boolean rename = bookFile.renameTo(new File(bookPath+"."+Filehelper.getInstance().getExtensionName(bookUrl)));
	    	// If renaming fails, the caller gets the path without the extension, which still names
	    	// the downloaded bytes.
	    	if (rename){
	    		bookPath = bookPath+"."+Filehelper.getInstance().getExtensionName(bookUrl);
	    	}
	    	return bookPath;	      
	    
	    }catch (Exception e){
	    	e.printStackTrace();
	    	return null;
	    }	    
	    
	}
	
}
